/*
 * Stand-in for the Baidu map SDK's MapView (a map renderer, not served here): a plain view placed by
 * layouts, holding the map (getMap()) and, like the real view, child views of its own: the zoom
 * buttons (a ZoomControls, child 0) and the logo (child 1). The map itself draws nothing here; what
 * the code puts on it is kept by BaiduMap.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEAE6DC);
        addView(new ZoomControls(context));
        addView(new View(context));
    }

    public BaiduMap getMap() {
        return map;
    }

    // No drawing thread or tiles to pause, resume or free.
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
