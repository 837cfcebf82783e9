/*
 * Stand-in for the Baidu map SDK's DrivingRouteResult (Baidu's route server is not served here): the
 * driving routes found (one here; null when none).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {

    List<DrivingRouteLine> routeLines;

    DrivingRouteResult() {
    }

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }

    /** Suggestions for ambiguous points: points here are never ambiguous, so there are none. */
    public Object getSuggestAddrInfo() {
        return null;
    }
}
