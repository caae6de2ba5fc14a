/*
 * Holds process-wide user state in one lazily created instance: the user id and phone, four name
 * strings, WeChat login values, cached story and like lists, and a fixed gift table. Scalar values
 * are written through to a private SharedPreferences file and read back lazily whenever the
 * in-memory copy is empty, so init must run before any of them is read or written. The name
 * strings are stored under keys suffixed with the user id, which keeps a separate set for each
 * user on the same device. The download helpers hand their work to DownStoryUtil after a storage
 * permission check.
 */
package com.dortator.pandastory.utils.user;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.DownStory;
import com.dortator.pandastory.bean.GiftLists;
import com.dortator.pandastory.bean.ItemLike;
import com.dortator.pandastory.bean.SingleStory;
import com.dortator.pandastory.bean.SpeakOpus;
import com.dortator.pandastory.network.DownStoryUtil;
import com.dortator.pandastory.utils.app.FileManager;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class UserDatas {
    private static UserDatas userDatas;
    private Context context;
    private IWXAPI WX_API;
    public static final String PACKET_NAME = "com.dortator.pandastory";
    public static String chengeData = PACKET_NAME + ".ChengeData";
    private SharedPreferences preferences;
    private long user_id;
    private SpeakOpus opus;
    private List<ItemLike> itemLikes = new ArrayList<>();
    private List<ItemLike> itemLikes_coll = new ArrayList<>();
    private List<SingleStory> stories = new ArrayList<>();

    private OkHttpClient mOkHttpClient;
    private List<GiftLists> giftLists = new ArrayList<>();
    private String user_phone = "";

    private String al_name = "", WX_name = "", QQ_name = "", WB_name = "";


    public List<ItemLike> getItemLikes_coll() {
        return itemLikes_coll;
    }

    public void setItemLikes_coll(List<ItemLike> itemLikes_coll) {
        this.itemLikes_coll = itemLikes_coll;
    }

    public void addItemLikes_coll(List<ItemLike> itemLikes_coll) {
        // Appends to whatever list is currently held, including one set through setItemLikes_coll.
        this.itemLikes_coll.addAll(itemLikes_coll);
    }

    private void UserDatas() {
    }

    public SpeakOpus getOpus() {
        return opus;
    }

    public void setOpus(SpeakOpus opus) {
        this.opus = opus;
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards; it is not
     * initialised until init is called.
     */
    public static UserDatas getInstance() {
        if (userDatas == null) {
            userDatas = new UserDatas();
        }
        return userDatas;
    }

    public static String WX_APPID = "YOUR_WX_APP_ID";//微信APP_ID

    /**
     * Creates and registers the API handle only once; later calls, even with another context, keep
     * the first handle.
     */
    private void WXinit(Context context) {
        if (WX_API == null) {
            WX_API = WXAPIFactory.createWXAPI(context, WX_APPID, true);
            WX_API.registerApp(WX_APPID);
        }
    }

    /**
     * Opens the preferences file named after the package and fills the gift list. Every accessor
     * that touches preferences needs this to have run first. Calling it again appends another
     * eleven gifts, because initGift does not clear the list.
     */
    public void init(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PACKET_NAME, Context.MODE_PRIVATE);
        initGift();
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
        // commit writes synchronously on the calling thread, and its success result is ignored.
        preferences.edit().putString("user_phone", user_phone).commit();
    }

    public String getUser_phone() {
        // An empty in-memory value counts as not loaded, so the stored value is read instead. An
        // empty stored value makes the getter read preferences on every call.
        if (user_phone == null || "".equals(user_phone)) {
            user_phone = preferences.getString("user_phone", "");
        }
        return user_phone;
    }

    public void setAl_name(String al_name) {
        this.al_name = al_name;
        // The key includes the current user id: for user 42 this name is stored under al_name42,
        // and the other three names follow the same pattern.
        preferences.edit().putString("al_name" + getUser_id(), al_name).commit();
    }

    public String getAl_name() {
        if (al_name == null || "".equals(al_name)) {
            al_name = preferences.getString("al_name" + getUser_id(), "");
        }
        return al_name;
    }


    public void setWX_name(String WX_name) {
        this.WX_name = WX_name;
        preferences.edit().putString("WX_name" + getUser_id(), WX_name).commit();
    }

    public String getWX_name() {
        if (WX_name == null || "".equals(WX_name)) {
            WX_name = preferences.getString("WX_name" + getUser_id(), "");
        }
        return WX_name;
    }

    public void setQQ_name(String QQ_name) {
        this.QQ_name = QQ_name;
        preferences.edit().putString("QQ_name" + getUser_id(), QQ_name).commit();
    }

    public String getQQ_name() {
        if (QQ_name == null || "".equals(QQ_name)) {
            QQ_name = preferences.getString("QQ_name" + getUser_id(), "");
        }
        return QQ_name;
    }

    public void setWB_name(String WB_name) {
        this.WB_name = WB_name;
        preferences.edit().putString("WB_name" + getUser_id(), WB_name).commit();
    }

    public String getWB_name() {
        if (WB_name == null || "".equals(WB_name)) {
            WB_name = preferences.getString("WB_name" + getUser_id(), "");
        }
        return WB_name;
    }

    /**************** 微信 ******************/

    //获取授权
    final String WX_urll = "https://api.weixin.qq.com/sns/oauth2/access_token";

    private String WX_token = "";

    public String getWX_openid() {
        if (WX_openid == null || "".equals(WX_openid)) {
            WX_openid = preferences.getString("WX_openid", "");
        }
        return WX_openid;
    }

    public void setWX_openid(String WX_openid) {
        this.WX_openid = WX_openid;
        preferences.edit().putString("WX_openid", WX_openid).commit();
    }

    private String WX_openid = "";

    public String getWX_token() {
        if (WX_token == null || "".equals(WX_token)) {
            WX_token = preferences.getString("WX_token", "");
        }
        return WX_token;
    }

    public void setWX_token(String WX_token) {
        this.WX_token = WX_token;
        preferences.edit().putString("WX_token", WX_token).commit();
    }

    public long getUser_id() {
        // Zero counts as not loaded, so the stored id is read, and 0 is returned when none was
        // saved.
        if (user_id == 0 || "".equals(user_id)) {
            user_id = preferences.getLong("user_id", 0);
        }
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
        // The cached names belong to the previous user, so they are cleared, and the next getter
        // reloads them under the new id's keys.
        al_name = WX_name = QQ_name = WB_name = "";
        preferences.edit().putLong("user_id", user_id).commit();
    }

    /**
     * 礼物列表初始化
     */
    private void initGift() {
        // Each entry gets an id from 1 to 11 and its own icon; only the first is built with true
        // and 0.
        giftLists.add(new GiftLists(1, R.mipmap.angle1, true, 0));
        giftLists.add(new GiftLists(2, R.mipmap.angle2, false, 5));
        giftLists.add(new GiftLists(3, R.mipmap.angle3, false, 66));
        giftLists.add(new GiftLists(4, R.mipmap.angle4, false, 88));
        giftLists.add(new GiftLists(5, R.mipmap.angle5, false, 100));
        giftLists.add(new GiftLists(6, R.mipmap.angle6, false, 128));
        giftLists.add(new GiftLists(7, R.mipmap.angle7, false, 188));
        giftLists.add(new GiftLists(8, R.mipmap.angle8, false, 20));
        giftLists.add(new GiftLists(9, R.mipmap.angle9, false, 30));
        giftLists.add(new GiftLists(10, R.mipmap.angle10, false, 60));
        giftLists.add(new GiftLists(11, R.mipmap.angle11, false, 100));

    }

    /**
     * Returns the stored list itself, so changes made by a caller are seen by every other user of
     * this instance.
     */
    public List<GiftLists> getGiftLists() {
        return giftLists;
    }

    public void setGiftLists(List<GiftLists> giftLists) {
        this.giftLists = giftLists;
    }

    public List<ItemLike> getItemLikes() {
        return itemLikes;
    }

    public void setItemLikes(List<ItemLike> itemLikes) {
        this.itemLikes = itemLikes;
    }

    public List<SingleStory> getStories() {
        return stories;
    }

    public void setStories(List<SingleStory> stories) {
        this.stories = stories;
    }

    //下载文件
    public void downloadFile(final Activity activity, DownStory downStory) {
        // Storage permission is checked before the download starts. Only success shows a toast;
        // progress and failure stay silent.
        FileManager.verifyStoragePermissions(activity);
        DownStoryUtil.download(activity, downStory, new DownStoryUtil.DownloadListener() {
            @Override
            public void onDownloadSuccess(int listID) {
                ToastUtils.showToast("下载成功！");
            }

            @Override
            public void onDownloading(int listID, int progress) {

            }

            @Override
            public void onDownloadFailed(int listID) {
            }
        });
    }

    //下载文件
    public void downloadFiles(final Activity activity, List<DownStory> downStoryList) {
        FileManager.verifyStoragePermissions(activity);
        // No listener is passed here, so this method tells the user nothing itself.
        DownStoryUtil.downloadList(activity, downStoryList);
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
