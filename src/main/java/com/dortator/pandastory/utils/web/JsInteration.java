/*
 * Bridge object whose @JavascriptInterface methods can be called by page JavaScript in a WebView
 * once an instance is registered. One method reports login state as a JSON string; the others open
 * the feedback or login screen from the held Activity.
 */
package com.dortator.pandastory.utils.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.mine.FeedbackActivity;
import com.dortator.pandastory.utils.user.UserDatas;

import org.json.JSONException;
import org.json.JSONObject;

public class JsInteration {
    private Activity activity;

    JsInteration(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String isLogin() {
        // A user id of 0 counts as logged out. For example, id 42 yields {"state":1,"userID":42},
        // and logged out yields {"state":0,"userID":0}.
        long userId = UserDatas.getInstance().getUser_id();
        JSONObject jsonObject = new JSONObject();
        if (userId == 0) {
            try {
                jsonObject.put("state", 0);
                jsonObject.put("userID", 0);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            try {
                jsonObject.put("state", 1);
                jsonObject.put("userID", userId);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Reached only if building the JSON throws, in which case the script receives null.
        return null;

    }

    @JavascriptInterface
    public void goIssueActivity() {
        // Navigation is skipped when no Activity was given to the constructor.
        if (activity != null) {
            Intent intent = new Intent(activity, FeedbackActivity.class);
            activity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void goLoginActivity() {
        if (activity != null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        }
    }
}
