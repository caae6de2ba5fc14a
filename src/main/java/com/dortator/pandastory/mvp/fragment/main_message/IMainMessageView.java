package com.dortator.pandastory.mvp.fragment.main_message;

/**
 * 消息界面接口
 */
public interface IMainMessageView {
}
