/*
 * Stand-in for ShareSDK 3.x (cn.sharesdk), a share and sign-in service that cannot be had here:
 * every platform answers with an error, unless a test's own call signs an account in for it.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
