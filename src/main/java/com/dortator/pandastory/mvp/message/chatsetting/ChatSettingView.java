package com.dortator.pandastory.mvp.message.chatsetting;

import android.view.View;

import org.json.JSONObject;

/**
 * Callbacks from ChatSettingPresenter to the chat settings screen.
 */
public interface ChatSettingView{

    /**
     * 点击切换
     * @param view
     * @param position
     */
    void onClick(View view, int position);
    /**
     * 请求数据成功
     * @param starLists
     */
    void setData(JSONObject starLists);

    /**
     * 免打扰设置成功
     */
    void settingMOk();

    /**
     * 接收消息设置成功
     */
    void settingAOk();

    /**
     * 清除私信成功
     */
    void priletterDelete();
}
