/*
 * Fetches one page of the voice home data and splits it into Reader and Subject lists for
 * IMainVoiceView. speakIndex posts a JSON body with the page number and a fixed page size of 10.
 * On success it converts the response data to org.json, maps each array element back to a bean
 * with Gson, and calls the view. Subjects are forwarded only for the first page, while readers are
 * forwarded for every page.
 */
package com.dortator.pandastory.mvp.fragment.main_voice;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.Reader;
import com.dortator.pandastory.bean.Subject;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainVoicePresenter extends BasePresenter<IMainVoiceView> {

    private RxFragment fragment;

    public MainVoicePresenter(RxFragment fragment) {
        this.fragment = fragment;
    }

    public void speakIndex(final int page){
        JSONObject panam = new JSONObject();
        try {
            panam.put("page",page);
            // Page size 10; the fragment treats any reply shorter than this as the last page.
            panam.put("pageNum",10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(fragment, RequestsURL.speakIndex(), panam.toString(),
                new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                List<Reader> readerList = new ArrayList<>();
                List<Subject> subjectList = new ArrayList<>();

                try {
                    // getDatas is serialized to JSON text with Gson and reparsed, so its "readers"
                    // and "subjects" arrays can be read by key.
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));

                    JSONArray readerArray = json.getJSONArray("readers");
                    for (int i = 0; i < readerArray.length(); i++) {
                        Reader reader = Tools.getGson().fromJson(
                                readerArray.getJSONObject(i).toString(), Reader.class);
                        readerList.add(reader);
                    }

                    JSONArray subjectArray = json.getJSONArray("subjects");
                    for (int i = 0; i < subjectArray.length(); i++) {
                        Subject subject = Tools.getGson().fromJson(
                                subjectArray.getJSONObject(i).toString(), Subject.class);
                        subjectList.add(subject);
                    }

                    // Later pages leave the subject grid as page 1 set it.
                    if(page<=1){
                        mView.setSubjects(subjectList);
                    }
                    mView.setReaders(readerList);

                } catch (Exception e) {
                    // A missing "readers" or "subjects" key or a malformed element throws before
                    // the view calls, so neither view method runs and the page is dropped.
                    e.printStackTrace();
                    MyLogUtils.i("推荐读本解析错误");
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMessage());
            }

            // Exceptions are ignored here, and nothing is shown to the user.
            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }


}
