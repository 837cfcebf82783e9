/*
 * Stand-in for the old WeChat SDK's pay request (com.tencent.mm.sdk, not served): own code, only
 * the fields the app fills. See openapi/WXAPIFactory for what the stand-in does with it.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** An app-pay request: the prepay id from the app's server and the app's signature over the fields. */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
