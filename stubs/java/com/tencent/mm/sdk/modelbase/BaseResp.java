/*
 * Stand-in for the old WeChat SDK's answer class (com.tencent.mm.sdk, not served): own code, only
 * what the app uses. See openapi/WXAPIFactory for what the stand-in does.
 */
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request: errCode 0 done, -2 the user cancelled. */
public class BaseResp {
    public int errCode;
}
