/*
 * Stand-in for the Baidu map SDK's TransitRouteResult (Baidu's route server is not served here): the
 * app plans no transit routes, so none is made.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {

    private TransitRouteResult() {
    }
}
