/*
 * Stand-in for ShareSDK 3.x (cn.sharesdk), a share and sign-in service that cannot be had here:
 * every platform answers with an error, unless a test's own call signs an account in for it.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
