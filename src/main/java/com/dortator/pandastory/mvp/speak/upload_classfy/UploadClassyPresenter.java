/*
 * Loads the category lists for the classification screen and passes them to the view. type() posts
 * the loadType request. On success, the response data is turned back into JSON and read as an
 * object holding three arrays, and each element becomes a ClassifyItem. Failures and exceptions
 * only show a toast and leave the view untouched.
 */
package com.dortator.pandastory.mvp.speak.upload_classfy;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.mvp.homepage.classify.model.ClassifyItem;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadClassyPresenter extends BasePresenter<IUploadClassfyView> {
    /**
     * This activity is passed to OpickLoader with the request. The view itself is reached through
     * mView.
     */
    private RxAppCompatActivity activity;

    public UploadClassyPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    public void type() {
        OpickLoader.onPost(activity, RequestsURL.loadType(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                List<ClassifyItem> agesList = new ArrayList<>();
                List<ClassifyItem> subjectsList = new ArrayList<>();
                List<ClassifyItem> functionsList = new ArrayList<>();
                // The arrays are read in the order ages, functions, subjects, and a missing key
                // throws and skips the rest. For example, without "functionsList" the ages are
                // filled while functions and subjects stay empty, so the screen hides those two
                // sections.
                try {
                    // getDatas() is serialised back to JSON text so org.json can pick the arrays
                    // by key. This needs the data to serialise as a JSON object.
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    //年龄分类
                    JSONArray arrayAges = json.getJSONArray("agesList");
                    for (int i = 0; i < arrayAges.length(); i++) {
                        ClassifyItem age = Tools.getGson().fromJson(arrayAges.getJSONObject(i).toString(), ClassifyItem.class);
                        // Null results from Gson are dropped, not added.
                        if (age != null)
                            agesList.add(age);
                    }
                    //功能分类
                    JSONArray arrayFunctions = json.getJSONArray("functionsList");
                    for (int i = 0; i < arrayFunctions.length(); i++) {
                        ClassifyItem function = Tools.getGson().fromJson(arrayFunctions.getJSONObject(i).toString(), ClassifyItem.class);
                        if (function != null)
                            functionsList.add(function);
                    }
                    //主题分类
                    JSONArray arraySubjects = json.getJSONArray("subjectsList");
                    for (int i = 0; i < arraySubjects.length(); i++) {
                        ClassifyItem subject = Tools.getGson().fromJson(arraySubjects.getJSONObject(i).toString(), ClassifyItem.class);
                        if (subject != null)
                            subjectsList.add(subject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the catch, so the view always gets three non-null lists, even
                // when parsing stopped early.
                mView.setClassifyList(agesList, subjectsList, functionsList);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Only the server's message is shown. The view receives no lists, so its grids
                // stay as they were set up.
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onException(int error, String errorMeg) {
                ToastUtils.showToast(errorMeg);
            }
        });
    }
}
