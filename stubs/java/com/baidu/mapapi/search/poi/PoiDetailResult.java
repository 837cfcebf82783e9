/*
 * Stand-in for the Baidu map SDK's PoiDetailResult (Baidu's place search server is not served
 * here): the app asks for no place details, so none is made.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    private PoiDetailResult() {
    }
}
