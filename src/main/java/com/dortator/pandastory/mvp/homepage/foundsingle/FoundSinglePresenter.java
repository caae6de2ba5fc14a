/*
 * Builds JSON request bodies for listening-list ("muzikland") operations, posts them through
 * OpickLoader.onPostBody with the activity, and routes each response to the FoundSingleView held
 * in the inherited mView. List responses are converted by Gson into an org.json object, and their
 * "muziklandsList" array is mapped item by item into ItemLike objects. Those objects are cached in
 * UserDatas and then handed to the view. Server failures mostly surface as toasts built from the
 * server message.
 */
package com.dortator.pandastory.mvp.homepage.foundsingle;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.ItemLike;
import com.dortator.pandastory.bean.ShareData;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoundSinglePresenter extends BasePresenter<FoundSingleView> {

    /**
     * Passed as the request owner to every OpickLoader call and used as the Context for each Toast
     * shown here.
     */
    private RxAppCompatActivity activity;

    public FoundSinglePresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads the member's own lists and replaces the whole UserDatas cache with the result on each
     * success.
     */
    public void httpLiserSingleList(long user_id) {
        // If building the JSON fails, pa keeps its initial value and the request is still posted.
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", user_id);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.listenSingleList(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                List<ItemLike> itemLikes = new ArrayList<>();
                try {
                    // The type of getDatas is not fixed here, so it is written to a JSON string
                    // with Gson and reparsed to reach "muziklandsList". A missing key throws
                    // JSONException, which is caught below.
                    JSONArray listArray = new JSONObject(Tools.getGson().toJson(baseBean.getDatas())).getJSONArray("muziklandsList");
                    for (int i = 0; i < listArray.length(); i++) {
                        // Each array element is turned back into text so Gson can map it onto
                        // ItemLike.
                        ItemLike reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), ItemLike.class);
                        itemLikes.add(reader);
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, so the cache and view still receive whatever
                    // items were added before the failure, possibly none.
                    e.printStackTrace();
                }
                //缓存
                UserDatas.getInstance().setItemLikes(itemLikes);
                mView.setLikeList(itemLikes);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Any code other than 200010 shows the server message. For 200010 no toast is
                // shown and the list is emptied instead.
                if (!baseBean.getCode().equals("200010")) {
                    Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The cached list is cleared in place, and that same list object is passed to
                    // the view so the screen shows an empty list.
                    UserDatas.getInstance().getItemLikes().clear();
                    mView.setLikeList(UserDatas.getInstance().getItemLikes());
                }
            }

            @Override
            public void onException(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Paged variant for the collection cache. Page 1 replaces the cache, and later pages append to
     * it. For example, page 1 with 10 items leaves 10 cached, and page 2 with 10 more leaves 20
     * cached.
     */
    public void httpLiserSingleRecommendList(long user_id, int page, int pageNum) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", user_id);
            data.put("page", page);
            data.put("pageNum", pageNum);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.listenList(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {

                List<ItemLike> itemLikes = new ArrayList<>();
                try {
                    JSONArray listArray = new JSONObject(Tools.getGson().toJson(baseBean.getDatas())).getJSONArray("muziklandsList");
                    for (int i = 0; i < listArray.length(); i++) {
                        ItemLike reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), ItemLike.class);
                        itemLikes.add(reader);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //缓存
                if (page == 1) {
                    UserDatas.getInstance().setItemLikes_coll(itemLikes);
                } else {
                    // A later page that parsed to no items leaves the cache untouched. itemLikes
                    // is always non-null here because it is created above.
                    if (itemLikes != null && itemLikes.size() > 0) {
                        UserDatas.getInstance().addItemLikes_coll(itemLikes);
                    }
                }

                // The view receives only this page's items, not the accumulated cache, so it must
                // append them itself on pages after 1.
                mView.setLikeList(itemLikes);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // The constant-first equals avoids a NullPointerException when the code is null.
                // Either listed code produces the fixed "no more data" toast instead of the server
                // message.
                if ("200010".equals(baseBean.getCode()) || "200001".equals(baseBean.getCode())) {//没有更多数据
                    Toast.makeText(activity, "没有更多数据了!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(int errorCode, String errorMsg) {

            }
        });
    }


    /**
     * type=1播放，type=2下载
     */
    public void httpSingleListStory(String muziklandId, final int type) {
        // Fetches one list's contents. type 1 sends the payload to playall and type 2 to downlaod;
        // any other type drops the response.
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
                JSONObject json = null;
                try {
                    // If this parse fails, json stays null and null is what playall or downlaod
                    // receives.
                    json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (type == 1) {//播放
                    mView.playall(json);
                } else if (type == 2) {//下载
                    mView.downlaod(json);
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int errorCode, String errorMsg) {

            }
        });
    }


    /**
     * Sends the list name, production id and status for the member. Success calls addOK without
     * reading the response body.
     */
    public void addLiserSingle(long user_id, String name, String pID, String status) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", user_id);
            data.put("muziklandName", name);
            data.put("productionId", pID);
            data.put("status", status);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.listenSingleAdd(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.addOK();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * @param muziklandIds 目录id
     */
    public void deleteLiserSingle(String muziklandIds) {
        // muziklandIds is sent as a single string exactly as given, with no splitting or checks
        // here.
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("muziklandIds", muziklandIds);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.listenSingleDelete(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.deleteOK();
            }

            @Override
            public void onFail(BaseBean baseBean) {

            }

            @Override
            public void onException(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Asks the server for share content for a list. The member id is read from SharedUtil under
     * "user_id" rather than passed in.
     */
    public void getShareData(String hearId) {
        JSONObject panam = new JSONObject();
        try {
            panam.put("id", hearId);
            panam.put("type", "muzikland");
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.share(), panam.toString(), new DefaultObserver<BaseBean>() {

            @Override
            public void onSuccess(BaseBean baseBean) {
                // The analytics share event is recorded before parsing, so it is counted even when
                // the payload cannot be read.
                MobclickAgent.onEvent(activity, UMUtils.share);
                try {
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    // ShareData is taken from the "result" object. Any exception, including a
                    // missing key, is logged and toShare is not called.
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
            public void onException(int errorCode, String errorMsg) {

            }
        });
    }

}
