/*
 * Stand-in for the Baidu map SDK's GeoCoder (Baidu's geocoding server, not served here): a small
 * working replacement over the place list (stubplaces.Places). The answer comes back later on the
 * main thread, through the listener.
 * - geocode: the first place of the city (empty city: any) whose name or full address holds the
 *   text, or whose name the text holds; none: RESULT_NOT_FOUND.
 * - reverseGeoCode: the address, province, city, district and street of the place nearest the
 *   point, and the places within NEARBY metres of it, nearest first; a point farther than
 *   Places.COVERED from every place: RESULT_NOT_FOUND.
 * No answer reaches the listener after destroy().
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import stubplaces.Places;

public class GeoCoder {

    /** Metres around a point within which reverseGeoCode lists places. */
    public static final double NEARBY = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        String text = option.address;
        for (Places.Place p : Places.ALL) {
            if (Places.inCity(option.city) && (p.name.contains(text) || p.fullAddress().contains(text) || text.contains(p.name))) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.location = new LatLng(p.lat, p.lon);
                break;
            }
        }
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        final LatLng point = option.location;
        if (!Places.covers(point.latitude, point.longitude)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            Places.Place p = Places.nearest(point.latitude, point.longitude);
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.location = point;
            result.address = p.fullAddress();
            result.addressDetail.province = Places.PROVINCE;
            result.addressDetail.city = Places.CITY;
            result.addressDetail.district = p.district;
            result.addressDetail.street = p.street();
            ArrayList<Places.Place> near = new ArrayList<Places.Place>();
            for (Places.Place q : Places.ALL) {
                if (q.distanceTo(point.latitude, point.longitude) <= NEARBY) {
                    near.add(q);
                }
            }
            Collections.sort(near, new Comparator<Places.Place>() {
                public int compare(Places.Place a, Places.Place b) {
                    return Double.compare(a.distanceTo(point.latitude, point.longitude), b.distanceTo(point.latitude, point.longitude));
                }
            });
            for (Places.Place q : near) {
                result.poiList.add(new PoiInfo(q));
            }
        }
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
