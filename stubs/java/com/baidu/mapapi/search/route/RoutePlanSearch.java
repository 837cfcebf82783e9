/*
 * Stand-in for the Baidu map SDK's RoutePlanSearch (Baidu's route server, not served here): a small
 * working replacement. drivingSearch answers one DrivingRouteLine from the start through the
 * pass-by points to the end in straight legs; when a point lies farther than Places.COVERED from
 * every place of stubplaces.Places (off the known map): RESULT_NOT_FOUND. The answer comes back
 * later on the main thread, through the listener (none after destroy()).
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;

import stubplaces.Places;

public class RoutePlanSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        points.add(option.from.location);
        for (PlanNode node : option.passBy) {
            points.add(node.location);
        }
        points.add(option.to.location);
        final DrivingRouteResult result = new DrivingRouteResult();
        result.error = SearchResult.ERRORNO.NO_ERROR;
        for (LatLng p : points) {
            if (!Places.covers(p.latitude, p.longitude)) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            }
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            result.routeLines = Collections.singletonList(new DrivingRouteLine(points));
        }
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
