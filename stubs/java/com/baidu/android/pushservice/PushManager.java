package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Baidu push SDK (a push service, not served here): the calls the app makes.
 * startWork binds this install: it hands the PushMessageReceiver the app declares in its manifest
 * onBind (on the main thread, as a later callback) with a user id and a channel id made once per
 * install; stopWork hands it onUnbind. It pushes no messages.
 */
public class PushManager {

    public static void startWork(final Context context, int loginType, final String apiKey) {
        SharedPreferences ids = context.getSharedPreferences("pushservice_standin", Context.MODE_PRIVATE);
        if (!ids.contains("channel_id")) {
            ids.edit().putString("user_id", newId()).putString("channel_id", newId()).commit();
        }
        final String userId = ids.getString("user_id", null);
        final String channelId = ids.getString("channel_id", null);
        final PushMessageReceiver receiver = receiver(context);
        if (receiver != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    receiver.onBind(context, 0, apiKey, userId, channelId, newId());
                }
            });
        }
    }

    public static void stopWork(final Context context) {
        final PushMessageReceiver receiver = receiver(context);
        if (receiver != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    receiver.onUnbind(context, 0, newId());
                }
            });
        }
    }

    private static String newId() {
        return Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
    }

    /** A new instance of the app's receiver that extends PushMessageReceiver, or null. */
    private static PushMessageReceiver receiver(Context context) {
        try {
            ActivityInfo[] receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            for (int i = 0; receivers != null && i < receivers.length; i++) {
                Class<?> c = Class.forName(receivers[i].name);
                if (PushMessageReceiver.class.isAssignableFrom(c)) {
                    return (PushMessageReceiver) c.newInstance();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
