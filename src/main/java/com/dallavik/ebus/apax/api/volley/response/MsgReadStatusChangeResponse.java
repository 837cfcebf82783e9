/*
 * Response type for message_read_status_change. Its parseContent ignores the content, so the class
 * adds no data of its own.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

public class MsgReadStatusChangeResponse extends Response {

    public MsgReadStatusChangeResponse() {
        super("message_read_status_change");
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {

    }

}
