/*
 * Fetches comment messages for CommentFragment. messageComment posts the stored user id and the
 * tab type as a JSON body. It then turns the reply's data into a list of MessageComment and hands
 * it to the view. Each request goes through OpickLoader together with the fragment given to the
 * constructor.
 */
package com.dortator.pandastory.mvp.message.comment;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.MessageComment;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPresent extends BasePresenter<ICommentView> {

    /**
     * Passed to every OpickLoader call. The view itself is reached through mView.
     */
    private RxFragment fragment;

    public CommentPresent(RxFragment fragment) {
        super();
        this.fragment=fragment;
    }

    /**
     * 获取评论消息
     */
    public void messageComment(int type){
        JSONObject panam = new JSONObject();
        try {
            // memberId is read from shared preferences under user_id, not from UserDatas, which
            // the fragment uses for its sign-in check.
            panam.put("memberId",SharedUtil.instance().getLong("user_id"));
            panam.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OpickLoader.onPostBody(fragment, RequestsURL.messageComment(), panam.toString(),
                new DefaultObserver() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {

                        List<MessageComment> commentList = new ArrayList<>();
                        try {
                            // The data object is serialized back to JSON with Gson so org.json can
                            // pull out the commentsList array. Each element is then mapped to
                            // MessageComment with Gson again.
                            JSONArray commentArray = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()))
                                    .getJSONArray("commentsList");
                            for (int i=0;i<commentArray.length();i++){
                                MessageComment comment = Tools.getGson().fromJson(
                                        commentArray.getJSONObject(i).toString(),MessageComment.class);
                                commentList.add(comment);
                            }
                            // Reached only if every element parsed. A missing array or a bad
                            // element throws into the catch below, and the view keeps what it
                            // showed before.
                            mView.setCommentList(commentList);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {
                        // A failure whose message contains the no-data text becomes a null list,
                        // so the view shows its empty state. Any other failure only shows the
                        // message as a toast.
                        if (baseBean.getMessage().contains("暂无数据")){
                            mView.setCommentList(null);
                        }else {
                            ToastUtils.showToast(baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onException(int error, String errorMeg) {
                    }
                });
    }
}
