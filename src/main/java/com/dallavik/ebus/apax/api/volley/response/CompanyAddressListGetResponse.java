/*
 * Parses the "companyaddress_list_get" reply, a JSON array under "data", into CompanyAddress
 * entries of id, longitude, latitude and name, which getAddressList returns.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.model.CompanyAddress;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyAddressListGetResponse extends Response{

    private ArrayList<CompanyAddress> addressList = new ArrayList<>();

    public CompanyAddressListGetResponse() {
        super("companyaddress_list_get");
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    public ArrayList<CompanyAddress> getAddressList(){
        return addressList;
    }

    @Override
    public void parseContent(String content) {
        try {
            JSONArray jsonArray = new JSONArray(content);
            // Elements are appended in array order. A missing key or wrong type stops the loop at
            // that element but keeps the addresses already added. The array is not modified inside
            // the loop, so re-reading its length on each pass gives a constant bound.
            for (int i = 0;i<jsonArray.length();i++){
                JSONObject jo = (JSONObject) jsonArray.get(i);
                int addrId = jo.getInt("addr_id");
                double addrLng = jo.getDouble("addr_lng");
                double addrLat = jo.getDouble("addr_lat");
                String addrName = jo.getString("addr_name");
                // The constructor takes longitude before latitude, matching the order in which
                // they are read.
                addressList.add(new CompanyAddress(addrId,addrLng,addrLat,addrName));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
