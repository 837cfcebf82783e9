/*
 * Receives the WeChat pay callback. handleIntent hands the response to onResp, which stores its
 * errCode through LitePaulUtils and closes the page.
 */
package com.dallavik.ebus.apax.ui.wxapi;

import android.os.Bundle;

import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信支付后打开本页，保存支付结果（0 成功，-2 取消）后关闭，
 * 下单的页面回到前台时读取该结果
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // The API object is created with a null app id; the response itself comes from the
        // launching intent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // The errCode is stored unchanged for the ordering page to read.
        LitePaulUtils.getInstance().updatePayStatus(resp.errCode);
        finish();
    }
}
