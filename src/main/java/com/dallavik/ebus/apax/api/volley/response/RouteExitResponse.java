/*
 * Response type for route_exit that only supplies its call name and data tag. It defines no fields
 * and no parsing of its own.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

public class RouteExitResponse extends Response {

    public RouteExitResponse() {
        super("route_exit");
    }

    @Override
    public String getContentTag() {
        return "data";
    }
}
