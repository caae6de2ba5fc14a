/*
 * Empty view contract that RecommendActivity implements for its presenter.
 */
package com.dortator.pandastory.mvp.homepage.recommend;

public interface RecommendbooView {
}
