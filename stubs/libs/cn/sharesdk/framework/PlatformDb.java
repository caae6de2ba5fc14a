/*
 * Stand-in for ShareSDK 3.x (cn.sharesdk), a share and sign-in service that cannot be had here:
 * every platform answers with an error, unless a test's own call signs an account in for it.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private final String platformName;
    String token;
    String userId;
    String userName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Null here; ShareSDK gives the signed-in user's gender.
     */
    public String getUserGender() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getPlatformNname() {
        return platformName;
    }
}
