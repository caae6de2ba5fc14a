/*
 * Loads and saves the member's profile through OpickLoader and reports results to the attached
 * view in mView. personalInfo posts the stored user id, maps the response's datas to a Mine plus a
 * list of Baby objects and passes both to setInfo. upDatePersonalInfo posts the nickname,
 * signature and any children as JSON; only after that succeeds does it upload a new avatar through
 * uploadPhoto, and updataSuccess is called after the last step that runs. Server failures show the
 * returned message in a toast, while the onException callbacks do nothing.
 */
package com.dortator.pandastory.mvp.mine.perfect_msg;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.Baby;
import com.dortator.pandastory.bean.Mine;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerfectMsgPresenter extends BasePresenter<IPerfectMsgView> {
    /**
     * Context handed to every OpickLoader request.
     */
    private RxAppCompatActivity activity;


    public PerfectMsgPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 获取信息
     */
    public void personalInfo(){
        JSONObject panam=new JSONObject();
        try {
            // An error here is swallowed, so the request is still sent, then without memberId.
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
        } catch (Exception e) {
        }
        OpickLoader.onPostBody(activity, RequestsURL.personalInfo(), panam.toString(),
                new DefaultObserver() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        List<Baby> babyList=new ArrayList<>();
                        try {
                            // datas is turned into JSON text by Gson and parsed as a JSONObject,
                            // so one object feeds both the Mine mapping and the babys array; a
                            // JSONException, for example when datas is not an object, is only
                            // printed and setInfo is not called.
                            JSONObject json=new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                            Mine mine=Tools.getGson().fromJson(json.toString(),Mine.class);
                            // optJSONArray returns null when "babys" is missing, and the baby
                            // list is then left empty.
                            JSONArray babyArray=json.optJSONArray("babys");
                            for(int i=0;babyArray!=null&&i<babyArray.length();i++){
                                Baby baby=Tools.getGson().fromJson(babyArray.getJSONObject(i).toString(),Baby.class);
                                babyList.add(baby);
                            }
                            mView.setInfo(mine,babyList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {
                        ToastUtils.showToast(baseBean.getMessage());
                    }

                    @Override
                    public void onException(int error, String errorMeg) {

                    }
                });
    }

    /**
     * 保存编辑信息
     */
    public void upDatePersonalInfo(Mine mine, Baby baby1, Baby baby2,String imagePath){
        // Builds the body from mine's memberId, nickname and signature plus a babys array of the
        // non-null children, first child first, each with name, gender and birth; with only baby1
        // set the array has one entry, with neither it is empty. A JSON error is swallowed and the
        // partly built body is still sent.
        JSONObject panam=new JSONObject();
        try {
            panam.put("memberId",mine.getMemberId());
            panam.put("nickname",mine.getNickname());
            panam.put("signature",mine.getSignature());
            JSONArray babyArray=new JSONArray();
            if(baby1!=null){
                JSONObject babyJson=new JSONObject();
                babyJson.put("name",baby1.getName());
                babyJson.put("gender",baby1.getGender());
                babyJson.put("birth",baby1.getBirth());
                babyArray.put(babyJson);
            }
            if(baby2!=null){
                JSONObject babyJson=new JSONObject();
                babyJson.put("name",baby2.getName());
                babyJson.put("gender",baby2.getGender());
                babyJson.put("birth",baby2.getBirth());
                babyArray.put(babyJson);
            }
            panam.put("babys",babyArray);
        } catch (Exception e) {
        }
        OpickLoader.onPostBody(activity, RequestsURL.upDatePersonalInfo(), panam.toString(),
                new DefaultObserver() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // With no new photo the save is complete; otherwise the avatar upload runs
                        // next and reports success itself, so the view is told of success once in
                        // either case.
                        if(StringUtil.isEmpty(imagePath)){
                            mView.updataSuccess();
                        }else{
                            uploadPhoto(new File(imagePath));
                        }
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {
                        ToastUtils.showToast(baseBean.getMessage());
                    }

                    @Override
                    public void onException(int error, String errorMeg) {

                    }
                });
    }

    /**
     * 上传头像
     * @param file
     */
    public void uploadPhoto(File file){
        // Uploads the file under the form field name headImg; if this fails, the text fields stay
        // saved and only the failure message is shown.
        OpickLoader.uploadPhoto(activity, RequestsURL.headUpload(),file,"headImg",
                new DefaultObserver() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        mView.updataSuccess();
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {
                        ToastUtils.showToast(baseBean.getMessage());
                    }

                    @Override
                    public void onException(int error, String errorMeg) {

                    }
                });
    }
}
