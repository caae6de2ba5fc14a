/*
 * Stand-in for ShareSDK 3.x (cn.sharesdk), a share and sign-in service that cannot be had here:
 * every platform answers with an error, unless a test's own call signs an account in for it.
 */
package cn.sharesdk.framework;

import android.content.ComponentName;
import android.content.Intent;

import java.util.HashMap;

/**
 * A platform answers on a worker thread, as ShareSDK does. WeChat's sign-in answers the app's
 * wxapi.WXEntryActivity with the code, as WeChat itself would.
 */
public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener actionListener) {
        listener = actionListener;
    }

    /**
     * Ignored here. In ShareSDK, true turns off sign-in through the installed client app.
     */
    public void SSOSetting(boolean disable) {
    }

    public void removeAccount(boolean removeCookie) {
        db.token = null;
        db.userId = null;
        db.userName = null;
    }

    public void share(ShareParams params) {
        answer(ACTION_SHARE);
    }

    public void showUser(String account) {
        String[] signedIn = ShareSDK.accounts.get(name);
        if (signedIn != null) {
            db.token = signedIn[0];
            db.userId = signedIn[1];
            db.userName = signedIn[2];
            if ("Wechat".equals(name) && ShareSDK.context != null) {
                Intent intent = new Intent().setComponent(new ComponentName(ShareSDK.context,
                        ShareSDK.context.getPackageName() + ".wxapi.WXEntryActivity"));
                intent.putExtra("wx_errCode", 0).putExtra("wx_code", signedIn[0]);
                ShareSDK.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
        }
        answer(ACTION_USER_INFOR);
    }

    private void answer(final int action) {
        final boolean signedIn = ShareSDK.accounts.containsKey(name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (signedIn) {
                    // res is always empty here, while ShareSDK passes the user's details for
                    // ACTION_USER_INFOR.
                    listener.onComplete(Platform.this, action, new HashMap<String, Object>());
                } else {
                    listener.onError(Platform.this, action, new IllegalStateException(name + " is not installed"));
                }
            }
        }).start();
    }

    /**
     * What a share would show; no platform can be reached here, so it is not kept.
     */
    public static class ShareParams {

        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setImagePath(String imagePath) {
        }

        public void setUrl(String url) {
        }

        public void setShareType(int shareType) {
        }
    }
}
