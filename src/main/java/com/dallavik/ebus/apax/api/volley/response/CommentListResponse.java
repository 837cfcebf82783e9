/*
 * Parses the "route_comment_get" reply. Its "data" node is an object holding a total count and its
 * own nested "data" array of comments, and each comment becomes a CommentList in getCommentList.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.model.CommentList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListResponse extends Response{

    private ArrayList<CommentList> commentList = new ArrayList<>();
    private int total;

    public CommentListResponse() {
        super("route_comment_get");
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {
        try {
            JSONObject jsonObj = new JSONObject(content);
            // total is read separately from the array, so getTotal need not equal
            // getCommentList().size(). If "total" is missing, no comments are read at all.
            total = jsonObj.getInt("total");
            JSONArray jsonArray = jsonObj.getJSONArray("data");
            int len = jsonArray.length();
            for (int i = 0;i<len;i++){
                JSONObject jo = (JSONObject) jsonArray.get(i);
                String user = jo.getString("user");
                String cmttype = jo.getString("cmttype");
                String score = jo.getString("score");
                String comment = jo.getString("comment");
                String time = jo.getString("time");
                String urlPath = jo.getString("url_path");
                // The argument order differs from the read order: comment and time are passed
                // before score, and url_path is passed last. A missing key in any element stops
                // the loop there, keeping the comments already added.
                commentList.add(new CommentList(user,cmttype,comment,time,score,urlPath));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<CommentList> getCommentList() {
        return commentList;
    }

    public int getTotal() {
        return total;
    }
}
