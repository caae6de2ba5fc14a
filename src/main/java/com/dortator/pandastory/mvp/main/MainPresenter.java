/*
 * Sends the main screen's requests through OpickLoader as JSON bodies keyed by the stored user_id.
 * openLog and closeLog report that a session opens or closes, along with the device id, and
 * openLog also sends the app meta-data as both channel name and channel code. Their replies are
 * ignored, except for a log line when closeLog succeeds. selectMsgStatus reads a boolean status
 * from the response data and passes it to the view, and updateMessageType marks messages read and
 * then hides the unread dot. Failures and exceptions are ignored in every request.
 */
package com.dortator.pandastory.mvp.main;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.AppManager;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter extends BasePresenter<IMainView> {

    /**
     * Only openLog uses this, both for the meta-data lookup and for the OpickLoader overload that
     * takes an activity; the other requests use the overload without it.
     */
    private RxAppCompatActivity activity;

    public MainPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    public void openLog() {
        JSONObject panam = new JSONObject();
        // A JSONException on put is only printed, so the request is still sent with whatever
        // fields were added before it.
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
            panam.put("deviceId", AppManager.getDeviceID());
            panam.put("channelName", Tools.getAppMetaData(activity));
            panam.put("channelCode", Tools.getAppMetaData(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.openLog(), panam.toString(), new DefaultObserver() {

            @Override
            public void onSuccess(BaseBean baseBean) {

            }

            @Override
            public void onFail(BaseBean baseBean) {

            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }


    public void closeLog(){
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
            panam.put("deviceId", AppManager.getDeviceID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyLogUtils.i("关闭日志请求");
        OpickLoader.onPostBody(RequestsURL.closeLog(), panam.toString(), new DefaultObserver() {

            @Override
            public void onSuccess(BaseBean baseBean) {
                MyLogUtils.i("关闭日志成功");
            }

            @Override
            public void onFail(BaseBean baseBean) {

            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    public void selectMsgStatus(){
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(RequestsURL.selectMsgStatus(), panam.toString(), new DefaultObserver() {

            @Override
            public void onSuccess(BaseBean baseBean) {
                // Defaults to false, so a response whose data cannot be read as an object with a
                // boolean status shows the unread dot.
                boolean readMessage = false;
                try {
                    // The response data is serialised with Gson and parsed again as a JSONObject
                    // so that status can be read.
                    JSONObject object = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    readMessage = object.getBoolean("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mView.setMessagePoint(readMessage);
            }

            @Override
            public void onFail(BaseBean baseBean) {

            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    public void updateMessageType(){
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
            panam.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(RequestsURL.updateMessageType(), panam.toString(), new DefaultObserver() {

            @Override
            public void onSuccess(BaseBean baseBean) {
                // On success the dot is hidden locally, without asking the server again for
                // status.
                mView.setMessagePoint(true);
            }

            @Override
            public void onFail(BaseBean baseBean) {

            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

}
