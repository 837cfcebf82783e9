/*
 * Stand-in for the Baidu map SDK's WalkingRouteResult (Baidu's route server is not served here): the
 * app plans no walking routes, so none is made.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {

    private WalkingRouteResult() {
    }
}
