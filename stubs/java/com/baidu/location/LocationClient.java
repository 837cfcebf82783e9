/*
 * Stand-in for the Baidu location SDK's LocationClient (the phone's GPS, not served here): a plain
 * stand-in whose fix comes from the system property ebus.gps = "lat,lon[,city]" (BD-09 degrees),
 * read at each fix; unset: stubplaces.Places.DEFAULT (光谷广场, 武汉市). Without a city the fix has
 * the places' city when the point lies in the area they cover, else none (null). Once started, the
 * listeners get a fix on the main thread at once and then every scan span until stop() (a span
 * under 1000 ms: one fix).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import stubplaces.Places;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        public void run() {
            String[] gps = System.getProperty("ebus.gps", Places.DEFAULT.lat + "," + Places.DEFAULT.lon).split(",");
            double lat = Double.parseDouble(gps[0].trim());
            double lon = Double.parseDouble(gps[1].trim());
            String city = gps.length > 2 ? gps[2].trim() : Places.covers(lat, lon) ? Places.CITY : null;
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                if (started) {
                    listener.onReceiveLocation(new BDLocation(lat, lon, city));
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }
}
