/*
 * Stand-in for the Baidu location SDK's LocationClientOption (the location SDK is not served here).
 * Only the scan span matters to the stand-in: its fixes come from a setting, in BD-09 (what the
 * app's "bd09ll" asks for), always with the city.
 */
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;

    public void setOpenGps(boolean open) {
    }

    public void setAddrType(String type) {
    }

    public void setCoorType(String type) {
    }

    /** Milliseconds between fixes; under 1000: a single fix. */
    public void setScanSpan(int millis) {
        scanSpan = millis;
    }
}
