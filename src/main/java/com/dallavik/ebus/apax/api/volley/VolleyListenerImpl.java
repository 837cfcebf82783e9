/*
 * Pairs the response object to fill with the callback that receives it once parsed.
 */
package com.dallavik.ebus.apax.api.volley;

/**
 * 接口回调。应答在主线程解析后交给 deleveryResponse，成功和失败都会回调（失败时 isSuccess() 为 false），
 * 以便调用方关闭进度框。
 */
public abstract class VolleyListenerImpl<T extends Response> {

    /**
     * Filled in place by parse; the callback receives this same object rather than a new one.
     */
    private final T response;

    public VolleyListenerImpl(T response) {
        this.response = response;
    }

    public abstract void deleveryResponse(T response);

    /**
     * Package-private, so only code in this package, here VolleyCenter, can trigger parsing and
     * the callback.
     */
    void deliver(String body) {
        response.parse(body);
        deleveryResponse(response);
    }
}
