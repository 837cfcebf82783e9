/*
 * Runs a splash screen that, after a fixed delay, opens one of three screens and finishes itself.
 * onCreate registers for push only while the stored is_bind flag is false. It then copies the
 * logged-in user's saved preferences into a LitePal UserInfo row if no such row exists, and then
 * chooses the route. The route is posted as a delayed message to mHandler, whose handleMessage
 * starts the matching activity. onDestroy drops pending messages, so a splash closed during the
 * delay opens nothing.
 */
package com.dallavik.ebus.apax.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.baidu.android.pushservice.PushManager;
import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.model.UserInfo;
import com.dallavik.ebus.apax.push.Utils;
import com.dallavik.ebus.apax.ui.user.LoginActivity;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class WelcomeActivity extends BaseActivity {

    /**
     * Message codes for mHandler; each maps to one navigation method in handleMessage.
     */
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    private static final int GO_LOGIN = 1002;
    /**
     * Delay in milliseconds before the chosen navigation message is delivered.
     */
    private static final long SPLASH_DELAY_MILLIS = 2000;


    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;

                case GO_LOGIN:
                    goLogin();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.openActivityDurationTrack(false);
        // requestWindowFeature must run before setContentView, so the no-title request sits
        // directly above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        if (!getBooleanFromSharedPreferences("is_bind")) {
            PushManager.startWork(getApplicationContext(),
                    0,
                    Utils.getMetaValue(this, "api_key"));
        }
        // initLitePaul runs before init, so any row it saves already exists when init asks
        // LitePaulUtils for the session id.
        initLitePaul();
        init();
    }

    private void initLitePaul() {

        String spLoginName = getStringFromSharedPreferences("LOGINNAME");
        // Without a stored login name there is nothing to copy, so no row is written.
        if (spLoginName == null || "".equals(spLoginName)) {
            return;
        }
        try {
            // Looks for a row with this login name. If any row matches, nothing is written, so
            // repeated launches do not add duplicates.
            ArrayList<UserInfo> userList = (ArrayList<UserInfo>) DataSupport.select("loginName").where("loginName = ?", getStringFromSharedPreferences("LOGINNAME")).find(UserInfo.class);
            if (userList.size() == 0) {
                UserInfo userInfo = new UserInfo();
                userInfo.setLoginName(getStringFromSharedPreferences("LOGINNAME"));
                userInfo.setSessionId(getStringFromSharedPreferences("session_id"));
                userInfo.setLogin(getBooleanFromSharedPreferences("is_login_status"));
                userInfo.setUrlPath(getStringFromSharedPreferences("url_path"));
                // Numeric preferences pass "-1" as the fallback to DataUtils.nullStrToStr before
                // parsing. A stored value that is not a number throws, and because save is the
                // last step, the catch below then drops the whole row.
                userInfo.setLat(Double.parseDouble(DataUtils.nullStrToStr(getStringFromSharedPreferences("lat"), "-1")));
                userInfo.setLon(Double.parseDouble(DataUtils.nullStrToStr(getStringFromSharedPreferences("lon"), "-1")));
                userInfo.setLocCity(getStringFromSharedPreferences("loc_city"));
                userInfo.setUserName(getStringFromSharedPreferences("user_name"));
                userInfo.setCompanyId(Integer.parseInt(DataUtils.nullStrToStr(getStringFromSharedPreferences("company_id"), "-1")));
                userInfo.setManagerId(Integer.parseInt(DataUtils.nullStrToStr(getStringFromSharedPreferences("manager_id"), "-1")));
                userInfo.setSetCompany(getBooleanFromSharedPreferences("is_set_company"));
                userInfo.setReadMsgId(Integer.parseInt(DataUtils.nullStrToStr(getStringFromSharedPreferences("read_msg"), "-1")));
                userInfo.setUserGender(getBooleanFromSharedPreferences("user_gender"));
                userInfo.setUserHomeAddr(getStringFromSharedPreferences("user_home_addr"));
                userInfo.setCompanyName(getStringFromSharedPreferences("company_name"));
                userInfo.setMsgListPosition(Integer.parseInt(DataUtils.nullStrToStr(getStringFromSharedPreferences("msg_list_position"), "-1")));
                userInfo.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        String daohangVersion = getStringFromSharedPreferences("daohang_version");
        // A missing or different stored daohang_version leads to the guide. Only a match with the
        // application's current value goes on to the session check. For example, stored null gives
        // GO_GUIDE, and a matching version with an empty session id gives GO_LOGIN.
        if (daohangVersion != null&&daohangVersion.equals(PaishengApplication.appInstance().daohangVersion)) {
            String sessionId = LitePaulUtils.getInstance().getUserInfo().getSessionId();
            if (sessionId == null || "".equals(sessionId)) {
                mHandler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);

            } else {
                mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        }
    }

    private void goHome() {
        Intent intent = new Intent(WelcomeActivity.this, MenuActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so pressing Back on the next screen does
        // not return here.
        finish();
    }

    private void goGuide() {
        Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    protected void goLogin() {
        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, so a navigation message posted
        // in init cannot fire after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }


}
