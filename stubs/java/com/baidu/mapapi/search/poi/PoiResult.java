/*
 * Stand-in for the Baidu map SDK's PoiResult (Baidu's place search server is not served here): the
 * places found (null when none).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    List<PoiInfo> pois;

    PoiResult() {
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
