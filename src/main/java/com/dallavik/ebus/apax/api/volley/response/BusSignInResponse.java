/*
 * Parses the "bus_signin" reply by reading the integer sr_id from the "data" object. If the key is
 * missing or not an integer, the exception is printed and getSrId returns 0, or whatever value an
 * earlier call stored.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BusSignInResponse extends Response{

    private int srId;

    public BusSignInResponse(){
        super("bus_signin");
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {
        try {
            srId = new JSONObject(content).getInt("sr_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getSrId() {
        return srId;
    }
}
