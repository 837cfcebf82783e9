/*
 * Parses the "default_company" reply from the "data" object into a company name, manager and group
 * ids, and a default group id and name, which are exposed through the DefaultDpt getters.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultCompanyResponse extends Response{

    private int managerId;
    private int groupId;
    private String name;
    private int defaultDptId;
    private String defaultDptName;

    public DefaultCompanyResponse() {
        super("default_company");
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {
        try {
            // Strings are read before ints. When any key is missing, the exception is caught with
            // no output, and the fields after it keep null or 0, so callers can only detect a
            // failure by checking those values.
            JSONObject jsonObj = new JSONObject(content);
            name = jsonObj.getString("name");
            defaultDptName = jsonObj.getString("default_group_name");
            managerId = jsonObj.getInt("manager_id");
            groupId = jsonObj.getInt("group_id");
            defaultDptId = jsonObj.getInt("default_group_id");
        } catch (JSONException e) {

        }
    }

    public int getManagerId() {
        return managerId;
    }

    public String getDefaultDptName() {
        return defaultDptName;
    }

    public int getDefaultDptId() {
        return defaultDptId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }
}
