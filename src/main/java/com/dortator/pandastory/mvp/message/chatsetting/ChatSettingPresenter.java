/*
 * Sends the chat-setting requests for the current user and one friend, and passes the results to
 * the attached view. Each of the four methods builds the same JSON body: memberId comes from the
 * logged-in user and friendId from the argument. The body is posted through OpickLoader to that
 * method's own URL, and on success the matching view callback is called. A server failure shows
 * the returned message as a toast. Only httpChatSetting passes data back; the other three only
 * report success.
 */
package com.dortator.pandastory.mvp.message.chatsetting;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSettingPresenter extends BasePresenter<ChatSettingView> {

    /**
     * Passed to every OpickLoader request and used as the context for toasts.
     */
    private RxAppCompatActivity activity;


    public ChatSettingPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 聊天设置-基本信息
     *
     * @param memberId
     */
    public void httpChatSetting(long memberId) {
        // If building the body throws, pa stays as initialised and the request is still sent.
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", UserDatas.getInstance().getUser_id());
            data.put("friendId", memberId);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.chatSetting(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                JSONObject json = null;
                try {
                    // The response data is turned back into JSON text with Gson and parsed, so the
                    // view can read it by key. If parsing fails, json stays null and the view is
                    // not updated; for example, data that serializes to a JSON array would throw
                    // here.
                    json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null) mView.setData(json);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }


    /**
     * 免打扰设置
     *
     * @param memberId
     */
    public void httpSettingM(long memberId) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", UserDatas.getInstance().getUser_id());
            data.put("friendId", memberId);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same endpoint serves both directions of the do-not-disturb switch; the body carries
        // only the two ids, with no on or off value.
        OpickLoader.onPostBody(activity, RequestsURL.chatSettingM(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.settingMOk();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }


    /**
     * 接收消息设置
     *
     * @param memberId
     */
    public void httpSettingA(long memberId) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", UserDatas.getInstance().getUser_id());
            data.put("friendId", memberId);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As with do-not-disturb, one endpoint handles turning receiving on and off, with the same
        // two-id body.
        OpickLoader.onPostBody(activity, RequestsURL.chatSettingA(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.settingAOk();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }


    /**
     * 私信清空
     */
    public void priletterDelete(long memberId) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", UserDatas.getInstance().getUser_id());
            data.put("friendId", memberId);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.priletterDelete(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The view deletes its local copy only after this success, so a failed request
                // leaves local messages in place.
                mView.priletterDelete();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }


}
