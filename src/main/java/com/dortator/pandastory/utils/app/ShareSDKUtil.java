/*
 * Wraps the sharing library for sharing to QQ, Weibo, WeChat and WeChat Moments, and for
 * third-party login through QQ, WeChat or Weibo. Every action uses the one static listener, and
 * the static type flag set just before each action tells the listener whether a result belongs to
 * a login or a share. A login also stores the platform number and the login view, which the
 * listener hands back on success. Because this state is static, only one action's result is read
 * correctly at a time. A share started before a login finishes switches the flag, and that login's
 * success is then only logged.
 */
package com.dortator.pandastory.utils.app;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dortator.pandastory.mvp.about_login.login.ILoginView;
import com.dortator.pandastory.utils.tools.MyLogUtils;

import java.util.HashMap;

public class ShareSDKUtil {

    /**
     * The platform number given to thridLogin (1 QQ, 2 WeChat, 3 Weibo), returned through thirdOk
     * so the view knows which platform succeeded.
     */
    private static int tp;
    /**
     * Held after the login finishes and replaced only by the next thridLogin call.
     */
    public static ILoginView iLogin;
    private static String type = "";
    private static PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (type.equals("login")){
                MyLogUtils.e("onComplete", "登录成功");
                String Token = platform.getDb().getToken();
                String UserId = platform.getDb().getUserId();
                String UserName = platform.getDb().getUserName();
                String UserGender = platform.getDb().getUserGender();
                String UserIcon = platform.getDb().getUserIcon();
                String PlatformNname = platform.getDb().getPlatformNname();
                // The view gets the platform itself and can read the token and user details from
                // its stored account.
                if (iLogin != null){
                    iLogin.thirdOk(platform,tp);
                }
            }else {
                MyLogUtils.e("onComplete", "分享成功");
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            MyLogUtils.e("onError", "" + throwable.toString());
            if (type.equals("login")){
                MyLogUtils.e("onError", "登录失败" + throwable.toString());
            }else {
                MyLogUtils.e("onError", "分享失败" + throwable.toString());
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (type.equals("login")){
                MyLogUtils.e("onCancel", "登录取消");
            }else {
                MyLogUtils.e("onCancel", "分享取消");
            }
        }
    };

    /**
     * The title link and image are set only when not null. The text and title are always set.
     */
    public static void shareQQ(String title,String titleUrl,String text,String url){
        type = "share";
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);//标题
        sp.setText(text);
        if (titleUrl != null) {
            sp.setTitleUrl(titleUrl); // 标题的超链接
        }
        if (url != null) {
            sp.setImageUrl(url);
        }
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
        // 执行图文分享
        qq.share(sp);
    }

    public static void shareSinaWeibo(String title,String titleUrl,String text,String url){
        type = "share";
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);//标题
        sp.setText(text);
        if (titleUrl != null) {
            sp.setTitleUrl(titleUrl); // 标题的超链接
        }
        if (url != null) {
            sp.setImageUrl(url);
        }
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        sinaWeibo.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
        // 执行图文分享
        sinaWeibo.share(sp);
    }

    /**
     * The WeChat variants share as a web page linking to titleUrl. setUrl is called even when
     * titleUrl is null.
     */
    public static void shareWXM(String title,String titleUrl,String text,String url){
        type = "share";
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);//标题
        sp.setText(text);
        if (titleUrl != null) {
            sp.setTitleUrl(titleUrl); // 标题的超链接
        }
        if (url != null) {
            sp.setImageUrl(url);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(titleUrl);
        Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
        moments.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
        // 执行图文分享
        moments.share(sp);
    }

    public static void shareWX(String title,String titleUrl,String text,String url){
        type = "share";
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);//标题
        sp.setText(text);
        if (titleUrl != null) {
            sp.setTitleUrl(titleUrl); // 标题的超链接
        }
        if (url != null) {
            sp.setImageUrl(url);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(titleUrl);
        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        wx.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
        // 执行图文分享
        wx.share(sp);
    }

    /**
     * Any type other than 1, 2 or 3 starts nothing, yet still overwrites iLogin and tp.
     */
    public static void thridLogin(int type, ILoginView i){
        Platform plat = null;
        iLogin = i;
        tp = type;
        if (type == 1){
            plat = ShareSDK.getPlatform(QQ.NAME);
        }else if (type == 2){
            plat = ShareSDK.getPlatform(Wechat.NAME);
        }else if (type == 3){
            plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        }
        if (plat != null){
            ShareSDKUtil.type = "login";
            authorize(plat);
        }
    }
    /**
     * Removing the stored account makes every login ask for authorization again. showUser(null)
     * then starts authorization, and its outcome arrives at the shared listener.
     */
    private static void authorize(Platform plat) {
        if (plat != null) {
            //移除授权状态和本地缓存，下次授权会重新授权
            plat.removeAccount(true);
            plat.SSOSetting(false);
            plat.setPlatformActionListener(mPlatformActionListener);
            plat.showUser(null);
        }
    }
}
