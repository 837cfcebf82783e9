/*
 * Stand-in for the Baidu map SDK's DrivingRouteLine (Baidu's route server is not served here): a
 * driving route made by RoutePlanSearch, straight from each point to the next. Each leg is cut
 * into equal steps of at most STEP metres (great-circle length), so a leg shorter than STEP is a
 * single step; a step's entrance is its first point.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.List;

import stubplaces.Places;

public class DrivingRouteLine {

    /** The longest step, in metres. */
    public static final double STEP = 1000;

    private final ArrayList<DrivingStep> steps = new ArrayList<DrivingStep>();
    private final RouteNode starting;
    private final RouteNode terminal;

    /** A route through the points in order (at least two). */
    DrivingRouteLine(List<LatLng> points) {
        starting = RouteNode.location(points.get(0));
        terminal = RouteNode.location(points.get(points.size() - 1));
        for (int i = 0; i + 1 < points.size(); i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            double length = Places.distance(a.latitude, a.longitude, b.latitude, b.longitude);
            int n = Math.max(1, (int) Math.ceil(length / STEP));
            String end = i + 2 == points.size() ? "，到达终点" : "，到达途经点" + (i + 1);
            for (int k = 0; k < n; k++) {
                LatLng entrance = k == 0 ? a : new LatLng(a.latitude + (b.latitude - a.latitude) * k / n,
                        a.longitude + (b.longitude - a.longitude) * k / n);
                steps.add(new DrivingStep(RouteNode.location(entrance), "直行" + Math.round(length / n) + "米" + (k == n - 1 ? end : "")));
            }
        }
    }

    /** The steps, in driving order (an ArrayList). */
    public List<DrivingStep> getAllStep() {
        return steps;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public static class DrivingStep {
        private final RouteNode entrance;
        private final String instructions;

        DrivingStep(RouteNode entrance, String instructions) {
            this.entrance = entrance;
            this.instructions = instructions;
        }

        public RouteNode getEntrace() {
            return entrance;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
