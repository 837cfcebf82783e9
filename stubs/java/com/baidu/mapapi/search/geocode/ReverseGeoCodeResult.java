/*
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult (Baidu's geocoding server is not served
 * here): a point described by the nearest place: its address and the places around the point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    LatLng location;
    String address;
    final AddressComponent addressDetail = new AddressComponent();
    final ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();

    ReverseGeoCodeResult() {
    }

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
    }

    /** The point asked about. */
    public LatLng getLocation() {
        return location;
    }

    /** Province, city, district, street and number, e.g. 湖北省武汉市洪山区珞喻路766号. */
    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    /** The places near the point, nearest first (an ArrayList, maybe empty). */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
