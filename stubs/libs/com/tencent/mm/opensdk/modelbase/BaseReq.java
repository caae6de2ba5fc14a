/*
 * Stand-in for the WeChat OpenSDK, which cannot be had here: WeChat is not installed, so no request
 * reaches it and nothing is ever paid, unless a test's own call installs it for that test.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseReq {
}
