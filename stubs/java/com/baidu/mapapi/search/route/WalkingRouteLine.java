/*
 * Stand-in for the Baidu map SDK's WalkingRouteLine (Baidu's route server is not served here): the
 * app only tests steps against its step type; no walking route is ever made.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

public class WalkingRouteLine {

    private WalkingRouteLine() {
    }

    public abstract static class WalkingStep {
        public abstract RouteNode getEntrace();

        public abstract String getInstructions();
    }
}
