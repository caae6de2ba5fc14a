/*
 * Builds paged request bodies for a subject or for one of its second-level subjects and posts them
 * through OpickLoader. Each response's data is re-encoded with Gson, read with org.json and
 * decoded into Reader and SecondSubject objects. The results reach the view tagged with the
 * requested page. Every request asks for 10 items per page, which is the size the view uses to
 * detect the last page.
 */
package com.dortator.pandastory.mvp.speak.reader;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.Reader;
import com.dortator.pandastory.bean.SecondSubject;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaderPresenter extends BasePresenter<IReaderView> {
    /**
     * Handed to every OpickLoader request.
     */
    private RxAppCompatActivity activity;

    public ReaderPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }


    /**
     * 本册读本
     */
    public void subjectReaders(long subjectId, final int firstPage, String jumpType, String type) {

        JSONObject panam = new JSONObject();
        try {
            // For "classify" the subject goes under "id" along with the type; any other jumpType,
            // including null, sends it as "subjectId".
            if("classify".equals(jumpType)){
                panam.put("id", subjectId);
                panam.put("type",type);
            }else{
                panam.put("subjectId", subjectId);
            }
            panam.put("page", firstPage);
            // Must stay in step with the check for fewer than 10 readers in
            // ReaderActivity.setReaders.
            panam.put("pageNum", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The lists are created before the request so a failure can still pass empty lists to the
        // view.
        final List<Reader> readerList = new ArrayList<>();
        final List<SecondSubject> secondSubjectList = new ArrayList<>();
        // Only "speak" uses the subjectReaders endpoint; every other jumpType goes to readerType.
        OpickLoader.onPostBody(activity, "speak".equals(jumpType) ? RequestsURL.subjectReaders() :RequestsURL.readerType(), panam.toString(), new DefaultObserver<BaseBean>() {
            @Override
            public void onException(int error, String errorMeg) {
            }

            @Override
            public void onSuccess(BaseBean baseBean) {
                try {
                    // The data object is turned back into JSON text so org.json can walk the
                    // "results" and "secondSubjects" arrays.
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    JSONArray readerArray = json.getJSONArray("results");
                    int i;
                    for (i = 0; i < readerArray.length(); i++) {
                        Reader reader = Tools.getGson().fromJson(readerArray.getJSONObject(i).toString(), Reader.class);
                        readerList.add(reader);
                    }
                    // If either array is missing, getJSONArray throws, the exception is logged,
                    // and neither view method runs.
                    JSONArray secondSubjectArray = json.getJSONArray("secondSubjects");
                    for (i = 0; i < secondSubjectArray.length(); i++) {
                        SecondSubject secondSubject = Tools.getGson().fromJson(secondSubjectArray.getJSONObject(i).toString(), SecondSubject.class);
                        secondSubjectList.add(secondSubject);
                    }
                    // Readers are delivered before the subject grid, both with the requested page.
                    mView.setReaders(readerList, firstPage);
                    mView.setSecondSubjects(secondSubjectList,firstPage);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogUtils.i("读本解析错误");
                }

            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Empty lists on failure make page 1 show the empty view and turn off load-more.
                mView.setReaders(readerList, firstPage);
                mView.setSecondSubjects(secondSubjectList,firstPage);
                ToastUtils.showToast(baseBean.getMessage());
            }
        });

    }

    /**
     * 小分类读本
     */
    public void secsubjectReaders(long subjectId, long secondSubjectId, final int secondPage, String jumpType, String type) {

        JSONObject panam = new JSONObject();
        try {
            // The request always sends both ids; jumpType and type are not added to this body.
            panam.put("subjectId", subjectId);
            panam.put("secondsubjectId", secondSubjectId);
            panam.put("page", secondPage);
            panam.put("pageNum", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final List<Reader> readerList = new ArrayList<>();
        // Always uses the second-subject endpoint, whose response holds readers under
        // "readersList".
        OpickLoader.onPostBody(activity, RequestsURL.secsubjectReaders(), panam.toString(), new DefaultObserver<BaseBean>() {
            @Override
            public void onException(int error, String errorMeg) {
            }

            @Override
            public void onSuccess(BaseBean baseBean) {
                try {
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    JSONArray readerArray = json.getJSONArray("readersList");
                    int i;
                    for (i = 0; i < readerArray.length(); i++) {
                        Reader reader = Tools.getGson().fromJson(readerArray.getJSONObject(i).toString(), Reader.class);
                        readerList.add(reader);
                    }
                    mView.setReaders(readerList, secondPage);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogUtils.i("读本解析错误");
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMessage());
                // The empty list stops paging and, on page 1, shows the empty view.
                mView.setReaders(readerList, secondPage);
            }
        });

    }

}
