package com.dortator.pandastory.mvp.mine.bamboo;

/**
 * Callbacks the presenter uses to send balance, binding, password and payment results to the
 * screen.
 */
public interface IBambooView {
    void onCheckPass(boolean isSuccess);

    void setPayState(int type);

    void setBundingStatus(int aliStatus, int wechatStatus);

    void setBambooCount(int bamboo);

    void setTransferResult();
}
