/*
 * Stand-in for the WeChat OpenSDK, which cannot be had here: WeChat is not installed, so no request
 * reaches it and nothing is ever paid, unless a test's own call installs it for that test.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
