/*
 * Stand-in for the Baidu map SDK's TransitRouteLine (Baidu's route server is not served here): the
 * app only tests steps against its step type; no transit route is ever made.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

public class TransitRouteLine {

    private TransitRouteLine() {
    }

    public abstract static class TransitStep {
        public abstract RouteNode getEntrace();

        public abstract String getInstructions();
    }
}
