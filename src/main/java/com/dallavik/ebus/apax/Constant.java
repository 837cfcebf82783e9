/*
 * Holds a great-circle distance helper and the storage path of the cropped head image.
 */
package com.dallavik.ebus.apax;

import android.os.Environment;

public class Constant {

    /**
     * The Earth radius is in metres, so GetDistance returns metres.
     */
    private static final double EARTH_RADIUS = 6378137;

    /**
     * 两点间的球面距离，单位米；每个点先经度后纬度
     */
    public static double GetDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double latDiff = radLat1 - radLat2;
        double lngDiff = Math.toRadians(lng1) - Math.toRadians(lng2);
        // Haversine formula for the central angle. For example, two points on the same longitude
        // one degree of latitude apart give about 0.017453 rad, which times the radius is about
        // 111,319 m.
        double angle = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(latDiff / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(lngDiff / 2), 2)));
        return angle * EARTH_RADIUS;
    }

    public static class api {
        /** 截取后的图片保存位置 */
        public static final String HEAD_IOCN_PATH = Environment.getExternalStorageDirectory() + "/ebus/head_icon.jpg";
    }
}
