/*
 * Stand-in for the Baidu map SDK's MapPoi (the map SDK is not served here): a place label tapped on
 * the map. The stand-in map shows no labels, so none is ever made.
 */
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
