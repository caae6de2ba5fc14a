/*
 * Sends the star detail, attention and add-to-list requests for the star page as JSON POST bodies
 * through OpickLoader. Each method builds its body, posts it, and on success calls back into the
 * attached view. On failure each one shows the server message as a toast.
 */
package com.dortator.pandastory.mvp.homepage.starparticulars;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.StarParticularsList;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.Tools;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class StarParticularsPresenter extends BasePresenter<StarParticularsView> {
    /**
     * Passed to OpickLoader with each request and used as the toast context.
     */
    private RxAppCompatActivity activity;

    public StarParticularsPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds a body such as {"id":"…","memberId":5,"page":2,"pageNum":10}; if building it fails,
     * an empty string is posted.
     */
    public void httpStarParticulars(String id, long memberid, int page, int page_num) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
            data.put("memberId", memberid);
            data.put("page", page);
            data.put("pageNum", page_num);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.starParticulars(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                JSONObject listArray = null;
                StarParticularsList reader = null;
                try {
                    // The response data is turned back into JSON and its "star" object is mapped
                    // to StarParticularsList; a missing "star" key throws, so reader stays null.
                    String obj = Tools.getGson().toJson(baseBean.getDatas());

                    listArray = new JSONObject(obj).getJSONObject("star");
                    reader = Tools.getGson().fromJson(listArray.toString(), StarParticularsList.class);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The view is called even when reader is null, and its setData ignores a null
                // result.
                mView.setData(reader);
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
     * The activity passes the star's id as fansId and the attention status it wants; success makes
     * the view reload page 1.
     */
    public void httpAttention(String fansId, long memberid,String attentionStatus){
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("fansId",fansId);
            data.put("memberId", memberid);
            data.put("attentionStatus", attentionStatus);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.starAttention(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.attentionOK();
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
     * muziklandId is the chosen entry from the user's item-like list and productionId is the
     * story's proId; success calls addOK.
     */
    public void httpAddSingle(String muziklandId,String productionId){
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("muziklandId",muziklandId);
            data.put("productionId",productionId);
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
                Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });

    }

}
