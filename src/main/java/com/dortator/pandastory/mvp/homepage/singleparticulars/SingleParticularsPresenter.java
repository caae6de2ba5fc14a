/*
 * Sends the detail screen's three network requests and routes each result back to the view.
 * httpSingleListStory and httpSingleList post the same {"muziklandId": id} body to different
 * endpoints and pass the response to setData and playall respectively. getShareData posts the list
 * id, a fixed "muzikland" type and the stored user id, then delivers a parsed ShareData to
 * toShare. Each response is converted by serialising baseBean.getDatas() with Gson and reparsing
 * it as a JSONObject. On failure the server message is shown as a toast; exceptions are ignored.
 */
package com.dortator.pandastory.mvp.homepage.singleparticulars;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.ShareData;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleParticularsPresenter extends BasePresenter<SingleParticularsView> {

    /**
     * Passed to OpickLoader with every request and used as the toast context.
     */
    private RxAppCompatActivity activity;

    public SingleParticularsPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    public void httpSingleListStory(String muziklandId) {
        // Stays empty only if building the JSON body throws.
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("muziklandId", muziklandId);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.listenSingleStory(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                JSONObject json = null;
                try {
                    // If reparsing throws, the view still receives null.
                    json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mView.setData(json);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(activity,baseBean.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    public void httpSingleList(String muziklandId) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("muziklandId", muziklandId);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.listenSinglePlay(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The same conversion as the detail request: on a JSONException, playall receives
                // null.
                JSONObject json = null;
                try {
                    json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mView.playall(json);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(activity,baseBean.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }
    public void getShareData(String hearId) {
        JSONObject panam = new JSONObject();
        try {
            panam.put("id", hearId);
            panam.put("type", "muzikland");
            // memberId comes from the "user_id" value kept by SharedUtil.
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.share(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                MobclickAgent.onEvent(activity, UMUtils.share);
                try {
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    // The share fields sit under "result". Any parse failure is caught and only
                    // logged, so toShare is not called.
                    ShareData shareData = Tools.getGson().fromJson(json.getJSONObject("result").toString(), ShareData.class);
                    mView.toShare(shareData);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogUtils.i("分享解析错误");
                }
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
