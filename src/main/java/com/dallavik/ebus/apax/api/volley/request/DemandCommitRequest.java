/*
 * Builds a "requirement_commit" call describing a trip demand: start and end points with names and
 * coordinates, a riding time, a second time, a comment and a commit type. The constructor passes
 * the method name to Request and stores all eleven strings, and extensionMap copies them into
 * parametersMap.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class DemandCommitRequest extends Request {

    private  String sessionId;
    private  String spName;
    private  String spLat;
    private  String spLng;
    private  String epName;
    private  String epLat;
    private  String epLng;
    private  String ridingTime;
    private String comment;
    private  String commitType;
    private  String endTime;

    /**
     * Argument order differs from field order: endTime comes ninth, before comment and commitType,
     * so positional callers must follow this signature.
     */
    public DemandCommitRequest(String sessionId, String spName, String spLat, String spLng,
                               String epName, String epLat, String epLng, String ridingTime,
                               String endTime, String comment, String commitType) {
        super("requirement_commit");
        this.sessionId=sessionId;
        this.spName=spName;
        this.spLat=spLat;
        this.spLng=spLng;
        this.epName=epName;
        this.epLat=epLat;
        this.epLng=epLng;
        this.ridingTime=ridingTime;
        this.comment=comment;
        this.commitType=commitType;
        this.endTime=endTime;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("sp_lng",spLng);
        parametersMap.put("sp_lat",spLat);
        parametersMap.put("sp_name",spName);
        parametersMap.put("ep_lng",epLng);
        parametersMap.put("ep_lat",epLat);
        parametersMap.put("ep_name",epName);
        parametersMap.put("riding_time",ridingTime);
        // The endTime field is sent under the key "back_time".
        parametersMap.put("back_time",endTime);
        parametersMap.put("comment",comment);
        parametersMap.put("commit_type",commitType);
    }

}
