/*
 * Parses the "bus_position_get" reply from the "data" node into the bus's coordinates, stop
 * progress, status, speed and timing, plus a list of per-stop real times. parseContent also
 * derives two flags. isBusStop comes from comparing the last update time with the current one, and
 * isBusStart is true only when the whole object parsed without a JSONException.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.model.DelayTime;
import com.dallavik.ebus.apax.utils.DataUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusLocationGetResponse extends Response{

    private double lng;
    private double lat;
    private String delayTime;
    private int nexStop;
    private int passedStop;
    private int status;
    private int seconds;
    private boolean isBusStop;
    private boolean isBusStart;
    private int speed;

    private ArrayList<DelayTime> infoList = new ArrayList<>();

    public BusLocationGetResponse() {
        super("bus_position_get");
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {

        try {
            JSONObject jsonObj = new JSONObject(content);
            lng = jsonObj.getDouble("lng");
            lat = jsonObj.getDouble("lat");
            passedStop = jsonObj.getInt("passed_stop");
            nexStop = jsonObj.getInt("next_stop");
            status = jsonObj.getInt("status");
            delayTime = jsonObj.getString("delay_time");
            seconds = jsonObj.getInt("seconds");
            speed = jsonObj.getInt("speed");
            String lastTime = jsonObj.getString("last_update_time");
            // isBusStop takes the boolean result of DataUtils.daysBetweenSecond, given
            // last_update_time, DataUtils.getData2() and the argument 180.
            if (DataUtils.daysBetweenSecond(lastTime,DataUtils.getData2(),180)){
                isBusStop = true;
            }else {
                isBusStop = false;
            }
            // Each entry of stop_real_time becomes a DelayTime of its stop_id and real_time string
            // and is appended to infoList. Entries accumulate, so calling parseContent twice on
            // one instance adds them again.
            JSONArray ja = jsonObj.getJSONArray("stop_real_time");
            int len = ja.length();
            for (int i = 0;i<len;i++){
                JSONObject jo = ja.getJSONObject(i);
                int stopId = jo.getInt("stop_id");
                String stopTime = jo.getString("real_time");
                infoList.add(new DelayTime(stopId,stopTime));
            }
            // This line is reached only after every field and every array entry has parsed, so
            // isBusStart marks a complete parse.
            isBusStart = true;
        }catch (JSONException e){
            e.printStackTrace();
            isBusStart = false;
            isBusStop = false;
        }

    }

    public int getSeconds() {
        return seconds;
    }

    public int getSpeed(){
        return speed;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public int getPassedStop() {
        return passedStop;
    }

    public int getNexStop() {
        return nexStop;
    }

    public int getStatus() {
        return status;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public ArrayList<DelayTime> getInfoList() {
        return infoList;
    }

    public boolean isBusStart() {
        return isBusStart;
    }

    public boolean isBusStop() {
        return isBusStop;
    }
}
