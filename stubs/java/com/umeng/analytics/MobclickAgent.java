package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics (an analytics service, not served here): the calls the app makes,
 * doing nothing.
 */
public class MobclickAgent {

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
