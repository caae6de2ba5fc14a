/*
 * Loads the two label sets the category screen can show and hands each response to
 * ClassifyView.setList as a JSONObject. Both methods post with no body to their own endpoint. Each
 * writes getDatas() out again with Gson so it can be read with org.json, and on failure shows the
 * server message as a short toast. Per their doc comments, httpLiserSingleList loads song labels
 * and type loads story labels. ClassifyActivity calls one of them according to its launch mode.
 */
package com.dortator.pandastory.mvp.homepage.classify;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.Tools;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyPresenter extends BasePresenter<ClassifyView> {
    private RxAppCompatActivity activity;

    public ClassifyPresenter(RxAppCompatActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 得到歌曲标签
     */
    public void httpLiserSingleList() {
        OpickLoader.onPost(activity, RequestsURL.classification(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                JSONObject json = null;
                try {
                    // If conversion fails, json stays null and setList still receives null.
                    json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mView.setList(json);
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
     * 得到故事标签
     */
    public void type() {
        OpickLoader.onPost(activity, RequestsURL.loadType(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                JSONObject json = null;
                try {
                    json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mView.setList(json);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // Loader exceptions leave the view without any setList call.
            @Override
            public void onException(int error, String errorMeg) {
            }
        });
    }





}
