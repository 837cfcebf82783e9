/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (the map SDK is not served here): an icon for
 * the map, kept as what it was made from (a drawable id, a view or an asset name), since the map
 * draws nothing here.
 */
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

    private final int resourceId;
    private final View view;
    private final String asset;

    BitmapDescriptor(int resourceId, View view, String asset) {
        this.resourceId = resourceId;
        this.view = view;
        this.asset = asset;
    }

    /** No bitmap is held: nothing to free. */
    public void recycle() {
    }

    /** The drawable id it was made from, or 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** The view it was made from, or null. */
    public View getView() {
        return view;
    }

    /** The asset name it was made from, or null. */
    public String getAsset() {
        return asset;
    }
}
