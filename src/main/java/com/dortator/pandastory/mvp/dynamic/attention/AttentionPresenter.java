/*
 * Loads a member's attention feed ten items per page and toggles a like on one item, posting JSON
 * bodies through OpickLoader and reporting to an IAttentionView. dynamicAttention empties one
 * reused list, refills it from the response and hands it to setData on success, failure and
 * exception alike, so each request that gets a response ends in exactly one setData call. praise
 * reaches praiseOK only on success; its failures just show a toast.
 */
package com.dortator.pandastory.mvp.dynamic.attention;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.DynamicAttention;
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

public class AttentionPresenter extends BasePresenter<IAttentionView> {
    private RxFragment fragment;
    private List<DynamicAttention> itemLikes = new ArrayList<>();

    public AttentionPresenter(RxFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Builds the body memberId, page and pageNum=10, where page 1 is the first page; the page
     * value also decides whether an empty result shows a toast.
     */
    public void dynamicAttention(long memberId, final int page) {
        // The same list instance is cleared here and passed to setData later, so a view that keeps
        // this reference sees it emptied by the next request.
        itemLikes.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memberId", memberId);
            jsonObject.put("page", page);
            jsonObject.put("pageNum", 10);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(fragment, RequestsURL.dynamicAttention(), jsonObject.toString(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                try {
                    // datas is turned back into JSON text with Gson so its results array can be
                    // read with org.json; a missing results key or a bad element throws
                    // JSONException, which stops the loop and keeps only the items read so far.
                    JSONArray listArray = new JSONObject(Tools.getGson().toJson(baseBean.getDatas())).getJSONArray("results");
                    DynamicAttention reader;
                    for (int i = 0; i < listArray.length(); i++) {
                        reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), DynamicAttention.class);
                        itemLikes.add(reader);
                    }

                    // An empty first page stays silent, while an empty later page, such as page 3
                    // after the last item, toasts that there is no more data.
                    if (listArray == null || listArray.length() <= 0) {
                        if (page == 1) {
                        } else {
                            ToastUtils.showToast("没有更多数据了");
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Runs even after a parse error, passing whatever items were read before it.
                mView.setData(itemLikes);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Codes 200010 and 200001 suppress the toast; any other code shows the server
                // message, and in both cases the view still receives the empty list.
                if ("200010".equals(baseBean.getCode()) || "200001".equals(baseBean.getCode())) {
                } else {
                    ToastUtils.showToast(baseBean.getMessage());
                }
                mView.setData(itemLikes);
            }

            @Override
            public void onException(int error, String errorMeg) {
                // Unlike the failure path, no toast is shown here; the view gets the list cleared
                // at the start of the request.
                mView.setData(itemLikes);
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
                // The analytics event is recorded before the view is told, and only when the
                // server accepted the toggle.
                MobclickAgent.onEvent(fragment.getActivity(), UMUtils.praise);
                mView.praiseOK();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Neither failure path calls the view, so the like state on screen stays as it
                // was.
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onException(int error, String errorMeg) {
                ToastUtils.showToast(errorMeg);
            }
        });

    }
}
