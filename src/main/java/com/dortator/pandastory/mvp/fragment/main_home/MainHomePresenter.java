/*
 * Sends the home screen's requests as JSON POST bodies through OpickLoader and hands the parsed
 * results to the view in mView. Each success handler turns the response's datas back into JSON
 * text with Gson, reads a named array from it and maps each element to a bean. On failure, the
 * server message is shown as a toast unless the code is one of the listed codes. The two list
 * requests still report a list, so the view can close paging, and loader exceptions are ignored.
 */
package com.dortator.pandastory.mvp.fragment.main_home;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.bean.ItemLike;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainHomePresenter extends BasePresenter<IMainHomeView> {
    /**
     * Passed to every OpickLoader call along with the request; the view supplies itself here.
     */
    private RxFragment fragment;

    public MainHomePresenter(RxFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 获取首页数据
     *
     * @param user_id 用户id
     * @param page    页数
     */
    public void httpIndex(long user_id, final int page) {
        // Page size is fixed at 30 rows, while the view treats a result below 10 rows as the last
        // page.
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", user_id);
            data.put("page", page);
            data.put("pageNum", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(fragment, RequestsURL.home_data(), data.toString(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                List<HomeList> homeLists = new ArrayList<HomeList>();
                try {
                    // datas is reserialised and reparsed so that its fields can be read as
                    // JSONObject and JSONArray.
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));                //得到集合List


                    JSONArray listArray=json.getJSONArray("prosList");
                    // Both arrays are read before any result is used, so a missing bannersList
                    // also skips every row and reports an empty list.
                    JSONArray banners=json.getJSONArray("bannersList");
                    // Banners are set only with the first page, so load-more requests do not
                    // restart the banner.
                    if (page==1){
                        mView.setBanner(banners);
                    }


                    for (int i = 0; i < listArray.length(); i++) {
                        HomeList reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), HomeList.class);
                        homeLists.add(reader);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mView.setHomeList(homeLists);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Codes 200010 and 200001 fail silently, and any other failure shows its message;
                // an empty list is sent either way, so the view stops load-more.
                if (!"200010".equals(baseBean.getCode())&&!"200001".equals(baseBean.getCode())) {
                    ToastUtils.showToast(baseBean.getMessage());
                }
                mView.setHomeList(new ArrayList<HomeList>());
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    /**
     * @param type 类型 1 hot    2 新的    3飙升
     * @param page 页数
     */
    public void httplist(int type, final int page) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("memberId", UserDatas.getInstance().getUser_id());
            data.put("page", page);
            data.put("pageNum", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Created outside the callbacks so that onFail reports the same list, which is still empty
        // at that point.
        final List<HomeList> homeLists = new ArrayList<HomeList>();
        OpickLoader.onPostBody(fragment, RequestsURL.home_Crunchies(), data.toString(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                try {
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));                //得到集合List
                    JSONArray listArray=json.getJSONArray("prosList");
                    for (int i = 0; i < listArray.length(); i++) {
                        HomeList reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), HomeList.class);
                        homeLists.add(reader);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mView.setHomeList(homeLists);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                if (!"200010".equals(baseBean.getCode())&&!"200001".equals(baseBean.getCode())) {
                    ToastUtils.showToast(baseBean.getMessage());
                }
                mView.setHomeList(homeLists);
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    /**
     * 获取最爱的list
     *
     * @param user_id
     */
    public void httpLiserSingleList(long user_id) {
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(fragment, RequestsURL.listenSingleList(), data.toString(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                List<ItemLike> itemLikes = new ArrayList<ItemLike>();
                try {
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));                //得到集合List
                    // The muziklandsList rows are stored in UserDatas, and the view is not called.
                    JSONArray listArray=json.getJSONArray("muziklandsList");
                    for (int i = 0; i < listArray.length(); i++) {
                        ItemLike reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), ItemLike.class);
                        itemLikes.add(reader);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UserDatas.getInstance().setItemLikes(itemLikes);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Only code 200010 is silent here.
                if (!"200010".equals(baseBean.getCode())) {
                    ToastUtils.showToast(baseBean.getMessage());
                }
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }


    /**
     * 点赞
     *
     * @param memberId 用户id
     * @param proId    作品id
     */
    public void httpPraise(long memberId, String proId) {
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", memberId);
            data.put("proId", proId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(fragment, RequestsURL.praise(), data.toString(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The view toggles the like on the row it remembered; on failure it gets no
                // callback, so the row stays unchanged.
                mView.praiseOK();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                if (!"200010".equals(baseBean.getCode())) {
                    ToastUtils.showToast(baseBean.getMessage());
                }
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }
}
