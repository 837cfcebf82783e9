/*
 * Builds a "user_validate" call; its three final fields are set once in the constructor and
 * extensionMap writes them into parametersMap.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class LoginRequest extends Request {

    private final String username;

    private final String password;

    private final String user_type;

    public LoginRequest(String username, String password,String user_type) {

        super("user_validate");

        this.username = username;

        this.password = password;

        this.user_type=user_type;
    }

    @Override
    public void extensionMap() {

        // The username field is sent as "phone" and the password field as "verify_code".
        parametersMap.put("phone", username);

        parametersMap.put("verify_code", password);

        parametersMap.put("user_type",user_type);
    }
}
