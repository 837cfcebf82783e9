/*
 * Drives the phone and SMS-code login on LoginActivity against the stub server, which records the
 * last code it sent for each phone. openLogin stores the app's daohangVersion preference and then
 * starts the activity before each test. stopCountdown cancels the activity's countdown Timer after
 * each test. The tests cover phone validation, the countdown and the code being sent, logging in
 * with the sent code, and a wrong code that keeps the screen.
 */
package com.dallavik.ebus.apax.ui.user;

import android.content.Intent;

import com.dallavik.ebus.apax.AppTestBase;
import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.ui.MenuActivity;
import com.dallavik.ebus.apax.utils.LitePaulUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    private LoginActivity login;

    @Before
    public void openLogin() {
        // Written before the activity starts, so the activity reads it at startup.
        pref("daohang_version", PaishengApplication.appInstance().daohangVersion);
        login = (LoginActivity) host.start(LoginActivity.class, new Intent());
    }

    /** The 60 s countdown's Timer must not tick into the next test. */
    @After
    public void stopCountdown() throws Exception {
        // The timer field is private, so it is reached by reflection. It stays null when no code
        // was requested, and then nothing is cancelled.
        Field timer = LoginActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        if (timer.get(login) != null) {
            ((Timer) timer.get(login)).cancel();
        }
    }

    @Test
    public void phoneIsCheckedBeforeACodeIsSent() {
        host.tap("get_verification_btn");
        assertEquals("手机号码不能为空", host.toast());
        host.type("et_phone_number", "1380000");
        host.tap("get_verification_btn");
        assertEquals("手机号码格式不正确", host.toast());
        // A seven-digit number fails the format check, so no request reaches the server and no
        // code is recorded.
        assertEquals(null, host.server.lastCode("1380000"));
    }

    @Test
    public void codeRequestStartsTheCountdownAndTheServerSendsACode() {
        host.type("et_phone_number", "13900000009");
        host.tap("get_verification_btn");
        // The countdown starts at 60, so the first tick shows 59秒.
        assertTrue(host.waitFor(() -> host.text("get_verification_btn").startsWith("59秒")));
        assertNotNull(host.server.lastCode("13900000009"));
    }

    @Test
    public void theSentCodeLogsIn() {
        host.type("et_phone_number", "13900000009");
        host.tap("get_verification_btn");
        // The code request is asynchronous, so this waits until the server has recorded a code.
        assertTrue(host.waitFor(() -> host.server.lastCode("13900000009") != null));
        host.type("verification_code", host.server.lastCode("13900000009"));
        host.tap("do_login_btn");
        assertTrue(host.waitFor(() -> host.current() instanceof MenuActivity));
        assertEquals("13900000009", pref("LOGINNAME"));
        // The session id the app keeps must be a key in the server's sessions map.
        assertTrue(host.server.store().map("sessions").has(LitePaulUtils.getInstance().getUserInfo().getSessionId()));
        assertTrue(LitePaulUtils.getInstance().getUserInfo().isLogin());
    }

    @Test
    public void aWrongCodeKeepsTheLoginScreen() {
        host.type("et_phone_number", "13900000009");
        host.tap("get_verification_btn");
        assertTrue(host.waitFor(() -> host.server.lastCode("13900000009") != null));
        // Picks a five-digit code that cannot equal the one the server sent.
        host.type("verification_code", "00000".equals(host.server.lastCode("13900000009")) ? "11111" : "00000");
        host.tap("do_login_btn");
        host.settle();
        assertTrue(host.current() instanceof LoginActivity);
        // A refused login leaves no session id in the user info.
        assertEquals(null, LitePaulUtils.getInstance().getUserInfo().getSessionId());
    }
}
