/*
 * Stand-in for the Baidu map SDK's OnGetPoiSearchResultListener (Baidu's place search server is not
 * served here): PoiSearch's answers, on the main thread.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
