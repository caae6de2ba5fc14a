/*
 * Sends the two server requests behind the nearby list and reports the outcomes to the view.
 * dynamicNearby posts coordinates and a page number, parses the result array into DynamicAttention
 * rows, and always ends with setData, even on failure. praise posts a member id and a work id and
 * calls praiseOK only on success. Both pass the fragment to the loader along with the request
 * body.
 */
package com.dortator.pandastory.mvp.dynamic.nearby;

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

/**
 * presenter层
 */

public class NearbyPresenter extends BasePresenter<INearbyView> {

    /**
     * Handed to OpickLoader with each request, and used as the analytics context.
     */
    private RxFragment fragment;
    /**
     * Rows of the latest page only; passed to the view, which copies them, and cleared at the
     * start of each request.
     */
    private List<DynamicAttention> itemLikes = new ArrayList<>();

    public NearbyPresenter(RxFragment fragment) {
        this.fragment = fragment;
    }

    public void dynamicNearby(String longitude, String latitude, final int page) {

        // 每次只把本页的数据交给界面，由界面自己累加
        itemLikes.clear();
        // The body holds longitude, latitude, the current page and a fixed page size of 30. A
        // JSONException from put is logged, and the partly built body is still sent.
        JSONObject data = new JSONObject();
        try {
            data.put("longitude", longitude); //经度
            data.put("latitude", latitude);//纬度
            data.put("page", page);//页码
            data.put("pageNum", 30);//每页显示数量

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OpickLoader.onPostBody(fragment, RequestsURL.dynamicNearby(), data.toString(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                JSONArray listArray = null;
                try {
                    // The response's datas are re-serialized with Gson so their "results" array
                    // can be read as a JSONArray. Each element is then mapped back to a
                    // DynamicAttention.
                    listArray = new JSONObject(Tools.getGson().toJson(baseBean.getDatas())).getJSONArray("results");//得到附近动态列表
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject json = listArray.getJSONObject(i); //获取到一个完整对象
                        //根据实体类将json数据转换成对象
                        DynamicAttention reader = Tools.getGson().fromJson(json.toString(), DynamicAttention.class);
                        itemLikes.add(reader);
                    }
                    // An empty result beyond page 1 is reported as having no more data; an empty
                    // first page is left to the view's empty state.
                    if ((listArray == null || listArray.length() <= 0) && page != 1) {//判断列表是否有数据
                        ToastUtils.showToast("没有更多数据了");
                    }
                } catch (JSONException e) {
                    // A parse error keeps any rows already added, and those rows still reach
                    // setData.
                    e.printStackTrace();
                }
                mView.setData(itemLikes);

            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Server messages are shown except for these two codes, which pass silently. The
                // view still receives the list cleared at the start of the request, which is empty
                // here.
                if (!"200010".equals(baseBean.getCode()) && !"200001".equals(baseBean.getCode())) {
                    ToastUtils.showToast(baseBean.getMessage());
                }
                mView.setData(itemLikes);

            }

            @Override
            public void onException(int error, String errorMeg) {
                // On a transport error the view also receives an empty list, so on page 1 it shows
                // its empty state.
                mView.setData(itemLikes);
            }
        });

    }

    /**
     * 点赞
     *
     * @param memberId 用户id
     * @param proId    作品id
     */
    public void praise(long memberId, long proId) {

        // The body holds the member id and the work id as numbers.
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", memberId); //用户id
            data.put("proId", proId);//作品id
        } catch (JSONException e) {
            e.printStackTrace();
        }


        OpickLoader.onPostBody(fragment, RequestsURL.praise(), data.toString(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // On success an analytics event is logged and the view toggles the row's praise
                // state. Failures only show a message, leaving the counts unchanged.
                MobclickAgent.onEvent(fragment.getActivity(), UMUtils.praise);//友盟统计
                mView.praiseOK();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onException(int error, String errorMeg) {
                ToastUtils.showToast(errorMeg);
            }
        });
    }
}
