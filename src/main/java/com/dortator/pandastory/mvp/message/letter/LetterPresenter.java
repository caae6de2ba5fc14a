/*
 * Loads and deletes private-message conversations for LetterFragment. messageLetter posts the
 * stored user id and turns the reply's lettersList array into Letter objects for setLetterList.
 * priletterDelete posts the user id with a friend id and, on success, tells the view to drop the
 * given row. Both requests go through OpickLoader with the fragment passed to the constructor.
 */
package com.dortator.pandastory.mvp.message.letter;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.Letter;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LetterPresenter extends BasePresenter<ILetterView> {

    private RxFragment fragment;

    public LetterPresenter(RxFragment fragment) {
        super();
        this.fragment=fragment;
    }

    /**
     * 获取私信消息
     */
    public void messageLetter(){
        JSONObject panam = new JSONObject();
        try {
            // memberId is read from shared preferences under user_id. The fragment's sign-in check
            // uses UserDatas instead.
            panam.put("memberId",SharedUtil.instance().getLong("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(fragment, RequestsURL.messageLetter(), panam.toString(),
                new DefaultObserver() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {

                        List<Letter> letterList = new ArrayList<>();
                        try {
                            // The data object is turned back into JSON with Gson so org.json can
                            // reach lettersList. Each element is then mapped to Letter with Gson.
                            JSONArray letterArray = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()))
                                    .getJSONArray("lettersList");
                            for (int i=0;i<letterArray.length();i++){
                                Letter letter = Tools.getGson().fromJson(
                                        letterArray.getJSONObject(i).toString(),Letter.class);
                                letterList.add(letter);
                            }
                            // Reached only if the whole array parses. Any exception is logged, and
                            // the view is left unchanged.
                            mView.setLetterList(letterList);
                        }catch (Exception e){
                            e.printStackTrace();
                            MyLogUtils.i("私信解析错误");
                        }
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {
                        // A failure whose message contains the no-data text is passed on as null
                        // so the view shows its empty state. Other failures become a toast.
                        if (baseBean.getMessage().contains("暂无数据")){
                            mView.setLetterList(null);
                        }else {
                            ToastUtils.showToast(baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onException(int error, String errorMeg) {
                    }
                });
    }

    /**
     * 删除私信
     */
    public void priletterDelete(long friendId, final int position){
        // The server is told only the member and the friend. position never leaves the app and is
        // carried just to tell the view which row to remove.
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId",SharedUtil.instance().getLong("user_id"));
            panam.put("friendId",friendId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(fragment, RequestsURL.priletterDelete(), panam.toString(),
                new DefaultObserver() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // position is the index from the time of the swipe, passed back unchanged.
                        mView.delete(position);
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {
                        // On failure the row stays in the list, and the server's message is shown.
                        ToastUtils.showToast(baseBean.getMessage());
                    }

                    @Override
                    public void onException(int error, String errorMeg) {
                    }
                });
    }
}
