/*
 * Stand-in for the old WeChat SDK's callback interface (com.tencent.mm.sdk, not served): own code,
 * only what the app uses. See WXAPIFactory for what the stand-in does.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** Implemented by the app's entry activity that WeChat opens with an answer. */
public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
