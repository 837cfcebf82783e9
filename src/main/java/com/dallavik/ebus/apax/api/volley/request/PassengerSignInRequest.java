/*
 * Builds the bus_signin request: the constructor keeps the session, route and drive type, and
 * extensionMap puts them into the inherited parametersMap.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class PassengerSignInRequest extends Request{
    private String sessionId;
    private String routeId;
    private String driveType;

    /**
     * 乘车签到
     * @param sessionId 登录session_id
     * @param routeId 线路id
     * @param driveType 行驶类型
     */
    public PassengerSignInRequest(String sessionId, String routeId, String driveType){
        // The same action name is given to PassengerSignInResponse, which parses this call's
        // reply.
        super("bus_signin");
        this.sessionId = sessionId;
        this.routeId = routeId;
        this.driveType = driveType;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("route_id",routeId);
        parametersMap.put("drive_type",driveType);
    }
}
