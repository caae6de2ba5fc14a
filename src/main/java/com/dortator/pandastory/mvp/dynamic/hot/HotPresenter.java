/*
 * Loads the hot feed thirty items per page and toggles a like on one item, posting JSON bodies
 * through OpickLoader and reporting to an IHotView. dynamicHot empties one reused list, refills it
 * and passes it to setData on success, failure and exception, so HotFragment can update its
 * load-more state after every response. praise reaches praiseOK only when the server accepts the
 * toggle.
 */
package com.dortator.pandastory.mvp.dynamic.hot;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点Present
 */

public class HotPresenter extends BasePresenter<IHotView> {
    private RxFragment fragment;
    private List<HomeList> itemLikes = new ArrayList<>();

    public HotPresenter(RxFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * No member id is sent; the body holds only page and pageNum=30.
     */
    public void dynamicHot(int page) {
        // The same list is reused for every request; HotFragment copies the items out with addAll,
        // so clearing here does not touch rows already shown.
        itemLikes.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("pageNum", 30);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(fragment, RequestsURL.dynamicHot(), jsonObject.toString(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                try {
                    // datas is re-serialized with Gson so the prosList array can be read with
                    // org.json; a missing key or bad element throws JSONException, which stops the
                    // loop, and setData still receives the items read so far.
                    JSONArray listArray = new JSONObject(Tools.getGson().toJson(baseBean.getDatas())).getJSONArray("prosList");
                    HomeList reader;
                    for (int i = 0; i < listArray.length(); i++) {
                        reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), HomeList.class);
                        itemLikes.add(reader);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                mView.setData(itemLikes);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Codes 200010 and 200001 suppress the toast; other codes show the server message,
                // and the view always receives the list.
                if ("200010".equals(baseBean.getCode()) || "200001".equals(baseBean.getCode())) {
                } else {
                    ToastUtils.showToast(baseBean.getMessage());
                }
                mView.setData(itemLikes);
            }

            @Override
            public void onException(int error, String errorMeg) {
                // Unlike the failure path, an exception both updates the view and shows the error
                // text as a toast.
                mView.setData(itemLikes);
                ToastUtils.showToast(errorMeg);
            }
        });
    }

    /**
     * 点赞或者取消点赞
     *
     * @param memberId
     * @param proId
     */
    public void praise(long memberId, long proId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memberId", memberId);
            jsonObject.put("proId", proId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(fragment, RequestsURL.praise(), jsonObject.toString(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The analytics event is recorded before the view is told, and only on success.
                MobclickAgent.onEvent(fragment.getActivity(), UMUtils.praise);
                mView.praiseOK();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Failures only toast, so HotFragment's row keeps its old like state.
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onException(int error, String errorMeg) {
                ToastUtils.showToast(errorMeg);
            }
        });

    }
}
