/*
 * Parses the my_journey reply, one JSON object holding a reminder_info object with two minute
 * values and a my_journey array. Each array element becomes a MyJourney. Elements with ride_type 1
 * are read with the order keys, and all others with the sign_time and sr_id key set. Both kinds go
 * into infos in array order.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.model.MyJourney;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJourneyResponse extends Response {

    /**
     * Created in the constructor and never reassigned, so repeated parseContent calls append to
     * the same list.
     */
    private ArrayList<MyJourney> infos;
    private int forbidMinutes;
    private int clearMinutes;

    public MyJourneyResponse() {
        super("my_journey");
        infos = new ArrayList<MyJourney>();
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {
        try {
            JSONObject jsonObj = new JSONObject(content);
            // reminder_info is read before the array, so if it is missing, no journeys are parsed
            // and both minute values stay 0.
            JSONObject reminderInfo = jsonObj.getJSONObject("reminder_info");
            forbidMinutes = reminderInfo.getInt("forbid_minutes");
            clearMinutes = reminderInfo.getInt("clear_minutes");
            JSONArray ja = jsonObj.getJSONArray("my_journey");
            int len = ja.length();
            int i;
            int rideType;
            int orderId;
            int paySum;
            String payTime;
            String startStop;
            String carNum;
            String routeName;
            String rideTime;
            String orderStatus;
            int refundSum;
            String endStop;
            JSONObject jo;
            MyJourney journey;
            // An element that fails to parse ends the loop, and journeys already added stay in
            // infos.
            for (i = 0; i < len; i++) {
                jo = ja.getJSONObject(i);
                rideType = jo.getInt("ride_type");
                // Only a ride_type of exactly 1 takes this branch. A value of 0, 2 or anything
                // else falls to the else branch.
                if (rideType == 1) {
                    orderId = jo.getInt("order_id");
                    paySum = jo.getInt("pay_sum");
                    refundSum = jo.getInt("refund_sum");
                    payTime = jo.getString("pay_time");
                    startStop = jo.getString("start_stop");
                    carNum = jo.getString("car_num");
                    routeName = jo.getString("route_name");
                    rideTime = jo.getString("ride_time");
                    orderStatus = jo.getString("order_status");
                    endStop = jo.getString("end_stop");
                    journey = new MyJourney(rideType, orderId, paySum, refundSum, payTime, startStop, carNum, routeName,
                            rideTime, orderStatus, endStop);
                } else {
                    // sign_time goes into the payTime slot and sr_id into the orderId slot, so
                    // callers read both kinds through the same MyJourney positions.
                    payTime = jo.getString("sign_time");
                    startStop = jo.getString("start_stop_name");
                    routeName = jo.getString("route_name");
                    orderId = jo.getInt("sr_id");
                    endStop = jo.getString("end_sotp_name");
                    carNum = jo.getString("car_num");
                    // These elements are not read for pay, refund, ride time or order status.
                    // paySum and refundSum are passed as -1, and rideTime and orderStatus as empty
                    // strings.
                    journey = new MyJourney(rideType, orderId, -1, -1, payTime, startStop, carNum, routeName, "", "", endStop);
                }
                infos.add(journey);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getForbidMinutes() {
        return forbidMinutes;
    }

    public int getClearMinutes() {
        return clearMinutes;
    }

    public ArrayList<MyJourney> getInfos() {
        return infos;
    }

}
