/*
 * Builds the drive_status_get request: the constructor stores the session, route and drive type,
 * and extensionMap later copies them into the inherited parametersMap under the server's
 * snake_case keys.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class DriveStatusGetRequest extends Request{
    private String sessionId;
    private String routeId;
    private String driveType;

    /**
     *获取车是否是行车中
     * @param sessionId 登录返回中的session
     * @param routeId 用户选择的线路
     * @param driveType 乘客选择的行驶类型
     */
    public DriveStatusGetRequest(String sessionId, String routeId, String driveType){
        // The action name passed to super is the same one DriveStatusGetResponse passes to its own
        // super.
        super("drive_status_get");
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
