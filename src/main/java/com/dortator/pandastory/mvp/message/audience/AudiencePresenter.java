/*
 * Loads the current member's audience from the server and hands it to the view. messageAudience
 * posts the member id stored under "user_id". On success it parses the "memberList" array into
 * Audience objects for setAudienceList. A no-data failure is passed on as a null list, and other
 * failures are shown as a toast.
 */
package com.dortator.pandastory.mvp.message.audience;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.Audience;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudiencePresenter extends BasePresenter<IAudienceView> {
    private RxFragment fragment;

    public AudiencePresenter(RxFragment fragment) {
        this.fragment = fragment;
    }

    public void messageAudience() {
        JSONObject panam = new JSONObject();

        try {
            // The id is read from SharedUtil, not from UserDatas, which the fragment checks before
            // calling.
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(fragment, RequestsURL.messageAudience(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                List<Audience> audienceList = new ArrayList<>();
                try{
                    // The payload is turned back into JSON text with Gson and reparsed as a
                    // JSONObject so the array can be read by key.
                    JSONObject datas = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    JSONArray audienceArray = datas.getJSONArray("memberList");
                    for (int i = 0; i < audienceArray.length(); i++) {
                        Audience audience = Tools.getGson().fromJson(audienceArray.getJSONObject(i).toString(), Audience.class);
                        audienceList.add(audience);
                    }
                    mView.setAudienceList(audienceList);
                }catch (Exception e){
                    e.printStackTrace();
                    MyLogUtils.i("听众解析错误");
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
               // A failure message containing the no-data text means there is no audience, so null
               // is sent as an empty list; any other message is shown as a toast.
               if(baseBean.getMessage().contains("暂无数据")){
                   mView.setAudienceList(null);
               }else{
                   ToastUtils.showToast(baseBean.getMessage());
               }
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }
}
