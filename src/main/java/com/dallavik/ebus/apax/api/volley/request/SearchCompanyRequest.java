/*
 * Builds a "maingroup_search" call from a session id and search text; extensionMap sends the text
 * under the key "search_text".
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class SearchCompanyRequest extends Request {
    private String session_id;

    private String text;

    public SearchCompanyRequest( String session_id,String text) {
        super("maingroup_search");
        this.session_id=session_id;
        this.text=text;
    }



    @Override
    public void extensionMap() {
        parametersMap.put("session_id",session_id);
        parametersMap.put("search_text",text);

    }
}
