/*
 * Sends the classification screen's requests as JSON POST bodies through OpickLoader and passes
 * the results to the attached ClassificationView. Each public method builds its own body and posts
 * it using the activity given to the constructor. On success it either turns the response data
 * into bean lists or just signals the view. To read a list, the response data is written out again
 * with the shared Gson instance, read as a JSONObject, and each array element is mapped back to a
 * bean. Failures with code "200010" get no toast; any other failure code shows the server message.
 */
package com.dortator.pandastory.mvp.homepage.classification;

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
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassificatinPresenter extends BasePresenter<ClassificationView> {
    /**
     * Passed to every OpickLoader call made by this presenter.
     */
    private RxAppCompatActivity activity;

    public ClassificatinPresenter(RxAppCompatActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 分类接口
     */
    public void httpData(long user_id, String id,String type,int page) {
        // The body carries the category id, its type, the member, the page number and a fixed page
        // size of 10 items.
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
            data.put("type", type);
            data.put("memberId", user_id);
            data.put("page", page);
            data.put("pageNum", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.classificatinLike(), data.toString(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                List<HomeList> homeLists = new ArrayList<>();
                HomeList reader;
                try {
                    // getDatas() is turned back into JSON text so that the "prosList" array can be
                    // read with org.json. A missing array or a malformed element throws
                    // JSONException, which ends the loop and keeps only the items parsed so far.
                    JSONObject js = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    JSONArray listArray = js.getJSONArray("prosList");
                    for (int i = 0; i < listArray.length(); i++) {
                        reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), HomeList.class);
                        homeLists.add(reader);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This is reached even after a parse error, so the view may receive an empty or
                // partial list.
                mView.setList(homeLists);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Code "200010" skips the toast and instead hands the view null, so setList must
                // accept null as well as a list.
                if (!"200010".equals(baseBean.getCode())) {
                    ToastUtils.showToast(baseBean.getMessage());
                } else {
                    mView.setList(null);
                }
            }

            // Exceptions reported by the loader produce no toast and no view update.
            @Override
            public void onException(int error, String errorMeg) {
            }
        });
    }


    //获取听单
    public void httpLiserSingleList(long user_id) {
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
                ItemLike reader;
                try {
                    JSONObject js = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    // Each element of "muziklandsList" becomes an ItemLike.
                    JSONArray listArray = js.getJSONArray("muziklandsList");
                    for (int i = 0; i < listArray.length(); i++) {
                        reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), ItemLike.class);
                        itemLikes.add(reader);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The list is stored in the UserDatas singleton before the view receives the same
                // list.
                UserDatas.getInstance().setItemLikes(itemLikes);
                mView.setLikeList(itemLikes);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Unlike httpData, code "200010" here leads to no view call at all.
                if (!"200010".equals(baseBean.getCode())) {
                    ToastUtils.showToast(baseBean.getMessage());
                }

            }

            @Override
            public void onException(int error, String errorMeg) {
            }
        });
    }


    //向听单中添加歌曲
    public void httpAddSingle(String muziklandId, String productionId) {
        // Adds the production identified by productionId to the list identified by muziklandId.
        // The view learns of success only through addOK, and on failure gets at most a toast.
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
                mView.addOK();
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

    /**
     * Posts the member id and production id to the praise endpoint and calls pOK on success.
     * Nothing local changes here, so any visible update is left to the view's pOK.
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
                mView.pOK();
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
