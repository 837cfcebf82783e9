/*
 * Parses the "childgroup_get" reply, whose "data" node is a JSON array, into a list of JoinedGroup
 * objects returned by getInfoList.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.model.JoinedGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildGropGetResponse extends Response{

    private ArrayList<JoinedGroup> infoList = new ArrayList<>();

    public ChildGropGetResponse() {
        super("childgroup_get");
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {
        try {
            // Each element supplies group_id, name and verify_type, and the third constructor
            // argument is always false here. If an element fails to parse, the groups added before
            // it stay in infoList and the rest of the array is skipped.
            JSONArray ja = new JSONArray(content);
            int len = ja.length();
            for (int i = 0;i< len;i++){
                JSONObject jo = ja.getJSONObject(i);
                int groupId = jo.getInt("group_id");
                String name = jo.getString("name");
                String verify_type = jo.getString("verify_type");
                infoList.add(new JoinedGroup(groupId,name,false,verify_type));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public ArrayList<JoinedGroup> getInfoList() {
        return infoList;
    }
}
