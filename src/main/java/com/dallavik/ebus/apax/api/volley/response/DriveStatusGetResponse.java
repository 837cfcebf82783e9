/*
 * Parses the drive_status_get reply: getContentTag returns "data", and parseContent reads
 * is_driving, dr_record_id and si_record_id from the given JSON text into fields that the getters
 * return.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveStatusGetResponse extends Response{
    private boolean isDriving;
    private int drRecordId;
    private int siRecordId;
    public DriveStatusGetResponse(){
        super("drive_status_get");
    }
    @Override
    public void parseContent(String content) {
        JSONObject jsonObj = null;
        // The keys are read in order; a missing or mistyped key throws and stops parsing there,
        // leaving that field and later ones at their earlier values (false or 0 when new) and only
        // printing the stack trace.
        try {
            jsonObj = new JSONObject(content);
            isDriving = jsonObj.getBoolean("is_driving");
            drRecordId = jsonObj.getInt("dr_record_id");
            siRecordId = jsonObj.getInt("si_record_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getContentTag() {
        return "data";
    }
    public boolean isDriving(){
        return isDriving;
    }
    public int getDrRecordId(){
        return drRecordId;
    }
    public int getSiRecordId(){
        return siRecordId;
    }
}
