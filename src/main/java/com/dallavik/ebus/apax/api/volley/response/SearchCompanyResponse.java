/*
 * Lists the groups returned by maingroup_search. Each JSON array element yields a JoinedGroup
 * built from its group id, name, manager id, and default group id and name.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.model.JoinedGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCompanyResponse extends Response {

	private ArrayList<JoinedGroup> infoList;
	public SearchCompanyResponse() {
		super("maingroup_search");
		infoList=new ArrayList<JoinedGroup>();
	}

	@Override
	public String getContentTag() {
		return "data";
	}

	@Override
	public void parseContent(String content) {
		try{
			JSONArray jsonArray=new JSONArray(content);
			int len=jsonArray.length();
			String name;
			JSONObject jsonObj;
			int i=0;
			int defaultDptId;
			String defaultDptName;
			int managerId;
			int group_id;
			// A failing element ends the loop, and groups already added remain in infoList.
			for(i=0;i<len;i++){
				jsonObj=jsonArray.getJSONObject(i);
				group_id=jsonObj.getInt("group_id");
				name=jsonObj.getString("name");
				managerId=jsonObj.getInt("manager_id");
				defaultDptId=jsonObj.getInt("default_group_id");
				defaultDptName=jsonObj.getString("default_group_name");
				// The fourth argument is always false here, and the default group name comes
				// before its id, the reverse of the read order.
				infoList.add(new JoinedGroup(group_id, name, managerId, false, defaultDptName, defaultDptId));
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
	}
	
	public ArrayList<JoinedGroup> getInfoList(){
		return infoList;
	}
}
