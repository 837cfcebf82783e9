/*
 * Builds a "verify_code_send" call for a phone number, stored in a final field and written by
 * extensionMap as "phone".
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class PhoneRegistrationRequest extends Request {

    private final String phone;

    public PhoneRegistrationRequest(String phone){

        super("verify_code_send");

        this.phone = phone;
    }

    @Override
    public void extensionMap() {

        parametersMap.put("phone",phone);
    }
}
