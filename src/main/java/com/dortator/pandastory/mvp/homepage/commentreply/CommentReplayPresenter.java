/*
 * Sends the reply screen's network requests and reports the results back to its view. Each method
 * builds a small JSON body, posts it through OpickLoader with the activity, and on success calls
 * one CommentReplayView callback: setData for the two list loads, deletOK for the two deletes, and
 * replyOK for the two replies. The methods come in pairs, one for plain comments and a Star one
 * for a second set of endpoints, and both members of a pair follow the same flow. A server failure
 * shows the returned message as a toast, while onException does nothing, so in that case the view
 * gets no callback.
 */
package com.dortator.pandastory.mvp.homepage.commentreply;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.CommentReplyData;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.user.UserDatas;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentReplayPresenter extends BasePresenter<CommentReplayView> {
    /**
     * Handed to every OpickLoader call and used as the context for failure toasts.
     */
    private RxAppCompatActivity activity;

    public CommentReplayPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    public void httpCommentReplyList(String commentId) {
        // If putting a field throws, pa stays empty and the request is still posted with an empty
        // body.
        String pa = "";

        JSONObject data = new JSONObject();
        try {
            data.put("commentId", commentId);
            pa = data.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.singCommentReplyList(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                JSONObject json = null;
                CommentReplyData commentReplyData = null;
                try {
                    // Round-trips the untyped datas field through Gson and JSONObject to turn it
                    // into CommentReplyData; if it is not a JSON object, for example a list or
                    // null, the JSONObject constructor throws and json stays null.
                    json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    commentReplyData = Tools.getGson().fromJson(json.toString(), CommentReplyData.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // When parsing failed the view is not called at all, so the screen keeps its
                // previous list.
                if (json != null) {
                    mView.setData(commentReplyData);
                }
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

    /**
     * Same body and parsing as httpCommentReplyList, posted to the star reply list endpoint
     * instead.
     */
    public void httpStarCommentReplyList(String commentId) {
        String pa = "";

        JSONObject data = new JSONObject();
        try {
            data.put("commentId", commentId);
            pa = data.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.singStarCommentReplyList(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                JSONObject json = null;
                CommentReplyData commentReplyData = null;
                try {
                    json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    commentReplyData = Tools.getGson().fromJson(json.toString(), CommentReplyData.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    mView.setData(commentReplyData);
                }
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

    /**
     * The id key carries either a comment id or a reply id; the caller chooses type 0 for the top
     * comment and 1 for a reply, as CommentReplyActivity does.
     */
    public void httpCommentDelet(String commentId, int type) {
        String pa = "";

        JSONObject data = new JSONObject();
        try {
            data.put("id", commentId);
            data.put("type", type);
            pa = data.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.singCommentDelet(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // No row index travels with the request; the view removes the row it stored before
                // making the call.
                mView.deletOK();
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


    /**
     * Identical request to httpCommentDelet except that it goes to the star delete endpoint.
     */
    public void httpStarCommentDelet(String commentId, int type) {
        String pa = "";

        JSONObject data = new JSONObject();
        try {
            data.put("id", commentId);
            data.put("type", type);
            pa = data.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.starCommentDelet(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.deletOK();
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


    /**
     * The author is always the signed-in user from UserDatas; only the comment id and the text
     * come from the caller.
     */
    public void httpCommentReply(String commentId, String content) {
        String pa = "";

        JSONObject data = new JSONObject();
        try {
            data.put("memberId", UserDatas.getInstance().getUser_id());
            data.put("commentId", commentId);
            data.put("content", content);
            pa = data.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.singCommentReply(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The view reloads the whole list on this callback instead of appending the new
                // reply itself.
                mView.replyOK();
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


    /**
     * Adds proId and toMemberId to the fields the plain reply sends, both taken as given from the
     * caller.
     */
    public void httpStarCommentReply(String proId, String commentId, String content, String toMemberId) {
        String pa = "";

        JSONObject data = new JSONObject();
        try {
            data.put("proId", proId);
            data.put("memberId", UserDatas.getInstance().getUser_id());
            data.put("commentId", commentId);
            data.put("toMemberId", toMemberId);
            data.put("content", content);
            pa = data.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.starCommentReply(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.replyOK();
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
}
