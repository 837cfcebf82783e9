/*
 * Parses the "requirement_vote" reply by reading the integer vote_statu from the "data" object. On
 * a parse error the exception is printed and getVoteStatu keeps its previous value, which is 0 on
 * a fresh instance.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DemandVoteResponse extends Response{

    private int voteStatu;

    public DemandVoteResponse() {
        super("requirement_vote");
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {
        try {
            voteStatu = new JSONObject(content).getInt("vote_statu");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getVoteStatu() {
        return voteStatu;
    }
}
