/*
 * Turns an interface name plus the parameters a subclass fills into one GET URL. VolleyCenter
 * calls getUrl once, when the request is queued.
 */
package com.dallavik.ebus.apax.api.volley;

import com.dallavik.ebus.apax.utils.RetquestAddress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口请求基类。子类在构造时给出接口名（method），在 extensionMap() 中填写参数。
 * 请求以 GET 发送：<路由地址>method=<接口名>&<参数>，参数值按 UTF-8 编码。
 */
public abstract class Request {

    private final String method;

    /**
     * Refilled on every getUrl call. Being a HashMap, the order of the parameters in the URL is
     * not fixed.
     */
    protected Map<String, String> parametersMap = new HashMap<String, String>();

    public Request(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    /**
     * 子类在此填写请求参数
     */
    public abstract void extensionMap();

    /**
     * 组装请求地址。extensionMap() 在这里才调用，此时子类的字段已经赋值；值为 null 的参数不发送。
     */
    public String getUrl() {
        // Clearing first stops a repeated getUrl call from keeping parameters that extensionMap no
        // longer puts.
        parametersMap.clear();
        extensionMap();
        // The router prefix is used as given, and "method=" follows it directly with no separator
        // added.
        StringBuilder url = new StringBuilder(RetquestAddress.getRouter());
        url.append("method=").append(encode(method));
        for (Map.Entry<String, String> entry : parametersMap.entrySet()) {
            if (entry.getValue() != null) {
                // For example, key "q" with value "a b&c" becomes "&q=a+b%26c", since URLEncoder
                // turns a space into '+' and escapes '&'.
                url.append('&').append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        return url.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so in practice this fallback is never taken.
            return s;
        }
    }
}
