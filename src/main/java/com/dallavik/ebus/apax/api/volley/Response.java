/*
 * Holds the outcome of one call. VolleyListenerImpl passes the raw body to parse, which sets
 * success and sends the tagged data to typed parseContent hooks that subclasses override. All tags
 * default to null, so a plain Response reports only success.
 */
package com.dallavik.ebus.apax.api.volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口应答基类。服务器返回 {"success": true|false, "msg": "...", "data": ...}，
 * data 按子类给出的标签交给对应的 parseContent：字符串（对象或数组的 JSON 文本）、整数或布尔值。
 * 失败（含网络错误）时不解析 data，子类字段保持默认值。
 */
public class Response {

    private final String method;

    /**
     * Reset to false at the start of every parse, and true only after a well-formed successful
     * body.
     */
    private boolean success;

    public Response(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * A non-null key makes parse read that key as a string and call parseContent(String).
     */
    public String getContentTag() {
        return null;
    }

    public void parseContent(String content) {
    }

    /**
     * A non-null key makes parse read that key with getInt and call parseContent(int).
     */
    public String getIntContentTag() {
        return null;
    }

    public void parseContent(int content) {
    }

    /**
     * A non-null key makes parse read that key with getBoolean and call parseContent(boolean).
     */
    public String getBooleanContentTag() {
        return null;
    }

    public void parseContent(boolean content) {
    }

    /**
     * 解析服务器应答；body 为 null 表示网络错误
     */
    void parse(String body) {
        success = false;
        if (body == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            // optBoolean gives false when "success" is missing or not boolean-like, so such bodies
            // count as failure.
            success = json.optBoolean("success");
            if (!success) {
                return;
            }
            // The three tags are checked independently. A subclass returning several tags gets its
            // hooks called in the order string, int, boolean.
            if (getContentTag() != null && json.has(getContentTag())) {
                // For an object or array value, getString returns its JSON text, which the
                // subclass parses again.
                parseContent(json.getString(getContentTag()));
            }
            if (getIntContentTag() != null && json.has(getIntContentTag())) {
                parseContent(json.getInt(getIntContentTag()));
            }
            if (getBooleanContentTag() != null && json.has(getBooleanContentTag())) {
                parseContent(json.getBoolean(getBooleanContentTag()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }
    }
}
