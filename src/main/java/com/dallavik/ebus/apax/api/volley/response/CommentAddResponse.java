/*
 * Handles the "route_comment_add" reply. Both overrides only delegate to the Response base class,
 * so the content tag and parsing follow its behaviour and no fields are added.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

public class CommentAddResponse extends Response{
    public CommentAddResponse() {
        super("route_comment_add");
    }

    @Override
    public String getContentTag() {
        return super.getContentTag();
    }

    @Override
    public void parseContent(String content) {
        super.parseContent(content);
    }
}
