/*
 * Carries the reply to maingroup_get. parseContent fills seven fields from one JSON object, and
 * the getters read them back. signinType is the only field with a setter, so callers can overwrite
 * the parsed value.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainGroupGetResponse extends Response {

    private int groupId;
    private int managerId;
    private int defaultGroupId;
    private String defaultGroupName;
    private String name;
    private String address;
    private int signinType;

    public MainGroupGetResponse() {
        super("maingroup_get");
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    public int getSigninType() {
        return signinType;
    }

    /**
     * Replaces the value parseContent stored, and a later parseContent call overwrites it again.
     */
    public void setSigninType(int signinType) {
        this.signinType = signinType;
    }

    @Override
    public void parseContent(String content) {
        // Keys are read in field order, so a missing or mistyped key stops parsing at that point.
        // For example, if address is absent, groupId through name are set, address stays null and
        // signinType stays 0.
        try {
            JSONObject jo = new JSONObject(content);
            groupId = jo.getInt("group_id");
            managerId = jo.getInt("manager_id");
            defaultGroupId = jo.getInt("default_group_id");
            defaultGroupName = jo.getString("default_group_name");
            name = jo.getString("name");
            address = jo.getString("address");
            signinType = jo.getInt("signin_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getGroupId() {
        return groupId;
    }

    public int getManagerId() {
        return managerId;
    }

    public int getDefaultGroupId() {
        return defaultGroupId;
    }

    public String getDefaultGroupName() {
        return defaultGroupName;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

}
