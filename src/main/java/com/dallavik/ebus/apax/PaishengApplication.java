/*
 * Application singleton. On start it stores itself in a static field, initialises LitePal, and
 * creates one Volley request queue with an image loader backed by BitmapCache. Activities and
 * VolleyCenter reach all of these through appInstance(). It also shows toasts from any thread,
 * reads the shared preferences file and builds default image listeners. appInstance() returns null
 * until onCreate has run.
 */
package com.dallavik.ebus.apax;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dallavik.ebus.apax.utils.BitmapCache;

import org.litepal.LitePalApplication;

public class PaishengApplication extends Application {

    /** 本地配置文件名，Activity 与 Application 读写同一个文件 */
    public static final String PREFS_NAME = "paisheng";

    /**
     * Static so that code holding no Context, such as VolleyCenter, can reach the queue and
     * loader.
     */
    private static PaishengApplication instance;

    /** 引导页版本，与配置 daohang_version 不同时启动页进入引导页 */
    public String daohangVersion = "1";

    public RequestQueue requestQueue;

    public ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup, so appInstance() is non-null as early as possible.
        instance = this;
        LitePalApplication.initialize(this);
        requestQueue = Volley.newRequestQueue(this);
        // The loader shares the request queue, so image downloads and API calls go through one
        // queue.
        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
    }

    public static PaishengApplication appInstance() {
        return instance;
    }

    public void showToast(final String msg) {
        // A toast is shown here only on the main looper thread. From any other thread the call
        // reposts itself to the main thread and returns, and the reposted call then passes this
        // check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(msg);
                }
            });
            return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public String getStringFromSharedPreferences(String key) {
        // Uses the same file and the same null default as BaseActivity, for callers that are not
        // activities.
        return getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(key, null);
    }

    /** 评论列表头像 */
    public static ImageLoader.ImageListener getDefaultCLImageListener(ImageView view) {
        // Loading and error both show the same placeholder.
        return ImageLoader.getImageListener(view, R.drawable.ic_user_photo_cl, R.drawable.ic_user_photo_cl);
    }

    /** 个人头像 */
    public static ImageLoader.ImageListener getDefaultImageListener(ImageView view) {
        return ImageLoader.getImageListener(view, R.drawable.touxiangmoren, R.drawable.touxiangmoren);
    }

    public String getVersionName(Context context) {
        try {
            // versionName can be null. Both that and a failed lookup give an empty string, so
            // callers never get null.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
