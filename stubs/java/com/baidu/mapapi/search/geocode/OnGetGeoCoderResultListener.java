/*
 * Stand-in for the Baidu map SDK's OnGetGeoCoderResultListener (Baidu's geocoding server is not
 * served here): GeoCoder's answers, on the main thread.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
