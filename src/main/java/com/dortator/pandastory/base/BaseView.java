/*
 * Contract for views that can show and hide a loading state.
 */
package com.dortator.pandastory.base;

public interface BaseView {

    void showLoading();

    void hideLoading();

}
