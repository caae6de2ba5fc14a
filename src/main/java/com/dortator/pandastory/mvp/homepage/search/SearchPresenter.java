/*
 * Builds JSON request bodies for the search screen, posts them through OpickLoader with the
 * activity, and reports results to the view through mView, inherited from BasePresenter. The four
 * search calls share one pattern. Each turns the response's datas into a JSONObject and passes it
 * to setData with an index from 0 to 3 naming the search that produced it. Failure code 200010
 * sends null with that same index, and other codes show the server message. The other calls fetch
 * a reader, fetch an author's plays, post a praise or add a story to a list, and each reports
 * through its own view method.
 */
package com.dortator.pandastory.mvp.homepage.search;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.Reader;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenter extends BasePresenter<ISearchView> {
    /**
     * Passed to every OpickLoader call and used as the Context for toasts and analytics events.
     */
    private RxAppCompatActivity activity;

    public SearchPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }


    /**
     * Comprehensive search for keyword. The result reaches setData with index 0.
     */
    public void httpData(final String keyword) {
        // If building the body throws, pa keeps its initial value and the request is still sent.
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("keyword", keyword);
            // memberId is the user_id held by the UserDatas singleton.
            data.put("memberId", UserDatas.getInstance().getUser_id());
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.searchComprehensive(), pa, new DefaultObserver<BaseBean>() {
            @Override public void onSuccess(BaseBean baseBean) {
                JSONObject json = null;
                try {
                    // getDatas is serialized to JSON text by Gson and reparsed, so the view gets
                    // an org.json object whatever type datas has. If parsing fails, json stays
                    // null and setData still runs with null.
                    json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mView.setData(json, 0);
            }

            @Override public void onFail(BaseBean baseBean) {
                // Code 200010 shows no message and instead gives index 0 a null result. Any other
                // code toasts the server's message.
                if("200010".equals(baseBean.getCode())){
                    mView.setData(null, 0);
                } else {
                    ToastUtils.showToast(baseBean.getMessage());
                }
            }

            // Transport errors produce no view callback and no message.
            @Override public void onException(int error, String errorMeg) {
            }
        });
    }

    /**
     * Fetches the Reader for proId and hands it to setSpeack.
     */
    public void httpMySpeack(int proId) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("proId", proId);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.textSpeack(), pa, new DefaultObserver<BaseBean>() {
            @Override public void onSuccess(BaseBean baseBean) {
                Reader reader = null;
                try {
                    // Only the reader object inside datas is mapped. If that key is missing,
                    // getJSONObject throws, reader stays null and setSpeack receives null.
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()))
                            .getJSONObject("reader");
                    reader = Tools.getGson().fromJson(json.toString(), Reader.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mView.setSpeack(reader);
            }

            @Override public void onFail(BaseBean baseBean) {
                // Unlike the search calls, code 200010 here leads to no view callback at all.
                if(!"200010".equals(baseBean.getCode())){
                    ToastUtils.showToast(baseBean.getMessage());
                }
            }

            @Override public void onException(int error, String errorMeg) {
                // This is the only onException in this presenter that tells the user anything: it
                // shows errorMeg as a short toast.
                Toast.makeText(activity, errorMeg, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Paged text search. page_num is sent as pageNum and results use index 1. No memberId is sent,
     * unlike httpData and httpProduction.
     */
    public void httpText(final String keyword, final int page, final int page_num) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("keyword", keyword);
            data.put("page", page);
            data.put("pageNum", page_num);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.searchText(), pa, new DefaultObserver<BaseBean>() {
            @Override public void onSuccess(BaseBean baseBean) {
                JSONObject json = null;
                try {
                    json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mView.setData(json, 1);
            }

            @Override public void onFail(BaseBean baseBean) {
                if("200010".equals(baseBean.getCode())){
                    mView.setData(null, 1);
                } else {
                    ToastUtils.showToast(baseBean.getMessage());
                }
            }

            @Override public void onException(int error, String errorMeg) {
            }
        });
    }

    /**
     * Paged production search, the only paged call that also sends memberId. Results use index 2.
     */
    public void httpProduction(final String keyword, final int page, final int page_num) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("keyword", keyword);
            data.put("memberId", UserDatas.getInstance().getUser_id());
            data.put("page", page);
            data.put("pageNum", page_num);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.searchProduction(), pa, new DefaultObserver<BaseBean>() {
            @Override public void onSuccess(BaseBean baseBean) {
                JSONObject json = null;
                try {
                    json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mView.setData(json, 2);
            }

            @Override public void onFail(BaseBean baseBean) {
                if("200010".equals(baseBean.getCode())){
                    mView.setData(null, 2);
                } else {
                    ToastUtils.showToast(baseBean.getMessage());
                }
            }

            @Override public void onException(int error, String errorMeg) {
            }
        });
    }

    /**
     * Paged user search with index 3. Code 200010 yields setData(null, 3).
     */
    public void httpUsre(final String keyword, final int page, final int page_num) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("keyword", keyword);
            data.put("page", page);
            data.put("pageNum", page_num);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.searchUsre(), pa, new DefaultObserver<BaseBean>() {
            @Override public void onSuccess(BaseBean baseBean) {
                JSONObject json = null;
                try {
                    json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mView.setData(json, 3);
            }

            @Override public void onFail(BaseBean baseBean) {
                if("200010".equals(baseBean.getCode())){
                    mView.setData(null, 3);
                } else {
                    ToastUtils.showToast(baseBean.getMessage());
                }
            }

            @Override public void onException(int error, String errorMeg) {

            }
        });
    }

    /**
     * Requests the plays of author id and passes the parsed datas to playUser, or null if parsing
     * fails. Every failure code, 200010 included, is toasted.
     */
    public void httpUsrePlay(long id) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("authorId", id);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.userPlay(), pa, new DefaultObserver<BaseBean>() {
            @Override public void onSuccess(BaseBean baseBean) {
                JSONObject json = null;
                try {
                    json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mView.playUser(json);
            }

            @Override public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override public void onException(int error, String errorMeg) {
            }
        });
    }

    /**
     * Posts a praise of proId by memberId. type is not sent; the callback captures it so praiseOK
     * receives the caller's value unchanged.
     */
    public void httpPraise(long memberId, String proId, final int type) {
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", memberId);
            data.put("proId", proId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is serialized inline, so after a JSONException whatever keys were already added
        // are still posted.
        OpickLoader.onPostBody(activity, RequestsURL.praise(), data.toString(), new DefaultObserver<BaseBean>() {
            @Override public void onSuccess(BaseBean baseBean) {
                // A success records the praise event with MobclickAgent before the view is told.
                MobclickAgent.onEvent(activity, UMUtils.praise);
                mView.praiseOK(type);
            }

            @Override public void onFail(BaseBean baseBean) {
                if (!"200010".equals(baseBean.getCode())) {
                    ToastUtils.showToast(baseBean.getMessage());
                }
            }

            @Override public void onException(int error, String errorMeg) {
            }
        });
    }

    /** Adds the story to the user's listening list. */
    public void httpAddSingle(String muziklandId, String productionId) {
        // Both ids are sent as strings. On success, addOK is called and no data from the response
        // is read.
        JSONObject data = new JSONObject();
        try {
            data.put("muziklandId", muziklandId);
            data.put("productionId", productionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.starAddSingle(), data.toString(), new DefaultObserver<BaseBean>() {
            @Override public void onSuccess(BaseBean baseBean) {
                mView.addOK();
            }

            @Override public void onFail(BaseBean baseBean) {
                // Every failure, whatever its code, is shown as a toast of the server message.
                Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override public void onException(int error, String errorMeg) {
            }
        });
    }
}
