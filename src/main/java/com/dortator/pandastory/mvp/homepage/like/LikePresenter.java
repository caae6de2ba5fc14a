/*
 * Turns view actions into JSON POST requests sent through OpickLoader, then turns the replies into
 * LikebooView callbacks. Each method puts its fields into a JSONObject and sends its string form,
 * and if a put fails the body stays an empty string. httpData parses "prosList" into HomeList
 * items for setList, and httpLiserSingleList parses "muziklandsList" into ItemLike items and
 * caches them in UserDatas. httpAddSingle and httpPraise only signal success through addOK and
 * pOK. Every onException is empty, so network errors produce no view callback at all.
 */
package com.dortator.pandastory.mvp.homepage.like;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.bean.ItemLike;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.UMUtils;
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

public class LikePresenter extends BasePresenter<LikebooView> {

    /**
     * Serves both as the lifecycle owner passed to OpickLoader and as the Context for Toasts and
     * analytics.
     */
    private RxAppCompatActivity activity;

    public LikePresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    //获取数据
    public void httpData(long user_id, int page, int pageNum) {
        // Stays empty if building the JSON fails, and the request is still sent with that empty
        // body.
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
        OpickLoader.onPostBody(activity, RequestsURL.homeLike(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                List<HomeList> homeLists = new ArrayList<>();
                try {
                    // The datas object is turned back into a JSON string with Gson so org.json can
                    // reach the "prosList" array. A missing key throws JSONException, which is
                    // caught, and the items parsed so far, possibly none, are still delivered.
                    JSONArray listArray = new JSONObject(Tools.getGson().toJson(baseBean.getDatas())).getJSONArray("prosList");
                    for (int i = 0; i < listArray.length(); i++) {
                        HomeList reader = Tools.getGson().fromJson
                                (listArray.getJSONObject(i).toString(), HomeList.class);
                        homeLists.add(reader);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Always non-null here, even after a parse error, so the activity treats the reply
                // as success.
                mView.setList(homeLists);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Codes 200010 and 200001 suppress the server message. setList(null) still
                // follows, and for pages after the first this shows the activity's no-more-data
                // toast.
                if(!"200010".equals(baseBean.getCode())&&!"200001".equals(baseBean.getCode())){
                    ToastUtils.showToast(baseBean.getMessage());
                }
                // null is how the activity learns the request failed.
                mView.setList(null);
            }

            // No callback, so the activity's page counter keeps any increment made for this
            // request.
            @Override
            public void onException(int error, String errorMeg) {
            }
        });
    }
    //获取单曲列表
    public void httpLiserSingleList(long user_id) {

        JSONObject data = new JSONObject();
        String pa="";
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
                    // Same Gson-then-org.json step as httpData, reading the "muziklandsList" array
                    // instead.
                    JSONArray listArray = new JSONObject(Tools.getGson().toJson(baseBean.getDatas())).getJSONArray("muziklandsList");
                    for (int i = 0; i < listArray.length(); i++) {
                        ItemLike reader = Tools.getGson().fromJson
                                (listArray.getJSONObject(i).toString(), ItemLike.class);
                        itemLikes.add(reader);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cached globally because the activity's playlist chooser and its onClick read the
                // list from UserDatas, not from setLikeList.
                UserDatas.getInstance().setItemLikes(itemLikes);
                mView.setLikeList(itemLikes);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Only code 200010 hides the message. No view callback follows, so the UserDatas
                // cache keeps its previous contents.
                if(!baseBean.getCode().equals("200010")){
                    Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }
    //加入单曲
    public void httpAddSingle(String muziklandId, String productionId) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("muziklandId", muziklandId);
            data.put("productionId", productionId);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.starAddSingle(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The popups are closed only on success. On failure they stay open and the server
                // message is shown.
                mView.addOK();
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
    //点赞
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
                // The praise analytics event is recorded before the view toggles the row.
                MobclickAgent.onEvent(activity, UMUtils.praise);
                mView.pOK();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // The row's praise state and count stay as they were, because pOK is not called.
                Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }
}
