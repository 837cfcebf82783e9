/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here): own code, only the
 * members the app calls. WeChat payment is a billing service, so this is a plain stand-in that
 * never takes money: WeChat counts as installed and new enough, registerApp succeeds, and a
 * PayReq is answered as WeChat answers a payment the user cancelled (errCode -2): it opens the
 * app's pay entry activity (the manifest's activity named *.wxapi.WXPayEntryActivity) with the
 * answer in the intent, which the activity reads through handleIntent. Only tests may set
 * paidForTests to have payments answered as done (errCode 0).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** Tests only: true answers payments as done (errCode 0) instead of cancelled (-2). */
    public static boolean paidForTests;

    private static final String EXTRA_ERR_CODE = "wxapi_standin_err_code";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandIn(context);
    }

    private static class StandIn implements IWXAPI {
        private final Context context;

        StandIn(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            try {
                ActivityInfo[] activities = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                for (ActivityInfo a : activities) {
                    if (a.name.endsWith(".wxapi.WXPayEntryActivity")) {
                        Intent intent = new Intent().setClassName(context, a.name);
                        intent.putExtra(EXTRA_ERR_CODE, paidForTests ? 0 : -2);
                        context.startActivity(intent);
                        return true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // not installed: no entry activity
            }
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            handler.onResp(resp);
            return true;
        }
    }
}
