/*
 * No content tag is set, so parse records only whether verify_code_send succeeded.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

/**
 * 发送验证码的应答，只看是否成功
 */
public class PhoneRegistrationResponse extends Response {

    public PhoneRegistrationResponse() {
        super("verify_code_send");
    }
}
