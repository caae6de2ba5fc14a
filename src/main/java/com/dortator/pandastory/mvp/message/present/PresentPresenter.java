/*
 * Fetches the gifts received by the signed-in member and hands them to the view. receivePresent
 * posts the member id read from SharedUtil. On success it re-serialises the response data with
 * Gson so the giftList array can be walked with org.json, turning each element into a Present. A
 * failure whose message contains the no-data text is shown as an empty list, and other failures
 * are toasted.
 */
package com.dortator.pandastory.mvp.message.present;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.Present;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresentPresenter extends BasePresenter<IPresentView> {
    /**
     * Lifecycle owner passed to OpickLoader for the request.
     */
    private RxFragment fragment;

    public PresentPresenter(RxFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 接收礼物
     */
    public void receivePresent() {
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(fragment, RequestsURL.receivePresent(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                List<Present> presentList = new ArrayList<Present>();
                try {
                    // getDatas() is turned back into JSON text because the gift array is read by
                    // key; a missing giftList or a bad element throws and lands in the catch
                    // below.
                    JSONObject dataJson = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    JSONArray presentArray = dataJson.getJSONArray("giftList");
                    for (int i = 0; i < presentArray.length(); i++) {
                        Present present = Tools.getGson().fromJson(presentArray.getJSONObject(i).toString(), Present.class);
                        presentList.add(present);
                    }
                    mView.setPresentList(presentList);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogUtils.i("礼物解析错误");
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                if (baseBean.getMessage().contains("暂无数据")) {
                    mView.setPresentList(null);
                } else {
                    ToastUtils.showToast(baseBean.getMessage());
                }
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }
}
