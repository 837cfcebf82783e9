/*
 * Holds one message's detail for message_detail_get, read from a JSON object with title, content,
 * create_time and status keys.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgDetailGetResponse extends Response {

    private String title;
    /**
     * Filled from the content key.
     */
    private String contentText;
    private String time;
    private int status;
    private String msgRes;
    public MsgDetailGetResponse() {
        super("message_detail_get");
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {
        try {
            JSONObject json=new JSONObject(content);
            title=json.getString("title");
            contentText=json.getString("content");
            time=json.getString("create_time");
            status=json.getInt("status");
            // msgRes does not come from the reply but from a fixed literal. It is set only after
            // status parses, so a failure on any earlier key leaves it null.
            msgRes="班车管理员";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContentText() {
        return contentText;
    }

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public String getMsgRes() {
        return msgRes;
    }

}
