/*
 * Stand-in for the Baidu location SDK's BDLocationListener (the location SDK is not served here):
 * LocationClient's fixes, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
