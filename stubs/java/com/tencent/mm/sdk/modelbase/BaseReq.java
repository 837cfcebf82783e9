/*
 * Stand-in for the old WeChat SDK's request base class (com.tencent.mm.sdk, not served): own code,
 * only what the app uses. See openapi/WXAPIFactory for what the stand-in does.
 */
package com.tencent.mm.sdk.modelbase;

/** A request the app sends to WeChat. */
public abstract class BaseReq {
}
