package com.dallavik.ebus.apax;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.dallavik.ebus.apax.api.volley.model.UserInfo;
import com.dallavik.ebus.apax.ui.MenuActivity;
import com.dallavik.ebus.apax.utils.LitePaulUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import java.util.HashMap;

/** Each test gets a fresh stub server and a host; the app's static caches are cleared first. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Host host;

    @Before
    public void startHost() throws Exception {
        // LitePaulUtils keeps the user in static fields, which outlive the previous test's application.
        for (String name : new String[]{"instance", "loginName", "userInfo"}) {
            Field f = LitePaulUtils.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        host = new Host();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    protected void pref(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(PaishengApplication.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    protected String pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PaishengApplication.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, null);
    }

    /** A returning user past the guide, logged in on the stub server as phone; returns the session id. */
    protected String loggedIn(String phone) throws Exception {
        pref("daohang_version", PaishengApplication.appInstance().daohangVersion);
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("phone", phone);
        host.server.call("verify_code_send", p);
        p.put("verify_code", host.server.lastCode(phone));
        JSONObject answer = host.server.call("user_validate", p);
        String session = answer.getJSONObject("data").getString("session_id");
        pref("LOGINNAME", phone);
        UserInfo user = new UserInfo();
        user.setLoginName(phone);
        user.setSessionId(session);
        user.setLogin(true);
        user.save();
        return session;
    }

    /** A logged-in returning user on the home screen. */
    protected void home(String phone) throws Exception {
        loggedIn(phone);
        host.start(MenuActivity.class, new Intent());
        host.settle();
    }

    /** Opens the side menu and taps the page with this title. */
    protected void openPage(String title) {
        host.tap("title_bar_left_menu");
        ArrayList<String> rows = host.rows("menu_listview");
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(title)) {
                host.row("menu_listview", i);
                host.settle();
                return;
            }
        }
        throw new AssertionError("no page " + title + " in " + rows);
    }

    /** Taps the image view with this id, chooses 拍照, lets the host's camera take a photo and confirms the crop. */
    protected void takePhoto(String imageId) {
        host.tap(imageId);
        assertEquals("选择照片", host.text("dialog_title"));
        host.tap("dialog_text_canara");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, host.external.get(0).intent.getAction());
        host.camera("stubs/server/seed/stop_img/201.png");
        assertEquals("截取图片", host.text("title_txt"));
        host.tap("sure_text");
    }
}
