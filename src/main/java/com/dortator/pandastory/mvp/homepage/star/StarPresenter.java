/*
 * Makes the two network calls behind StarActivity and turns each reply into view callbacks.
 * httpText posts to the star list URL, re-serializes the reply's datas with Gson, reads its
 * starsList array into StarList objects and passes them to setData. httpSingleListStory posts the
 * body {"id": id} to the star play URL and passes the datas to playall as a JSONObject, or as null
 * when they cannot be parsed. Failures show the server message as a toast; exceptions produce no
 * feedback.
 */
package com.dortator.pandastory.mvp.homepage.star;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.StarList;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.Tools;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明星播放
 */
public class StarPresenter extends BasePresenter<StarView> {

    /**
     * Passed to every OpickLoader call and used as the toast context.
     */
    private RxAppCompatActivity activity;

    public StarPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    public void httpText() {
        OpickLoader.onPost(activity, RequestsURL.starList(),
                new DefaultObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // Starts empty, so on a JSONException the view still gets a list holding
                        // the entries parsed before the error.
                        List<StarList> seachTexts = new ArrayList<StarList>();

                        try {
                            // The datas are turned back into a JSON string so org.json can read
                            // them whatever type getDatas returns.
                            JSONObject jsonObject = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                            JSONArray listArray = jsonObject.getJSONArray("starsList");
                            StarList reader;
                            for (int i = 0; i < listArray.length(); i++) {
                                reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), StarList.class);
                                seachTexts.add(reader);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // setData is called even after a parse error, and never receives null from
                        // here.
                        mView.setData(seachTexts);
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {
                        Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    // Nothing is shown and the view is not called, so the list stays as it was.
                    @Override
                    public void onException(int error, String errorMeg) {

                    }
                });
    }

    public void httpSingleListStory(String id) {
        JSONObject data = new JSONObject();
        // If building the body fails, pa stays empty and that empty string is posted.
        String pa = "";
        try {
            data.put("id", id);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.starPlay(),
                pa, new DefaultObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // playall receives null when parsing failed; StarActivity then still shows
                        // the dialog but plays nothing on confirm.
                        mView.playall(jsonObject);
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
