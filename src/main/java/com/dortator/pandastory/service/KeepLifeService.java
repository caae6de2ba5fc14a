/*
 * An Android service that, when it is created, checks whether a process named after the app's
 * package is among the running processes. If it is not, the service posts a close-log request
 * carrying the stored member id and device id. The service cannot be bound. getProcessName is a
 * separate helper that reads the current process name from /proc.
 */
package com.dortator.pandastory.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.AppManager;
import com.dortator.pandastory.utils.app.AppSetting;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KeepLifeService extends Service {

    private ActivityManager mActivityManager;
    private String mPackName;

    public KeepLifeService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The package name is compared with each running process's name, so by default it matches
        // only the app's main process.
        mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        mPackName = getPackageName();
        boolean isRun = isRunningProcess(mActivityManager, mPackName);
        if (!isRun) {
            closeLog();
        }
    }

    /**
     * Builds the JSON body and posts it. If a put throws, the error is only printed and the
     * request still goes out with whatever fields were set. The fail and exception callbacks
     * ignore the outcome.
     */
    public void closeLog() {
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong(AppSetting.USER_ID));
            panam.put("deviceId", AppManager.getDeviceID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyLogUtils.i("关闭日志请求");
        OpickLoader.onPostBody(RequestsURL.closeLog(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                MyLogUtils.i("关闭日志成功");
            }

            @Override
            public void onFail(BaseBean baseBean) {

            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. That line ends in NUL characters, which trim
     * removes because they are below the space character. Any failure, including a null line,
     * returns null.
     */
    public static String getProcessName() {
        String processName = null;
        BufferedReader mBufferedReader = null;
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            mBufferedReader = new BufferedReader(new FileReader(file));
            processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            processName = null;
        }
        return processName;
    }

    /**
     * Returns false when the manager or its process list is null. Otherwise it returns true as
     * soon as one process name equals processName exactly.
     */
    public static boolean isRunningProcess(ActivityManager activityManager, String processName) {
        boolean isRun = false;
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> mRunningAppProcessInfos = activityManager.getRunningAppProcesses();
            if (mRunningAppProcessInfos != null) {
                for (ActivityManager.RunningAppProcessInfo info : mRunningAppProcessInfos) {
                    if (TextUtils.equals(info.processName, processName)) {
                        isRun = isRun || true;
                        break;
                    }
                }
            }
        }
        return isRun;
    }
}
