package com.dortator.pandastory.utils.view;

/**
 * 滚动到底部监听
 *
 * @Description 滚动到底部监听
 */
public interface OnBottomListener {
    /**
     * 滚动到底部
     */
    void onBottom();

}
