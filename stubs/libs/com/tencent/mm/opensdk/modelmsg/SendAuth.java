/*
 * Stand-in for the WeChat OpenSDK, which cannot be had here: WeChat is not installed, so no request
 * reaches it and nothing is ever paid, unless a test's own call installs it for that test.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {

    public static class Resp extends BaseResp {
        public String code;
    }
}
