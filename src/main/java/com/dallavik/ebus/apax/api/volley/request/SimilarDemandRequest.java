/*
 * Builds a "requirement_similarlist_get" call from the coordinates and times of a trip demand,
 * without the point names, comment or commit type that the commit request adds. The constructor
 * stores the strings and extensionMap copies them into the inherited parametersMap.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class SimilarDemandRequest extends Request {

    private String sessionId;

    private String spLat;
    private String spLng;
    private String epLat;
    private String epLng;
    private String ridingTime;
    private String endTime;

    public SimilarDemandRequest(String sessionId, String spLat, String spLng,
                                String epLat, String epLng, String ridingTime,String endTime) {

        super("requirement_similarlist_get");
        this.sessionId=sessionId;
        this.spLat=spLat;
        this.spLng=spLng;
        this.epLat=epLat;
        this.epLng=epLng;
        this.ridingTime=ridingTime;
        this.endTime=endTime;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("sp_lng",spLng);
        parametersMap.put("sp_lat",spLat);
        parametersMap.put("ep_lng",epLng);
        parametersMap.put("ep_lat",epLat);
        parametersMap.put("riding_time",ridingTime);
        // As in the commit request, endTime goes out as "back_time".
        parametersMap.put("back_time",endTime);
    }
}
