package com.dortator.pandastory.base;

import android.app.Application;
import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.videoplay.HttpProxyCacheServer;

import org.litepal.LitePal;

/**
 * The app's process: keeps the context the helpers reach it by and sets up the stores they read.
 */
public class MyApplication extends Application {

    public static MyApplication instance;
    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the setups below, so the static reaches this context as early as possible.
        instance = this;
        LitePal.initialize(this);
        SDKInitializer.initialize(this);
        ShareSDK.initSDK(this);
        UserDatas.getInstance().init(this);
    }

    /**
     * The process's one audio cache server, started on first use.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        // Works with any Context from this app. The null check is not synchronized, so two threads
        // at once could build two servers.
        MyApplication app = (MyApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer.Builder(app).build();
        }
        return app.proxy;
    }
}
