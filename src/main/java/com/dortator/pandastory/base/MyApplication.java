package com.dortator.pandastory.base;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.dortator.pandastory.utils.user.UserDatas;

import org.litepal.LitePal;

/**
 * The app's process: keeps the context the helpers reach it by and sets up the stores they read.
 */
public class MyApplication extends Application {

    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
        SDKInitializer.initialize(this);
        ShareSDK.initSDK(this);
        UserDatas.getInstance().init(this);
    }
}
