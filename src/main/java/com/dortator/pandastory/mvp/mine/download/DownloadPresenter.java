/*
 * Sends the request that adds a story to one of the user's listening lists and reports the outcome
 * with a toast. The activity passed in is the context for the network call and the failure toast;
 * the view interface has no callbacks, so results reach only the user.
 */
package com.dortator.pandastory.mvp.mine.download;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPresenter extends BasePresenter<IDownloadView> {

    private RxAppCompatActivity activity;

    public DownloadPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 加入听单
     *
     * @param muziklandId  //听单ID
     * @param productionId //作品ID
     */
    public void httpAddSingle(String muziklandId, String productionId) {
        // If building the JSON fails, the body stays empty and is still posted.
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
                ToastUtils.showToast("加入听单成功!");

            }

            @Override
            public void onFail(BaseBean baseBean) {
                // On failure the message from the server's response is shown.
                Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // Exceptions produce no message to the user.
            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }
}
