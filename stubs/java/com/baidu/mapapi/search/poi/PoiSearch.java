/*
 * Stand-in for the Baidu map SDK's PoiSearch (Baidu's place search server, not served here): a small
 * working replacement over the place list (stubplaces.Places). searchInCity finds the places of the
 * city whose name or address (district, street, number) holds the keyword, in the list's order,
 * PAGE a page; none: RESULT_NOT_FOUND. The answer comes back later on the main thread, through
 * the listener (none after destroy()).
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

import stubplaces.Places;

public class PoiSearch {

    public static final int PAGE = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        ArrayList<PoiInfo> found = new ArrayList<PoiInfo>();
        for (Places.Place p : Places.ALL) {
            if (Places.inCity(option.city) && (p.name.contains(option.keyword) || (p.district + p.address).contains(option.keyword))) {
                found.add(new PoiInfo(p));
            }
        }
        final PoiResult result = new PoiResult();
        int from = Math.min(option.pageNum * PAGE, found.size());
        result.error = found.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        result.pois = found.isEmpty() ? null : new ArrayList<PoiInfo>(found.subList(from, Math.min(from + PAGE, found.size())));
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
