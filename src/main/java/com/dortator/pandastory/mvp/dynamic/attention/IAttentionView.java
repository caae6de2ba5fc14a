/*
 * Callbacks through which AttentionPresenter delivers feed items and like success.
 */
package com.dortator.pandastory.mvp.dynamic.attention;

import com.dortator.pandastory.bean.DynamicAttention;

import java.util.List;

public interface IAttentionView {
    void setData(List<DynamicAttention> homeLists);
    void praiseOK();
}
