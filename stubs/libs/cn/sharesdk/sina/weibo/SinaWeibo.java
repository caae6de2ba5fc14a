/*
 * Stand-in for ShareSDK 3.x (cn.sharesdk), a share and sign-in service that cannot be had here:
 * every platform answers with an error, unless a test's own call signs an account in for it.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
