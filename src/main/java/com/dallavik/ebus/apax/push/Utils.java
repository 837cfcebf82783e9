/*
 * Reads one string meta-data value of the application from the manifest.
 */
package com.dallavik.ebus.apax.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

    /**
     * 读取 AndroidManifest.xml 中 application 的 meta-data，读不到时返回 null
     */
    public static String getMetaValue(Context context, String metaKey) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data.
            if (ai.metaData != null) {
                // Bundle.getString gives null when the key is missing or its value is not a
                // string.
                return ai.metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name is logged and gives null.
            e.printStackTrace();
        }
        return null;
    }
}
