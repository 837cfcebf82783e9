/*
 * Parses the "requirement_commit" reply from the "data" object into two integers, is_success and
 * exsit_similar, returned by getSuccesStatus and getExsitSimilar. If is_success is missing,
 * neither value is read and both stay 0 on a fresh instance.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DemandCommitResponse extends Response{

    private int succesStaus;
    private int exsitSimilar;

    public DemandCommitResponse() {
        super("requirement_commit");
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {
        try {
            JSONObject json = new JSONObject(content);
            succesStaus = json.getInt("is_success");
            exsitSimilar = json.getInt("exsit_similar");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getSuccesStatus() {
        return succesStaus;
    }

    public int getExsitSimilar() {
        return exsitSimilar;
    }




}
