/*
 * Sends the comment screen's three requests as JSON POST bodies through OpickLoader and passes the
 * results to the attached view: httpIndex loads the list, httpThumb toggles a like and httpComment
 * posts new text. Each body comes from a JSONObject, and if building it throws JSONException, the
 * empty string is posted instead. Successful list loads and successful posts are also recorded as
 * the UMUtils.comment analytics event through MobclickAgent.
 */
package com.dortator.pandastory.mvp.homepage.comment;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.SingCommentList;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.Tools;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPresenter extends BasePresenter<CommentView> {
    private RxAppCompatActivity activity;

    public CommentPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 评论列表
     */
    public void httpIndex(String muzikland, long user_id) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            // The item id must parse as a long and is sent here as a number, while httpComment
            // sends the same id as a string.
            data.put("muziklandId", Long.valueOf(muzikland));
            data.put("memberId", user_id);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.singComment(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                List<SingCommentList> homeLists = new ArrayList<>();
                try {
                    // The response data is turned back into JSON with Gson so that org.json can
                    // read the commentsList array, and then Gson maps each element to a
                    // SingCommentList.
                    JSONObject jsonObject = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    JSONArray listArray = jsonObject.getJSONArray("commentsList");
                    for (int i = 0; i < listArray.length(); i++) {
                        SingCommentList reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), SingCommentList.class);
                        homeLists.add(reader);
                    }
                } catch (JSONException e) {
                    // On a parse error the entries read so far are still delivered, so the view
                    // can receive a partial or empty list.
                    e.printStackTrace();
                }

                // This event is logged on every successful list load, including reloads that do
                // not follow a post.
                MobclickAgent.onEvent(activity, UMUtils.comment);
                mView.setData(homeLists);
            }

            // List-load failures and exceptions do nothing, so the view keeps its current list.
            @Override
            public void onFail(BaseBean baseBean) {
            }

            @Override
            public void onException(int error, String errorMeg) {
            }
        });
    }


    /**
     * 赞
     */
    public void httpThumb(String commentId, long user_id) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("commentId", commentId);
            data.put("memberId", user_id);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.singThumb(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The view updates the like count itself when this succeeds; the list is not
                // fetched again.
                mView.thumbOK();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // A server failure message is shown as a short toast, while onException does
                // nothing.
                Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {
            }
        });
    }

    /**
     * 评论
     */
    public void httpComment(String muziklandId, long user_id, String content) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("muziklandId", muziklandId);
            data.put("memberId", user_id);
            data.put("content", content);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.singComm(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {

                MobclickAgent.onEvent(activity, UMUtils.comment);

                // The view's commentOK then calls httpIndex to fetch the updated list.
                mView.commentOK();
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
