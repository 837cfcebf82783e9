/*
 * Reads a single count from the JSON object in the message_unread_count_get reply.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgRestCountGetResponse extends Response{

	private int count;
	public MsgRestCountGetResponse(){
		super("message_unread_count_get");
	}
	@Override
	public String getContentTag() {
		return "data";
	}

	@Override
	public void parseContent(String content) {
		try{
			JSONObject json=new JSONObject(content);
			// Stays 0 when the count key is missing or the content is not a JSON object, because
			// the error is only printed.
			count=json.getInt("count");
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	public int getCount(){
		return count;
	}
}
