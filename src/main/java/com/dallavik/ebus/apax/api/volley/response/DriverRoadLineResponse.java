/*
 * Parses the "route_get_bypax" reply, a JSON array under "data", into one MyJoinedLine per route.
 * For each route it picks one of three trip variants, whose keys are suffixed 1, 2 and 3,
 * according to which address pairs are filled in. It then copies that variant's addresses, times,
 * type code and label into the entry, and marks every entry as joined.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.model.MyJoinedLine;
import com.dallavik.ebus.apax.utils.DataUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverRoadLineResponse extends Response{

    private ArrayList<MyJoinedLine> infoList = new ArrayList<>();

    public DriverRoadLineResponse() {
        super("route_get_bypax");
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {
        try {
            JSONArray jsonArray = new JSONArray(content);
            int len = jsonArray.length();
            for (int i = 0;i< len;i++){
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String bus = jsonObj.getString("bus");
                int routeId = jsonObj.getInt("route_id");
                int groupId = jsonObj.getInt("group_id");
                String lineName = jsonObj.getString("name");
                boolean isJoinedLine = true;
                String startAddr;
                String arriveAddr;
                String startTime;
                String arriveTime;
                String busType;
                String busTypeText;
                String startAddrWork = jsonObj.getString("start_addr1");
                String arriveAddrWork = jsonObj.getString("arrive_addr1");
                int price = jsonObj.getInt("price");
                // Variants are checked in order. Variant 1 (type "1", times goto_work and
                // arrive_time1) is used when DataUtils.isStrNull is false for both start_addr1 and
                // arrive_addr1. Otherwise variant 2 (back_home, arrive_time2) is used when the
                // same holds for the *2 addresses. Failing both, variant 3 is taken without
                // checking its addresses. For example, if isStrNull("") is true, start_addr1 "A"
                // with arrive_addr1 "" falls through to variant 2.
                if (!DataUtils.isStrNull(startAddrWork) && !DataUtils.isStrNull(arriveAddrWork)){
                    startAddr = startAddrWork;
                    arriveAddr = arriveAddrWork;
                    startTime = jsonObj.getString("goto_work");
                    arriveTime = jsonObj.getString("arrive_time1");
                    busType = "1";
                    busTypeText = "上班";
                }else {
                    // The *2 keys are read only when variant 1 is rejected, and the *3 keys only
                    // when variant 2 is also rejected, so a route using an earlier variant need
                    // not contain the later keys.
                    String startAddrHome = jsonObj.getString("start_addr2");
                    String arriveAddrHome = jsonObj.getString("arrive_addr2");
                    if (!DataUtils.isStrNull(arriveAddrHome) && !DataUtils.isStrNull(startAddrHome)){
                        startAddr = startAddrHome;
                        arriveAddr = arriveAddrHome;
                        startTime = jsonObj.getString("back_home");
                        arriveTime = jsonObj.getString("arrive_time2");
                        busType = "2";
                        busTypeText = "下班";
                    }else {
                        startAddr = jsonObj.getString("start_addr3");
                        arriveAddr = jsonObj.getString("arrive_addr3");
                        startTime = jsonObj.getString("over_time");
                        arriveTime = jsonObj.getString("arrive_time3");
                        busType = "3";
                        busTypeText = "晚班";
                    }
                }
                // price comes from the top-level integer "price" whatever the variant. A missing
                // key in any element ends parsing there, leaving the routes already added in
                // infoList.
                infoList.add(new MyJoinedLine(routeId,groupId,lineName,isJoinedLine,bus,startAddr,arriveAddr,startTime,arriveTime,busType,busTypeText,price));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<MyJoinedLine> getInfoList() {
        return infoList;
    }
}
