/*
 * Stand-in for the WeChat OpenSDK, which cannot be had here: WeChat is not installed, so no request
 * reaches it and nothing is ever paid, unless a test's own call installs it for that test.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String extData;
}
