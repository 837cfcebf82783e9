/*
 * Parses the bus_signin reply: parseContent takes the sr_id integer from the JSON text, and
 * getSrId returns it.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PassengerSignInResponse extends Response{
    private int srId;
    public PassengerSignInResponse(){
        super("bus_signin");
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {
        JSONObject jsonObj = null;
        // If the text is not JSON or sr_id is missing or not an int, the exception is only printed
        // and srId stays 0.
        try {
            jsonObj = new JSONObject(content);
            srId = jsonObj.getInt("sr_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getSrId() {
        return srId;
    }
}
