/*
 * Parses the route_query_bytext reply, a JSON array of routes, into RoadLine entries with the same
 * per-element rules as RouteGetProposedResponse. Each element gives its basic route keys and three
 * numbered start/arrive address pairs. The pairs set the work, home and late flags, and the first
 * complete pair supplies the addresses. Entries go into infoList in array order.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.model.RoadLine;
import com.dallavik.ebus.apax.utils.DataUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLineResponse extends Response {

    private ArrayList<RoadLine> infoList;

    public SearchLineResponse() {
        super("route_query_bytext");
        // Never reassigned, so getInfoList returns the same list, and each parseContent call
        // appends to it.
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
            // All keys are read with getString, getInt or getBoolean, so a missing key in element
            // i stops the loop and keeps only elements 0 to i-1.
            for (i = 0; i < len; i++) {
                jo = ja.getJSONObject(i);
                routeId = jo.getInt("route_id");
                name = jo.getString("name");
                bus = jo.getString("bus");
                price = jo.getInt("price");
                workTime = jo.getString("goto_work");
                homeTime = jo.getString("back_home");
                lastTime = jo.getString("over_time");
                // The numeric suffix chooses the slot: arrive_time2 becomes homeArriveTime and
                // arrive_time1 becomes workArriveTime.
                homeArriveTime = jo.getString("arrive_time2");
                workArriveTime = jo.getString("arrive_time1");
                lastArriveTime = jo.getString("arrive_time3");
                joinedState = jo.getBoolean("is_joined");
                // Both strings of a pair must give false from isStrNull for the flag to be true.
                // All six address keys must still be present, or getString throws.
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
                // Pairs are tried in the order 1, 2, 3. For example, if only pair 3 passes, the
                // addresses come from start_addr3 and arrive_addr3, and only isLateLineRun is
                // true.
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
                    // Empty strings, not null, when no pair passes.
                    startAddr = "";
                    arriveAddr = "";
                }
                // Not taken from the reply; every entry gets -1.
                groupId = -1;
                infoList.add(new RoadLine(routeId, name, startAddr, arriveAddr, workTime, homeTime, lastTime,
                        homeArriveTime, workArriveTime, lastArriveTime, groupId, joinedState, isWorkLineRun, isHomeLineRun,
                        isLateLineRun, bus, price));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RoadLine> getInfoList() {
        return infoList;
    }

}
