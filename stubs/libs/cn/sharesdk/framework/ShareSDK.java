/*
 * Stand-in for ShareSDK 3.x (cn.sharesdk), a share and sign-in service that cannot be had here:
 * every platform answers with an error, unless a test's own call signs an account in for it.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    static Context context;
    static final Map<String, String[]> accounts = new HashMap<>();

    public static void initSDK(Context applicationContext) {
        context = applicationContext;
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /** For a test: the account (token, user id, name) signed in on that platform, or null for none. */
    public static void setAccount(String platformName, String token, String userId, String userName) {
        if (token == null) {
            accounts.remove(platformName);
        } else {
            accounts.put(platformName, new String[]{token, userId, userName});
        }
    }
}
