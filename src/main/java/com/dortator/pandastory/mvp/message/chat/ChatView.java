/*
 * Callbacks a chat screen implements to receive ChatPresenter results: loaded history, a send that
 * succeeded with its text and time echoed, and a refused send.
 */
package com.dortator.pandastory.mvp.message.chat;

import android.view.View;

import com.dortator.pandastory.bean.Messages;
import com.dortator.pandastory.bean.SendMessages;

import java.util.List;

public interface ChatView {

    void onClick(View view, int position);
    void setData(List<Messages> datas);
    void refuseMsg(String msg, String time);
    void sendOK(SendMessages datas, String msg, String time);
}
