/*
 * Stand-in for the Baidu map SDK's UiSettings (the map SDK is not served here): the map's own
 * controls; it keeps whether the compass is shown.
 */
package com.baidu.mapapi.map;

public final class UiSettings {

    private boolean compassEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
