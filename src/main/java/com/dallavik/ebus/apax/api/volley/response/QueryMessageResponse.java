/*
 * Converts the message_list_get reply, a JSON array, into MessageInfo entries kept in infoList in
 * array order.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.model.MessageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryMessageResponse extends Response {

    private ArrayList<MessageInfo> infoList;

    public QueryMessageResponse() {
        super("message_list_get");
        // Never reassigned, so getInfoList returns the same list and each parse appends to it.
        infoList = new ArrayList<MessageInfo>();
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {
        try {
            JSONArray ja = new JSONArray(content);
            int len = ja.length();
            int i;
            JSONObject jo;
            String title, contentText, time;
            int status, msgId, msgType;
            // A failing element stops the loop and keeps the entries added before it.
            for (i = 0; i < len; i++) {
                jo = ja.getJSONObject(i);
                title = jo.getString("title");
                // The list text comes from brief_new, while the detail reply above uses a content
                // key.
                contentText = jo.getString("brief_new");
                time = jo.getString("create_time");
                status = jo.getInt("status");
                msgId = jo.getInt("msg_id");
                msgType = jo.getInt("msg_type");
                // Every entry gets the same fixed sender literal, not a value from the reply.
                // msgId is passed first even though it is read after the text fields.
                infoList.add(new MessageInfo(msgId, title, contentText, time, status, "班车管理员", msgType));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<MessageInfo> getInfoList() {
        return infoList;
    }

}
