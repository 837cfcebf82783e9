/*
 * Stand-in for DrivingRouteOverlay of Baidu's map samples ("overlayutil", shipped as sample source,
 * not served here): own code with what the app uses. addToMap() puts a driving route on the map:
 * one line through its steps' entrances to its end, a start marker and an end marker, with the
 * icons of getStartMarker() / getTerminalMarker() (subclasses override them; null: the default
 * icons, assets "route_start.png" / "route_end.png"). zoomToSpan() centres the map on the route
 * and zooms so that it fits. As a marker click listener it takes the taps on its own markers.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

import stubplaces.Places;

public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap map;
    private DrivingRouteLine route;
    private final ArrayList<Overlay> overlays = new ArrayList<Overlay>();

    public DrivingRouteOverlay(BaiduMap map) {
        this.map = map;
    }

    public void setData(DrivingRouteLine route) {
        this.route = route;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    private List<LatLng> points() {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        for (DrivingRouteLine.DrivingStep step : route.getAllStep()) {
            points.add(step.getEntrace().getLocation());
        }
        points.add(route.getTerminal().getLocation());
        return points;
    }

    public void addToMap() {
        BitmapDescriptor start = getStartMarker();
        BitmapDescriptor end = getTerminalMarker();
        overlays.add(map.addOverlay(new PolylineOptions().width(10).color(0xB23A7BF0).points(points())));
        overlays.add(map.addOverlay(new MarkerOptions().position(route.getStarting().getLocation())
                .icon(start != null ? start : BitmapDescriptorFactory.fromAsset("route_start.png"))));
        overlays.add(map.addOverlay(new MarkerOptions().position(route.getTerminal().getLocation())
                .icon(end != null ? end : BitmapDescriptorFactory.fromAsset("route_end.png"))));
    }

    /** Zoom: the level at which the route's box, corner to corner, spans about a thousand pixels (2^(18 - zoom) m a pixel). */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : points()) {
            builder.include(p);
        }
        LatLngBounds box = builder.build();
        double span = Places.distance(box.northeast.latitude, box.northeast.longitude, box.southwest.latitude, box.southwest.longitude);
        float zoom = (float) Math.max(3, Math.min(21, Math.floor(18 - Math.log(Math.max(span, 1) / 1000) / Math.log(2))));
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(box.getCenter()).zoom(zoom).build()));
    }

    public boolean onMarkerClick(Marker marker) {
        return overlays.contains(marker);
    }
}
