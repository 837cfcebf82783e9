/*
 * Builds a "version_info" request that takes no arguments. extensionMap always sends the same two
 * constant values held in the final fields, under platform_type and role_type.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class UpdateVersionRequest extends Request{

    private final String PLATFORMTYPE = "2";
    private final String ROLETYPE = "1";


    public UpdateVersionRequest() {
        super("version_info");
    }

    @Override
    public void extensionMap() {
        parametersMap.put("platform_type",PLATFORMTYPE);
        parametersMap.put("role_type",ROLETYPE);
    }
}
