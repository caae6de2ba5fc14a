/*
 * Fetches system messages newer than a stored maxTime cursor, saves each one to the local
 * database, then tells the view to reload from that database. The request body carries the user id
 * and the cursor, both read from SharedUtil. On success, the reply's maxTime replaces the cursor,
 * so the next call sends the newer value. Success, failure and exception paths all end in
 * mView.setSystemMsgList, so the list shows stored messages even when the network call fails.
 */
package com.dortator.pandastory.mvp.message.system_msg;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.SystemMsg;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsgPresenter extends BasePresenter<ISystemMsgView> {
    private RxFragment fragment;

    public SystemMsgPresenter(RxFragment fragment) {
        this.fragment=fragment;
    }

    public void messageSystem() {
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId",SharedUtil.instance().getLong("user_id"));
            // On first use the stored cursor is null; JSONObject.put with a null value leaves the
            // key out, so the body then carries only memberId.
            panam.put("maxTime",SharedUtil.instance().getString("maxTime",null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(fragment, RequestsURL.messageSystem(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                try {
                    // 1.解析json数据，使用GSON
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    // getString throws if maxTime is missing, which skips the whole message list
                    // and jumps to the catch block.
                    SharedUtil.instance().saveString("maxTime",json.getString("maxTime"));
                    JSONArray systemMsgArray = json.getJSONArray("messagesList");
                    // 2.循环遍历，解析数据
                    for (int i = 0; i < systemMsgArray.length(); i++) {
                        JSONObject systemMsgJSON = systemMsgArray.getJSONObject(i);
                        // Each array element is turned back into a string, mapped by Gson onto
                        // SystemMsg, and then stored with LitePal's save().
                        SystemMsg systemMsg = Tools.getGson().fromJson(systemMsgJSON.toString(), SystemMsg.class);
                        if (systemMsg != null) {
                            systemMsg.save();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogUtils.i("系统消息解析错误");
                }
                // Runs after the try/catch, so a parse error still makes the view reload from
                // whatever is stored.
                mView.setSystemMsgList();
            }

            @Override
            public void onFail(BaseBean bean) {
                mView.setSystemMsgList();
            }

            @Override
            public void onException(int type, String err) {
                mView.setSystemMsgList();
            }
        });
    }
}
