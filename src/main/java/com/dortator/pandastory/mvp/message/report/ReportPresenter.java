/*
 * Sends the two report requests for ReportActivity. httpText posts the current member id and the
 * friend id, converts the response data into a ReportData through a Gson round-trip and passes it
 * to setData. report posts the same ids with the chosen refuse status and the reason's id and
 * name, then calls reportOK on success. A failure from either request is shown as a toast with the
 * server message.
 */
package com.dortator.pandastory.mvp.message.report;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.ReportData;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.user.UserDatas;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPresenter extends BasePresenter<ReportView> {
    /**
     * Passed to OpickLoader as the lifecycle owner and used as the context for toasts.
     */
    private RxAppCompatActivity activity;

    public ReportPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    public void httpText(long friendId) {
        // Stays empty if building the JSON fails, in which case an empty body is posted.
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", UserDatas.getInstance().getUser_id());
            data.put("friendId", friendId);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.reportMsg(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                ReportData reportData = null;
                try {
                    // If the JSON step throws, reportData stays null; ReportActivity.setData
                    // ignores null, so the screen keeps its earlier state.
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    reportData = Tools.getGson().fromJson(json.toString(), ReportData.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mView.setData(reportData);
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
     * refuseStatus is "0" or "1" as set by the activity's switch, and informId and informName come
     * from the reason at the selected index.
     */
    public void report(long friendId, String refuseStatus, String informId, String informName) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", UserDatas.getInstance().getUser_id());
            data.put("friendId", friendId);
            data.put("refuseStatus", refuseStatus);
            data.put("informId", informId);
            data.put("informName", informName);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.report(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.reportOK();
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
}
