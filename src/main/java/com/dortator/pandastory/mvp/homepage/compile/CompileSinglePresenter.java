/*
 * Sends the edit screen's three requests through OpickLoader: a detail lookup, a name and status
 * update, and a cover upload, each keyed by muziklandId. Results go to the attached
 * CompileSingleView. A server failure shows the returned message as a Toast. Exceptions show
 * nothing, except for the cover upload, which reports failure so the view can hide its loader.
 */
package com.dortator.pandastory.mvp.homepage.compile;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.Tools;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CompileSinglePresenter extends BasePresenter<CompileSingleView>{
    private RxAppCompatActivity activity;


    public CompileSinglePresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    //听单详情
    public void httpParticularsSingleList(String muziklandId) {

        // If building the JSON fails, the body stays "".
        String pa = "";

        JSONObject data = new JSONObject();
        try {
            data.put("muziklandId", muziklandId);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OpickLoader.onPostBody(activity, RequestsURL.particularsleList(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {


                JSONObject json = null;
                try {
                    // The datas object is written out with Gson and parsed into an org.json object
                    // so the view can read fields by key; if parsing fails, json stays null and
                    // setData receives null.
                    json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mView.setData(json);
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




    //更新听单名字和状态
    public void httpUpdateSingle(String muziklandId,String name,String status) {

        String pa = "";

        JSONObject data = new JSONObject();
        try {
            data.put("muziklandId", muziklandId);
            data.put("name", name);
            data.put("status", status);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OpickLoader.onPostBody(activity, RequestsURL.updateSingle(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {


                try {
                    new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 0 tells the view that a rename, not a cover upload, finished.
                mView.updateOK(0);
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

    //更新听单封面
    public void httpUpdateSingleCover(String muziklandId, File file) {


        // The file is sent under the "cover" field together with the list id.
        OpickLoader.updateSingleCover(activity, RequestsURL.updateSingleCover(), file, "cover", muziklandId, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {


                try {
                    new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // updateOK runs first and starts the reload and broadcast; uploadSuccess then
                // hides the loader and shows the result.
                mView.updateOK(1);
                mView.uploadSuccess( true);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                mView.uploadSuccess(false);

            }

            @Override
            public void onException(int error, String errorMeg) {
                // Reporting failure here lets the view hide its loader even when no server answer
                // arrived.
                mView.uploadSuccess(false);
            }


        });
    }
}
