/*
 * Fetches the profile page's data from the server and hands it to the view. Each of the three
 * requests builds a JSON body from the stored user_id and posts it through OpickLoader, with the
 * fragment as owner. In onSuccess it converts the response's datas back to JSON and takes one key:
 * personInfo becomes a Mine for setMine, photosList becomes URLs for setPhotoList, and result
 * becomes ShareData for toShare. A parse error is logged and the view is not called. Failures are
 * silent, except for the share request, which toasts the server's message.
 */
package com.dortator.pandastory.mvp.fragment.main_mine;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.Mine;
import com.dortator.pandastory.bean.ShareData;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MainMinePresenter extends BasePresenter<IMainMineView> {

    /**
     * This fragment is passed to every request and supplies the context for the share analytics
     * event.
     */
    private RxFragment fragment;

    public MainMinePresenter(RxFragment fragment) {
        this.fragment = fragment;
    }

    public void personalIndex() {//个人主页
        JSONObject panam = new JSONObject();
        try {

            panam.put("memberId", SharedUtil.instance().getLong("user_id"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the JSON text, so user 42 sends {"memberId":42}.
        OpickLoader.onPostBody(fragment,
                RequestsURL.personalIndex(), panam.toString(), new DefaultObserver() {

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        try {
                            // datas has no fixed type, so Gson writes it back to JSON text, and
                            // that text is reparsed so the code can navigate it by key.
                            JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                            // If personInfo is missing, getJSONObject throws; the catch logs it
                            // and setMine is not called.
                            JSONObject mineJson = json.getJSONObject("personInfo");
                            Mine mine = Tools.getGson().fromJson(mineJson.toString(), Mine.class);
                            mView.setMine(mine);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLogUtils.i("粉丝解析错误");
                        }
                    }

                    // An error response is ignored, so the page keeps whatever it showed before.
                    @Override
                    public void onFail(BaseBean baseBean) {

                    }

                    @Override
                    public void onException(int error, String errorMeg) {

                    }
                });
    }

    public void personalPhotos() {//个人相册
        JSONObject panam = new JSONObject();
        try {

            panam.put("memberId", SharedUtil.instance().getLong("user_id"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(fragment,
                RequestsURL.personalPhotos(), panam.toString(), new DefaultObserver() {

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        List<String> photoList = new ArrayList<>();
                        try {
                            JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                            // Each array element is turned into a string, and entries that
                            // StringUtil.isEmpty reports as empty are dropped, so ["a.jpg", "",
                            // "b.jpg"] yields two photos.
                            JSONArray audienceArray = json.getJSONArray("photosList");
                            //防止list里面有空数据
                               String photo = null;
                            for (int i = 0; i < audienceArray.length(); i++) {
                                photo = audienceArray.get(i).toString();
                                if (!StringUtil.isEmpty(photo)) {
                                    photoList.add(photo);
                                }
                            }
                            // An empty array still calls setPhotoList with an empty list, which
                            // clears the strip.
                            mView.setPhotoList(photoList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLogUtils.i("个人相册解析错误");
                        }
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {

                    }

                    @Override
                    public void onException(int error, String errorMeg) {

                    }
                });
    }

    public void getShareData() {
        JSONObject panam = new JSONObject();
        try {
            // Both id and memberId carry the stored user_id, and type is fixed to "person".
            panam.put("id", SharedUtil.instance().getLong("user_id"));
            panam.put("type", "person");
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        OpickLoader.onPostBody(fragment,
                RequestsURL.share(), panam.toString(), new DefaultObserver() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // The analytics event is sent on every successful response before parsing,
                        // so it is counted even when parsing then fails.
                        MobclickAgent.onEvent(fragment.getContext(), UMUtils.share);
                        try {
                            JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));

                            // The "result" object is parsed into ShareData, and toShare opens the
                            // popup only when that value is non-null.
                            ShareData shareData = Tools.getGson().fromJson(json.getJSONObject("result").toString(), ShareData.class);
                            mView.toShare(shareData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLogUtils.i("分享解析错误");
                        }
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {
                        // The only failure handler here that gives the user feedback: it shows the
                        // server's message as a toast.
                        ToastUtils.showToast(baseBean.getMessage());

                    }

                    @Override
                    public void onException(int error, String errorMeg) {

                    }
                });
    }

}
