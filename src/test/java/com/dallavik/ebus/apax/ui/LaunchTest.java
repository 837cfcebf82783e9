/*
 * Checks where launching leads from the splash screen: to the guide on first run, to login when
 * the guide's version is saved but there is no session, and to home when logged in. Each test
 * launches, then advances the clock with pass.
 */
package com.dallavik.ebus.apax.ui;

import com.dallavik.ebus.apax.AppTestBase;
import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.ui.user.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstRunShowsTheGuideThenLogin() {
        host.launch();
        // 2100 ms is past the two-second splash.
        host.pass(2100);
        assertTrue(host.current() instanceof GuideActivity);
        host.view("viewpager");
        ((android.support.v4.view.ViewPager) host.view("viewpager")).setCurrentItem(2);
        host.tap("startBtn");
        assertTrue(host.current() instanceof LoginActivity);
        assertEquals(PaishengApplication.appInstance().daohangVersion, pref("daohang_version"));
    }

    @Test
    public void withoutSessionTheSplashWaitsTwoSecondsThenLogin() {
        // Presetting the saved guide version to the app's value skips the guide.
        pref("daohang_version", PaishengApplication.appInstance().daohangVersion);
        host.launch();
        // Still the splash at 1500 ms and login by 2100 ms, so the delay falls between them.
        host.pass(1500);
        assertTrue(host.current() instanceof WelcomeActivity);
        host.pass(600);
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void withSessionTheSplashOpensHome() throws Exception {
        loggedIn("13800000001");
        host.launch();
        host.pass(2100);
        assertTrue(host.current() instanceof MenuActivity);
    }
}
