/*
 * Sends one request that deletes stories from a list, and reports the outcome to the attached
 * StoryListView. The JSON body carries the list id, the comma-joined story ids and the current
 * user id. On success mView.deleteOK lets the screen drop the checked rows. On failure the
 * server's message is shown as a toast, and exceptions are ignored.
 */
package com.dortator.pandastory.mvp.homepage.storylist;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.user.UserDatas;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryListPresenter extends BasePresenter<StoryListView> {
    private RxAppCompatActivity activity;

    public StoryListPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    public void deleteLiserSingle(String muziklandId, String productionIds) {
        String pa = "";
        // If building the JSON fails, pa stays an empty string and that empty body is still
        // posted.
        JSONObject data = new JSONObject();
        try {
            data.put("muziklandId", muziklandId);
            data.put("productionIds", productionIds);
            // The member id comes from UserDatas at call time, so the request goes out under
            // whoever is logged in at that moment.
            data.put("memberId", UserDatas.getInstance().getUser_id());

            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The activity is passed to the loader alongside the request, and it is also the context
        // for the failure toast.
        OpickLoader.onPostBody(activity, RequestsURL.deletStory(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.deleteOK();

            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int code, String msg) {


            }
        });
    }
}
