/*
 * Builds RoadLine objects from the route_get_proposed reply, a JSON array of routes. For each
 * element, parseContent reads the basic route keys, then checks three start/arrive address pairs
 * numbered 1 to 3, which set the work, home and late flags. The first complete pair becomes the
 * line's addresses, and the result is appended to infoList, which getInfoList returns.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.model.RoadLine;
import com.dallavik.ebus.apax.utils.DataUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteGetProposedResponse extends Response {

    private ArrayList<RoadLine> infoList;

    public RouteGetProposedResponse() {
        super("route_get_proposed");
        infoList = new ArrayList<RoadLine>();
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
            int routeId;
            String name;
            String bus;
            int price;
            String workTime;
            String homeTime;
            String lastTime;
            int groupId;
            boolean joinedState;
            String homeArriveTime;
            String workArriveTime;
            String lastArriveTime;
            boolean isWorkLineRun;
            boolean isHomeLineRun;
            boolean isLateLineRun;
            String startAddr;
            String arriveAddr;
            // A failing element ends the loop, and the routes added before it stay in infoList.
            for (i = 0; i < len; i++) {
                jo = ja.getJSONObject(i);
                routeId = jo.getInt("route_id");
                name = jo.getString("name");
                bus = jo.getString("bus");
                price = jo.getInt("price");
                workTime = jo.getString("goto_work");
                homeTime = jo.getString("back_home");
                lastTime = jo.getString("over_time");
                // arrive_time2 feeds homeArriveTime and arrive_time1 feeds workArriveTime, so the
                // key's suffix, not the read order, decides the slot.
                homeArriveTime = jo.getString("arrive_time2");
                workArriveTime = jo.getString("arrive_time1");
                lastArriveTime = jo.getString("arrive_time3");
                joinedState = jo.getBoolean("is_joined");
                // A pair counts only when isStrNull is false for both strings. getString still
                // throws if a key is absent, so all six address keys must exist in every element.
                if (!DataUtils.isStrNull(jo.getString("start_addr1"))
                        && !DataUtils.isStrNull(jo.getString("arrive_addr1"))) {
                    isWorkLineRun = true;
                } else {
                    isWorkLineRun = false;
                }
                if (!DataUtils.isStrNull(jo.getString("start_addr2"))
                        && !DataUtils.isStrNull(jo.getString("arrive_addr2"))) {
                    isHomeLineRun = true;
                } else {
                    isHomeLineRun = false;
                }
                if (!DataUtils.isStrNull(jo.getString("start_addr3"))
                        && !DataUtils.isStrNull(jo.getString("arrive_addr3"))) {
                    isLateLineRun = true;
                } else {
                    isLateLineRun = false;
                }
                // The first complete pair wins. For example, if isStrNull is true for arrive_addr1
                // while pairs 2 and 3 both pass, the addresses come from pair 2, and isHomeLineRun
                // and isLateLineRun are both true.
                if (isWorkLineRun) {
                    startAddr = jo.getString("start_addr1");
                    arriveAddr = jo.getString("arrive_addr1");
                } else if (isHomeLineRun) {
                    startAddr = jo.getString("start_addr2");
                    arriveAddr = jo.getString("arrive_addr2");
                } else if (isLateLineRun) {
                    startAddr = jo.getString("start_addr3");
                    arriveAddr = jo.getString("arrive_addr3");
                } else {
                    // With no usable pair, the addresses are empty strings, not null.
                    startAddr = "";
                    arriveAddr = "";
                }
                // No group key is read here, so every entry gets -1.
                groupId = -1;
                // All three flags are passed on separately from the chosen addresses, so a line
                // can report several running pairs while showing only one.
                infoList.add(new RoadLine(routeId, name, startAddr, arriveAddr, workTime, homeTime, lastTime,
                        homeArriveTime, workArriveTime, lastArriveTime, groupId, joinedState, isWorkLineRun,
                        isHomeLineRun, isLateLineRun, bus, price));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RoadLine> getInfoList() {
        return infoList;
    }

}
