/*
 * Base for the app's activities. On creation it takes the application's shared Volley image
 * loader. It also gives subclasses helpers that pass toasts to the application, hide the soft
 * keyboard, read and write the private preferences file the application uses, and build image
 * listeners. onCreate must run before imageLoader is used, since the field is null until then.
 */
package com.dallavik.ebus.apax;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

public class BaseActivity extends FragmentActivity {

    /**
     * The same instance as PaishengApplication.imageLoader, so all screens share one bitmap cache.
     */
    protected ImageLoader imageLoader;

    /** 标题栏返回键 */
    protected View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes only this activity, so the user returns to the activity below it in the task.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = PaishengApplication.appInstance().imageLoader;
    }

    public void showToast(String msg) {
        PaishengApplication.appInstance().showToast(msg);
    }

    public void closeHideSoftInput() {
        // peekDecorView gives null while the window has no decor yet; then there is no window
        // token and nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public String getStringFromSharedPreferences(String key) {
        // Gives null when the key has never been saved.
        return getSharedPreferences(PaishengApplication.PREFS_NAME, MODE_PRIVATE).getString(key, null);
    }

    public boolean getBooleanFromSharedPreferences(String key) {
        // Gives false when the key has never been saved.
        return getSharedPreferences(PaishengApplication.PREFS_NAME, MODE_PRIVATE).getBoolean(key, false);
    }

    public void saveToSharedPreferences(String key, String value) {
        // commit writes synchronously on the calling thread before returning.
        getSharedPreferences(PaishengApplication.PREFS_NAME, MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public void startAnimation(View view, Animation animation) {
        view.startAnimation(animation);
    }

    /** 站点街景图 */
    public ImageLoader.ImageListener getDefaultJiejingImageListener(ImageView view) {
        // The same drawable is shown while loading and after a failed load.
        return ImageLoader.getImageListener(view, R.drawable.jiejingmoren, R.drawable.jiejingmoren);
    }
}
