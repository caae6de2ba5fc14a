/*
 * Builds JSON request bodies keyed by the stored "user_id", posts them through OpickLoader with
 * the activity, and reports the results to the view held in mView. personalFans turns the response
 * into a list of Fans and calls setFansList. personalUnfollow sends a follow or unfollow and, on
 * success, calls onAttention with the same status and id it sent.
 */
package com.dortator.pandastory.mvp.mine.fans_concern;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.Fans;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansAndConcernPresenter extends BasePresenter<IFansAndConcernView> {

    private RxAppCompatActivity activity;

    public FansAndConcernPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 粉丝/关注列表
     *
     * @param type type = fans 粉丝列表 type = attention 关注列表
     */
    public void personalFans(final String type) {

        // Request body: {"memberId": current user id, "type": the list kind}.
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
            panam.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OpickLoader.onPostBody(activity, RequestsURL.personalFans(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                List<Fans> fansList = new ArrayList<>();
                try {
                    // The datas object is written back to JSON with Gson and read as an org.json
                    // object so the array can be picked by key.
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    JSONArray fansArray;
                    // "fans" reads "fansList"; any other type reads "attentionsList".
                    if ("fans".equals(type)) {
                        fansArray = json.getJSONArray("fansList");
                    } else {
                        fansArray = json.getJSONArray("attentionsList");
                    }

                    // Each element is converted to Fans with Gson, keeping the server's order.
                    for (int i = 0; i < fansArray.length(); i++) {
                        Fans fans = Tools.getGson().fromJson(fansArray.getJSONObject(i).toString(), Fans.class);
                        fansList.add(fans);
                    }
                    mView.setFansList(fansList);

                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogUtils.i("粉丝、关注解析错误");
                }

            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Code "200010" is handled as an empty result and shows the empty state; any other
                // failure shows the server message as a toast.
                if("200010".equals(baseBean.getCode())){
                    mView.setFansList(null);
                }else{
                    ToastUtils.showToast(baseBean.getMessage());
                }

            }

            // Exceptions are ignored: the view gets no callback and the screen stays as it was.
            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    /**
     * 关注/取消关注
     */
    public void personalUnfollow(final int attentionStatus, final long fansId) {

        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
            panam.put("fansId", fansId);
            panam.put("attentionStatus", attentionStatus);//0：关注，1：取消关注
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On success the view receives the same status and id that were sent, so it knows whether
        // a follow or an unfollow finished.
        OpickLoader.onPostBody(activity, RequestsURL.personalUnfollow(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.onAttention( attentionStatus, fansId);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // On failure only the server message is shown; the row keeps its current state.
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

}
