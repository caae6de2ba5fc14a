package com.dortator.pandastory.base;

import android.app.Application;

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
        UserDatas.getInstance().init(this);
    }
}
