/*
 * Backs the play screen's PlaySongView with network calls. Each public method builds a small JSON
 * body from its arguments, posts it through OpickLoader to one RequestsURL endpoint using the held
 * activity, and turns the reply into one view callback on mView, the view field this class
 * inherits. Replies arrive as a BaseBean whose datas object is round-tripped through Gson into
 * org.json. This lets one named field, such as commentsList, thumbsList or prosList, be picked out
 * and mapped to a bean. Failures mostly surface as toasts of the server message, and code 200010
 * suppresses that toast where it is checked. No method depends on another having run first; the
 * only shared state is the activity and mView.
 */
package com.dortator.pandastory.mvp.homepage.play.playsong;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.CommentList;
import com.dortator.pandastory.bean.Give;
import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.bean.Mine;
import com.dortator.pandastory.bean.PlayData;
import com.dortator.pandastory.bean.Reader;
import com.dortator.pandastory.bean.ShareData;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaySongPresenter extends BasePresenter<PlaySongView> {
    /**
     * Passed to every OpickLoader call and used as the context for each toast and analytics event
     * in this class.
     */
    private RxAppCompatActivity activity;

    public PlaySongPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Requests play details for productionId on behalf of user_id. On success the whole datas
     * object, not a sub-field, is mapped to PlayData and handed to setPlayData.
     */
    public void httpPlay(long user_id,String productionId) {
        String pa="";
        JSONObject data=new JSONObject();
        try {
            data.put("memberId",user_id);
            data.put("productionId",productionId);
            pa=data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.play(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                PlayData reader = null;
                try {
                    // datas is serialized back to JSON text and re-parsed, so a reply that is not
                    // a JSON object throws JSONException and leaves reader null. The view then
                    // receives null rather than no call.
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    reader = Tools.getGson().fromJson(json.toString(), PlayData.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Skips the update when mView is null; the parsed result is then dropped.
                if (mView!=null)
                    mView.setPlayData(reader);
            }

            // A server-reported failure toasts its message. onException is empty, so transport
            // errors reach the view through no callback at all.
            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(activity, baseBean.getMessage() , Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    /**
     * Posts a new comment with content on proId. Success only calls commentOK; the reply body is
     * not read.
     */
    public void httpComment(long user_id, String proId , String content){
        String pa="";
        JSONObject data=new JSONObject();
        try {
            data.put("memberId",user_id);
            data.put("proId",proId);
            data.put("content",content);
            pa=data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.stayComment(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.commentOK();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Code 200010 fails silently; any other code toasts the server message, and
                // neither case calls the view.
                if (!baseBean.getCode().equals("200010"))
                    Toast.makeText(activity, baseBean.getMessage() , Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }


    /**
     * Paged overload that fetches comments for proId; page and pageNum are passed through
     * unchanged. Each entry of the reply's commentsList array is mapped to CommentList.
     */
    public void httpComment(long user_id, String proId , int page, int pageNum) {
        String pa="";
        JSONObject data=new JSONObject();
        try {
            data.put("memberId",user_id);
            data.put("proId",proId);
            data.put("page",page );
            data.put("pageNum", pageNum);
            pa=data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.comment(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                List<CommentList> homeLists = new ArrayList<>();
                CommentList reader = null;
                try {
                    JSONArray listArray = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()))
                            .getJSONArray("commentsList");

                    // If getJSONObject throws partway, the loop ends but items already added are
                    // kept, so the view can receive a partial page. A missing commentsList key
                    // gives an empty list.
                    for (int i = 0; i < listArray.length(); i++) {
                        reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), CommentList.class);
                        homeLists.add(reader);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mView!=null)
                    mView.setList(homeLists);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Code 200010 delivers an empty list instead of a toast. Other codes toast and
                // make no setList call, so the view keeps what it showed.
                if (!baseBean.getCode().equals("200010"))
                    Toast.makeText(activity, baseBean.getMessage() , Toast.LENGTH_SHORT).show();
                else
                {
                    List<CommentList> homeLists = new ArrayList<>();
                    if (mView!=null)
                        mView.setList(homeLists);
                }
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    /**
     * Fetches the reader record for proId and hands it to setSpeack. It is the only request here
     * that sends no memberId.
     */
    public void httpMySpeack(String proId) {
        String pa="";
        JSONObject data=new JSONObject();
        try {
            data.put("proId",proId);
            pa=data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.mySpeack(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
               Reader reader = null;
                try {
                    // A missing reader key throws JSONException, leaving reader null, which is
                    // still passed to setSpeack.
                    JSONObject readerJosn =new JSONObject(Tools.getGson().toJson(baseBean.getDatas()))
                            .getJSONObject("reader");

                        reader = Tools.getGson().fromJson(readerJosn.toString(), Reader.class);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mView!=null)
                    mView.setSpeack(reader);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(activity, baseBean.getMessage() , Toast.LENGTH_SHORT).show();
            }

            // Unlike the other requests, transport errors are toasted here too, using errorMeg.
            @Override
            public void onException(int error, String errorMeg) {

                Toast.makeText(activity, errorMeg , Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches one page of thumbs for proId. The reply's thumbsList entries are mapped to Give and
     * delivered through setList_give, with the same partial-page behaviour as the comment list.
     */
    public void httpGive(String proId , int page, int pageNum){
        String pa="";
        JSONObject data=new JSONObject();
        try {
            data.put("proId",proId);
            data.put("page", page );
            data.put("pageNum", pageNum);
            pa=data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.give(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                List<Give> homeLists = new ArrayList<>();
                Give reader = null;
                try {
                    JSONArray listArray = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()))
                            .getJSONArray("thumbsList");

                    for (int i = 0; i < listArray.length(); i++) {
                        reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), Give.class);
                        homeLists.add(reader);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
               mView.setList_give(homeLists);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Same rule as the comment list: 200010 delivers an empty list, and other codes
                // only toast.
                if (!baseBean.getCode().equals("200010"))
                    Toast.makeText(activity, baseBean.getMessage() , Toast.LENGTH_SHORT).show();
                else
                {
                    List<Give> homeLists = new ArrayList<>();
                    mView.setList_give(homeLists);
                }

            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    /**
     * Sends commentId on behalf of memberId. Success calls commentAtt without reading the reply;
     * failures follow the 200010 silent rule.
     */
    public void httpCommentAtt(long memberId,String commentId) {
        String pa="";
        JSONObject data=new JSONObject();
        try {
            data.put("memberId",memberId);
            data.put("commentId",commentId);
            pa=data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.comment_att(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.commentAtt();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                if (!baseBean.getCode().equals("200010"))
                    Toast.makeText(activity, baseBean.getMessage() , Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    /**
     *
     * @param proId              点赞对象id
     * @param type          类型
     */
    public void httpPraise(final long memberId, String proId , final int type) {
        // type is never sent to the server. It is captured (hence final) and echoed to praiseOK on
        // success so the caller's own value comes back unchanged.
        String pa="";
        JSONObject data=new JSONObject();
        try {
            data.put("memberId",memberId);
            data.put("proId",proId);

            pa=data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.praise(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The praise analytics event is logged only on success, before the view callback.
                MobclickAgent.onEvent(activity, UMUtils.praise);
                mView.praiseOK(type);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(activity, baseBean.getMessage() , Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    /**
     * Sends giftsNum of giftId from memberId to authorId for proId, with coinsCount. No
     * client-side check relates these values; all six are sent as given.
     */
    public void httpShendGift(String authorId, String proId , long memberId, int giftId, int giftsNum, int coinsCount) {
        String pa="";
        JSONObject data=new JSONObject();
        try {
            data.put("authorId",authorId);
            data.put("proId",proId);
            data.put("memberId",memberId);
            data.put("giftId",giftId);
            data.put("giftsNum",giftsNum);
            data.put("coinsCount",coinsCount);
            pa=data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.shedGift(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // Success toasts a fixed confirmation, logs the reward event, then calls
                // shendGiftOK, in that order.
                Toast.makeText(activity, "送礼成功" , Toast.LENGTH_SHORT).show();
                MobclickAgent.onEvent(activity, UMUtils.reward);
                mView.shendGiftOK();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                String code = baseBean.getCode();
                // Code 200002 additionally calls noMomney. The server message is toasted for every
                // failure code, this one included.
                if ("200002".equals(code)){
                    mView.noMomney();
                }
                Toast.makeText(activity, baseBean.getMessage() , Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }


    /**
     * 获取其他专辑/声音
     */

    public void httpOther(String authorId, String proId , int page, int pageNum, long memberId) {
        // Posts authorId, proId, paging values and memberId. The reply's prosList entries are
        // mapped to HomeList for setHomeList.
        String pa="";
        JSONObject data=new JSONObject();
        try {
            data.put("authorId",authorId);
            data.put("proId",proId );
            data.put("page",page );
            data.put("pageNum", pageNum);
            data.put("memberId", memberId);
            pa=data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.other(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                List<HomeList> homeLists = new ArrayList<>();
                HomeList reader = null;
                try {
                    JSONArray listArray = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()))
                            .getJSONArray("prosList");

                    for (int i = 0; i < listArray.length(); i++) {
                        reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), HomeList.class);
                        homeLists.add(reader);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mView.setHomeList(homeLists);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Every server failure ends with setHomeList(null), whatever its code; 200010 only
                // suppresses the toast. A successful reply with no items gives an empty list
                // instead, so null marks failure.
                if (!baseBean.getCode() .equals("200010"))
                    Toast.makeText(activity, baseBean.getMessage() , Toast.LENGTH_SHORT).show();
                mView.setHomeList(null);
            }

            @Override
            public void onException(int error, String errorMeg) {
                // Transport errors also report null, so the view hears back on every outcome of
                // this request.
                mView.setHomeList(null);
            }
        });
    }

    /**
     * 关注
     * @param fansId       关注的用户id
     * @param memberid    用户id
     * @param attentionStatus 关注状态
     */
    public void httpAttention(long fansId,long memberid,final String attentionStatus) {
        // attentionStatus is sent as given and echoed unchanged to attOK; this presenter neither
        // interprets nor toggles it.
        String pa="";
        JSONObject data=new JSONObject();
        try {
            data.put("fansId",fansId);
            data.put("memberId",memberid );
            data.put("attentionStatus",attentionStatus );
            pa=data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.starAttention(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.attOK(attentionStatus);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(activity, baseBean.getMessage() , Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }
    /**
     * 添加到我的专辑
     */

    public void httpAddSingle(String muziklandId, String productionId) {
        // Adds productionId to the entry identified by muziklandId. Success calls addOK without
        // reading the reply.
        String pa="";
        JSONObject data=new JSONObject();
        try {
            data.put("muziklandId",muziklandId);
            data.put("productionId",productionId);
            pa=data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.starAddSingle(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.addOK();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(activity, baseBean.getMessage() , Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }


    /**
     * Builds a share request of type product for productId. memberId comes from the stored user_id
     * rather than a parameter.
     */
    public void getShareData(String productId) {

        JSONObject panam = new JSONObject();

        try {
            panam.put("id", productId);
            panam.put("type", "product");
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply's nested result object is what maps to ShareData.
        OpickLoader.onPostBody(activity, RequestsURL.share(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The share event is logged as soon as the request succeeds and before parsing, so
                // it counts even when parsing fails.
                MobclickAgent.onEvent(activity, UMUtils.share);
                try {
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    ShareData shareData = Tools.getGson().fromJson(json.getJSONObject("result").toString(),ShareData.class);
                    mView.toShare(shareData);
                }catch (Exception e){
                    e.printStackTrace();
                    MyLogUtils.i("分享解析错误");
                }

            }

            @Override
            public void onFail(BaseBean baseBean) {

                // The failure message goes through ToastUtils rather than a Toast built on the
                // activity.
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    /**
     * Reads the stored user's profile from the reply's personInfo object and passes only its coins
     * value to setBambooCount.
     */
    public void personalIndex() {
        JSONObject panam = new JSONObject();

        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OpickLoader.onPostBody(activity, RequestsURL.personalIndex(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                try {
                    JSONObject mineJson = new JSONObject(Tools.getGson().toJson(baseBean.getDatas())).getJSONObject("personInfo");
                    Mine mine = Tools.getGson().fromJson(mineJson.toString(), Mine.class);
                    mView.setBambooCount(mine.getCoins());
                }catch (Exception e){
                    e.printStackTrace();
                    MyLogUtils.i("解析错误");
                }

            }

            // Failures and transport errors are both silent, so the view keeps whatever count it
            // already showed.
            @Override
            public void onFail(BaseBean baseBean) {

            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

}
