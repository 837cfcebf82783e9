/*
 * Builds a "companyaddress_list_get" call; the constructor takes snake_case arguments, stores them
 * in camelCase fields, and extensionMap writes them back as session_id and manager_id.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class CompanyAddressListGetRequest extends Request {
    private String sessionId ;

    private String managerId ;


    public CompanyAddressListGetRequest(String session_id, String manager_id) {
        super("companyaddress_list_get");
        this.sessionId=session_id;
        this.managerId=manager_id;
    }



    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("manager_id",managerId);

    }
}
