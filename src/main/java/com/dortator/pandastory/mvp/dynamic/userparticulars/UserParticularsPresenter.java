/*
 * Sends the profile screen's four requests (profile page, follow change, praise, share data) and
 * reports results to the attached view. Each method builds a JSON body, posts it with
 * OpickLoader.onPostBody bound to the activity, and on success calls one view callback: setData,
 * attOK, praiseOK or toShare. A failure reply shows the server message as a toast; onException
 * does nothing, so the view gets no callback in that case. If building the body throws, the
 * request is still sent, with an empty body where pa is used.
 */
package com.dortator.pandastory.mvp.dynamic.userparticulars;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.ShareData;
import com.dortator.pandastory.bean.UserParticulars;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParticularsPresenter extends BasePresenter<UserParticularsView> {
    /**
     * Activity passed to every request and used as the toast context.
     */
    private RxAppCompatActivity activity;

    public UserParticularsPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    public void httpParticulars(long memberId, int page, int pageNum) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("authorId", memberId);
            // authorId is the profile owner, memberId the logged-in viewer, which is 0 when nobody
            // is logged in.
            data.put("memberId", UserDatas.getInstance().getUser_id());
            data.put("page",page);
            data.put("pageNum",pageNum);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.userParticulars(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                UserParticulars reader = null;
                try {
                    // The datas payload is written back to JSON with Gson and read as
                    // UserParticulars; if it does not parse as a JSON object the error is printed,
                    // reader stays null and the view is not called.
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    reader = Tools.getGson().fromJson(json.toString(), UserParticulars.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (reader != null) {
                    mView.setData(reader);
                }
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

    public void httpAttention(long fansId,long memberid, String attentionStatus) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            // fansId carries the first argument, the viewed member in the activity's call, and
            // memberId the second, the logged-in user.
            data.put("fansId", fansId);
            data.put("memberId", memberid);
            data.put("attentionStatus", attentionStatus);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.starAttention(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.attOK();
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
     * On success the view toggles the praised item locally instead of reloading the list.
     */
    public void httpPraise(long memberId, String proId) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", memberId);
            data.put("proId", proId);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.praise(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.praiseOK();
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

    public void getShareData(long menberid) {
        JSONObject panam = new JSONObject();
        try {
            panam.put("id", menberid);
            // The "person" type together with the member id selects what is shared; the same id is
            // sent as both id and memberId.
            panam.put("type", "person");
            panam.put("memberId", menberid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.share(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The analytics event is recorded on every successful reply, before the payload is
                // parsed.
                MobclickAgent.onEvent(activity, UMUtils.share);
                try {
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    // Share fields are read from the "result" object inside datas; if it is
                    // missing or any step throws, a log line is written and toShare is not called,
                    // so no popup opens.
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
