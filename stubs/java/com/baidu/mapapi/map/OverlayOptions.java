/*
 * Stand-in for the Baidu map SDK's OverlayOptions (the map SDK is not served here): what an overlay
 * is made from (BaiduMap.addOverlay).
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
