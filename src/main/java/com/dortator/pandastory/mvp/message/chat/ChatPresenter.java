/*
 * Posts chat requests to the server through OpickLoader.onPostBody and passes the results to the
 * ChatView held in mView. httpChat sends a member id and a friend id, and reads the "lettersList"
 * array of the reply into Messages objects for setData. httpSend sends the ids with a message text
 * and time, and parses the reply into SendMessages for sendOK. On the failure paths, httpChat
 * gives the view null, while httpSend picks refuseMsg or a Toast by response code.
 */
package com.dortator.pandastory.mvp.message.chat;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.Messages;
import com.dortator.pandastory.bean.SendMessages;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.Tools;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatPresenter extends BasePresenter<ChatView> {
    /**
     * Passed to OpickLoader as the request's host and used as the Context for every Toast.
     */
    private RxAppCompatActivity activity;

    public ChatPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    public void httpChat(long memberId, long friendId) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", memberId);
            data.put("friendId", friendId);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.messages(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                List<Messages> seachTexts = new ArrayList<>();
                try {
                    // Round-trips getDatas() through Gson back to JSON text, so that org.json can
                    // read the "lettersList" field out of whatever object Gson produced.
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    JSONArray listArray = json.getJSONArray("lettersList");
                    for (int i = 0; i < listArray.length(); i++) {
                        Messages reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), Messages.class);
                        seachTexts.add(reader);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mView.setData(seachTexts);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Failure and exception report null, while success always passes a list, which may
                // be empty.
                mView.setData(null);
            }

            @Override
            public void onException(int error, String errorMeg) {
                mView.setData(null);
            }
        });
    }


    /**
     * The observer captures msg and time and hands them back unchanged to sendOK or refuseMsg.
     */
    public void httpSend(long memberId, long friendId,String msg,String time) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", memberId);
            data.put("friendId", friendId);
            data.put("msg", msg);
            data.put("time", time);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.sendMessages(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // Stays null if the JSON parse throws, and sendOK is still called with it, so the
                // view must accept a null SendMessages.
                SendMessages sent= null;
                try {
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                     sent = Tools.getGson().fromJson(json.toString(),SendMessages.class);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mView.sendOK(sent, msg, time);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Only this one failure code reaches the view, through refuseMsg. Any other code
                // shows the server's message as a Toast and makes no view callback.
                if ("200003".equals(baseBean.getCode())) {
                    mView.refuseMsg(msg, time);
                } else {
                    Toast.makeText(activity,baseBean.getMessage(),Toast.LENGTH_SHORT ).show();
                }
            }

            @Override
            public void onException(int error, String errorMeg) {
                // Unlike httpChat, a transport exception here only shows a Toast, and the view is
                // not told.
                Toast.makeText(activity,errorMeg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
