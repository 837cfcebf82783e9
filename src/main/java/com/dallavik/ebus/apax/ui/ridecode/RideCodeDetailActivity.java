/*
 * Shows the detail screen for one ride and lets the user pay for or refund it. The ride is either
 * a bought ticket (ride_type 1) or a sign-in record (ride_type 2), loaded from the server by the
 * sr_id extra through Volley; an unpaid order can be paid with WeChat Pay and a paid one refunded.
 * Each request shows a progress dialog, closes it in the response callback, then fills the text
 * views and button visibility. While a ride is active, a Timer posts countdown messages to a
 * main-thread Handler, which alternates the line name colour; paths that end the ride stop both
 * timer and task and grey the text. The current status string lives as the order-status view's tag
 * and is saved through updateRideStatus on back navigation; payment outcomes arrive as a stored
 * pay status read in onResume.
 */
package com.dallavik.ebus.apax.ui.ridecode;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.request.BusETicketRequest;
import com.dallavik.ebus.apax.api.volley.request.PayETicketRequest;
import com.dallavik.ebus.apax.api.volley.request.RefundTicketRequest;
import com.dallavik.ebus.apax.api.volley.request.TicketReprepayRequest;
import com.dallavik.ebus.apax.api.volley.response.BusETicketResponse;
import com.dallavik.ebus.apax.api.volley.response.PayETicketResponse;
import com.dallavik.ebus.apax.api.volley.response.RefundTicketResponse;
import com.dallavik.ebus.apax.api.volley.response.TicketReprepayResponse;
import com.dallavik.ebus.apax.ui.PromptDialog;
import com.dallavik.ebus.apax.utils.AnimUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.utils.LogUtils;
import com.dallavik.ebus.apax.utils.MD5;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One click listener serves both the pay and refund buttons; onClick tells them apart by view id.
 */
public class RideCodeDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitleView;
    private TextView mTvLineName, mTvSignTime, mTvStartStop, mTvEndStop, mTvCompanyName, mTvOrderStatus, mTvBusNum;

    private Button mtnPay,mtnRefund;
    private Dialog progressDialog;
    private PromptDialog dialog;
    /**
     * A single PayReq kept for the activity's lifetime; genPayReq overwrites its fields on each
     * call and returns this same object.
     */
    private PayReq req;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_code);
        req = new PayReq();
        initView();
        // The ride_type extra picks which detail request runs; when the extra is absent it reads
        // as -1, and any value other than 1 or 2 loads nothing, leaving the views as laid out.
        switch (getIntent().getIntExtra("ride_type", -1)){
            case 1:
                initTicket();
                break;
            case 2:
                initSignIn();
                break;
        }

    }

    private void initView() {
        mTvTitleView = (TextView) findViewById(R.id.title_txt);
        mTvTitleView.setText(getResources().getString(R.string.title_ride_code));

        mTvLineName =  (TextView) findViewById(R.id.line_name);
        mTvSignTime =  (TextView) findViewById(R.id.sign_time);
        mTvStartStop =  (TextView) findViewById(R.id.start_stop);
        mTvEndStop =  (TextView) findViewById(R.id.end_stop);
        mTvCompanyName =  (TextView) findViewById(R.id.company_name);
        mTvOrderStatus =  (TextView) findViewById(R.id.order_status);
        mTvBusNum =  (TextView) findViewById(R.id.bus_num);

        mtnPay = (Button) findViewById(R.id.pay_btn);
        mtnRefund = (Button) findViewById(R.id.refund_btn);
        mtnPay.setOnClickListener(this);
        mtnRefund.setOnClickListener(this);

        // Text size steps down with the name's length: for example, 8 characters gives 50, 12
        // gives 35, and 30 or more gives 25.
        int len = getIntent().getStringExtra("line_name").length();
        if(len <= 8){
            mTvLineName.setTextSize(50);
        }else if(len > 8 && len < 30) {
            mTvLineName.setTextSize(35);
        }else{
            mTvLineName.setTextSize(25);
        }
        mTvLineName.setText(getIntent().getStringExtra("line_name"));
        // Both buttons start hidden; only a ticket response can show pay (status make_finish) or
        // refund (status pay_finish).
        mtnPay.setVisibility(View.GONE);
        mtnRefund.setVisibility(View.GONE);
        findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimation(
                        v,
                        AnimUtils.init().addAlpha(1.0f, 0.2f, 0, 200, new LinearInterpolator(), 2)
                                .create());
                // The tag holds the latest status string and stays null until a detail response or
                // onResume sets it; with no tag, nothing is saved.
                if(mTvOrderStatus.getTag() != null){
                    LitePaulUtils.getInstance().updateRideStatus(mTvOrderStatus.getTag().toString());
                }
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A stored pay status of 0 is handled as a finished payment: the label and tag switch to
        // paid, pay is hidden and blinking restarts. A status of -2 is handled as a cancelled
        // payment, and any other value changes nothing.
        if(LitePaulUtils.getInstance().getUserInfo().getPayStatus() == 0){
            mTvOrderStatus.setText("已付款");
            mTvOrderStatus.setTag("pay_finish");
            mtnPay.setVisibility(View.GONE);
            doStartChangTextColor();
            showToast("支付成功");
        }else if (LitePaulUtils.getInstance().getUserInfo().getPayStatus() == -2){
            showStatusDialog();
        }
        // Resetting to -3 after every resume makes each payment result act only once, since -3
        // matches neither branch above.
        LitePaulUtils.getInstance().updatePayStatus(-3);
    }

    private void showStatusDialog(){
        // Kept in a field so the confirm listener can reach and dismiss it; the null argument
        // supplies no second listener.
        dialog = new PromptDialog(RideCodeDetailActivity.this,
                "提示",
                "您取消了支付，请到\"我的行程\"中支付订单。已下单订单仅保留10分钟。",
                true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                },
                null);
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Stops the blink timer and its task so no further colour messages are produced once the
     * activity is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        if(timer != null){
            timer.cancel();
            timer = null;
            handler.removeCallbacks(mTimerTask);
        }

        if(mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }

    }

    private void initTicket() {
        // The sr_id extra is sent as a string, so a missing extra becomes "-1"; the session id
        // comes from the stored user info.
        PayETicketRequest request = new PayETicketRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(), String.valueOf(getIntent().getIntExtra("sr_id",-1)));
        progressDialog = ProgressDialogUtil.showProgressDialog(RideCodeDetailActivity.this, "正在获取数据，请稍候...",true);
        VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<PayETicketResponse>(new PayETicketResponse()) {
            @Override
            public void deleveryResponse(PayETicketResponse firstResponse) {
                // The progress dialog is cancelled before the success check, so a failed request
                // still clears it and leaves every other view unchanged.
                ProgressDialogUtil.cancleProgressDialog(progressDialog);
                if (firstResponse.isSuccess()) {
                    mTvSignTime.setText(firstResponse.getRideTime());
                    mTvStartStop.setText(firstResponse.getStartStop());
                    mTvEndStop.setText(firstResponse.getEndStop());
                    String orderStatus = firstResponse.getOrderStatus();
                    mTvOrderStatus.setTag(orderStatus);
                    // Known server status codes map to labels; an unknown code keeps the previous
                    // label text, though the tag still records the new code.
                    if("make_finish".equals(orderStatus)){
                        mTvOrderStatus.setText("已下单");
                        mtnPay.setVisibility(View.VISIBLE);
                    } else if("pay_finish".equals(orderStatus)) {
                        mtnRefund.setVisibility(View.VISIBLE);
                        mTvOrderStatus.setText("已付款");
                    } else if("deal_finish".equals(orderStatus)) {
                        mTvOrderStatus.setText("交易完成");
                    } else if("deal_close".equals(orderStatus)) {
                        mTvOrderStatus.setText("无效订单");
                    } else if("refund_apply".equals(orderStatus)) {
                        mTvOrderStatus.setText("退款中");
                    } else if("refund_finish".equals(orderStatus)) {
                        mTvOrderStatus.setText("已退款");
                    }
                    mTvCompanyName.setText("购于"+firstResponse.getPayTime());
                    mTvBusNum.setText(firstResponse.getCarNum());
                    // When isShowStatus is false the ride counts as inactive: blinking stops and
                    // the line name and time are greyed; otherwise blinking starts.
                    if(!firstResponse.isShowStatus()){
                        if(timer != null){
                            timer.cancel();
                            timer = null;
                            handler.removeCallbacks(mTimerTask);
                        }

                        if(mTimerTask != null){
                            mTimerTask.cancel();
                            mTimerTask = null;
                        }
                        mTvLineName.setTextColor(Color.parseColor("#666666"));
                        mTvSignTime.setTextColor(Color.parseColor("#666666"));
                    }else{
                        doStartChangTextColor();
                    }
                }
            }
        });
    }

    private void initSignIn() {
        BusETicketRequest request = new BusETicketRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(), String.valueOf(getIntent().getIntExtra("sr_id",-1)));
        progressDialog = ProgressDialogUtil.showProgressDialog(RideCodeDetailActivity.this, "正在获取数据，请稍候...",true);
        VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<BusETicketResponse>(new BusETicketResponse()) {
            @Override
            public void deleveryResponse(BusETicketResponse firstResponse) {
                ProgressDialogUtil.cancleProgressDialog(progressDialog);
                if (firstResponse.isSuccess()) {
                    mTvOrderStatus.setText("签到");
                    mTvOrderStatus.setTag("签到");
                    mTvSignTime.setText(firstResponse.getSignTime());
                    mTvStartStop.setText(firstResponse.getStartStop());
                    mTvEndStop.setText(firstResponse.getEndStop());
                    mTvCompanyName.setText(firstResponse.getCompany());
                    mTvBusNum.setText(firstResponse.getCarNum());
                    // A drStatus of 2 is handled like an inactive ticket: blinking is stopped and
                    // the text greyed; any other value starts blinking.
                    if(firstResponse.getDrStatus()== 2){
                        if(timer != null){
                            timer.cancel();
                            timer = null;
                            handler.removeCallbacks(mTimerTask);
                        }

                        if(mTimerTask != null){
                            mTimerTask.cancel();
                            mTimerTask = null;
                        }

                        mTvLineName.setTextColor(Color.parseColor("#666666"));
                        mTvSignTime.setTextColor(Color.parseColor("#666666"));
                    }else{
                        doStartChangTextColor();
                    }
                }

            }
        });
    }

    /**
     * Countdown shared by the timer thread, which decrements it, and the main-thread handler,
     * which resets it; AtomicInteger keeps both sides' updates atomic.
     */
    private final AtomicInteger timerPosition = new AtomicInteger(5);
    // Ticks every 80 ms; the handler flips the line name colour on every fifth tick.
    protected void doStartChangTextColor() {
        // Cancelling any earlier timer keeps repeated calls, such as onResume followed by a detail
        // response, from running two timers at once. The counter is not reset here, so the first
        // flip can come early.
        if(timer != null){
            timer.cancel();
        }
        timer = new Timer();
        mTimerTask = new TimerTask(){
            public void run() {
                Message msg = new Message();
                // Each tick sends the current value, then decrements it. From 5 the messages carry
                // 5, 4, 3, 2, 1, 0, and only the 0 message triggers a flip and a reset to 5; a
                // tick landing before that reset can send -1, which the handler's <=0 test also
                // covers.
                msg.what = timerPosition.getAndDecrement();
                handler.sendMessage(msg);
            }
        };
        // The first tick fires after 10 ms, then one every 80 ms.
        timer.schedule(mTimerTask, 10, 80);
    }

    /**
     * Chooses the next colour: false gives blue, true gives red, and it is toggled after each
     * flip.
     */
    private boolean isTextColorChang;
    private Timer timer;
    private TimerTask mTimerTask;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // Positive values are ignored; they only count down to the next flip.
            if(msg.what <=0){
                timerPosition.set(5);
                try{
                    if(!isTextColorChang){
                        mTvLineName.setTextColor(Color.parseColor("#0192E0"));
                    }else{
                        mTvLineName.setTextColor(Color.parseColor("#EE0000"));
                    }
                    isTextColorChang = !isTextColorChang;
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pay_btn:
                doPay();
                break;
            case R.id.refund_btn:
                doRefund();
                break;
        }
    }

    private void doRefund() {
        // Refund applies to the same sr_id as the detail request; the progress dialog is again
        // closed in the callback.
        RefundTicketRequest request = new RefundTicketRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(), String.valueOf(getIntent().getIntExtra("sr_id",-1)));
        progressDialog = ProgressDialogUtil.showProgressDialog(RideCodeDetailActivity.this, "正在获取数据，请稍候...",true);
        VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<RefundTicketResponse>(new RefundTicketResponse()) {
            @Override
            public void deleveryResponse(RefundTicketResponse firstResponse) {
                ProgressDialogUtil.cancleProgressDialog(progressDialog);
                if (firstResponse.isSuccess()) {
                    // isSuccess covers the request itself; a status of "success" means the refund
                    // was accepted, otherwise the server's message is shown as a toast.
                    if("success".equals(firstResponse.getStatus())){
                        mtnRefund.setVisibility(View.GONE);
                        mTvOrderStatus.setText("退款中");
                        // Tagging refund_apply means leaving the screen saves the refunding status
                        // instead of the earlier paid one.
                        mTvOrderStatus.setTag("refund_apply");
                        if(timer != null){
                            timer.cancel();
                            timer = null;
                            handler.removeCallbacks(mTimerTask);
                        }

                        if(mTimerTask != null){
                            mTimerTask.cancel();
                            mTimerTask = null;
                        }
                        showToast("退款已成功受理");
                        mTvLineName.setTextColor(Color.parseColor("#666666"));
                        mTvSignTime.setTextColor(Color.parseColor("#666666"));
                    }else{
                        showToast(firstResponse.getMsg());
                    }
                }
            }
        });
    }

    private void doPay() {
        // Asks the server for a fresh prepay id for the existing order instead of creating a new
        // order.
        TicketReprepayRequest request = new TicketReprepayRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(), String.valueOf(getIntent().getIntExtra("sr_id",-1)));
        progressDialog = ProgressDialogUtil.showProgressDialog(RideCodeDetailActivity.this, "正在获取数据，请稍候...",true);
        VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<TicketReprepayResponse>(new TicketReprepayResponse()) {
            @Override
            public void deleveryResponse(TicketReprepayResponse firstResponse) {
                ProgressDialogUtil.cancleProgressDialog(progressDialog);
                if (firstResponse.isSuccess()) {
                    if("success".equals(firstResponse.getStatus())){
                        // Only a prepay id from a successful response reaches the WeChat flow.
                        startWxPay(firstResponse.getPrepayId());
                    }else{
                        showToast(firstResponse.getMsg());
                    }
                }
            }
        });
    }

    protected void startWxPay(String prepayId) {
        // The client must be installed and must support the API before the app is registered and
        // the request is sent; otherwise a toast explains why payment cannot start.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        if(!msgApi.isWXAppInstalled()){
            showToast("请安装微信客户端才可以进行微信支付");
        }else if (!msgApi.isWXAppSupportAPI()) {
            showToast("您的微信版本低于5.0，无法进行支付操作，请先升级");
        }else{
            msgApi.registerApp("YOUR_WX_APP_ID") ;
            PayReq req = genPayReq(prepayId);
            msgApi.sendReq(req);
        }

    }

    /**
     * The six signed pairs are added in alphabetical key order, and genAppSign joins them in list
     * order, so reordering these lines changes the signature.
     */
    public PayReq genPayReq(String prepayId) {

        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_PARTNER_ID";
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        req.sign = genAppSign(signParams);
        return req;
    }

    /**
     * The nonce is the MD5 digest of a random number from 0 to 9999, so there are at most 10000
     * distinct nonces.
     */
    private String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * Whole seconds since the epoch; for example, 1500000000123 ms becomes 1500000000.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    // Signs "name=value&...&key=<api key>" with upper-case MD5.
    private String genAppSign(List<NameValuePair> params) {
        // Every pair is followed by '&', so "key=" comes straight after the last pair; two pairs
        // appid=A and noncestr=N give "appid=A&noncestr=N&key=" plus the API key.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WX_API_KEY");

        // The digest string is upper-cased before it is returned and placed into req.sign.
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        LogUtils.i("orion" + appSign);
        return appSign;
    }

    @Override
    public void onBackPressed() {
        // Runs after the default back handling has begun finishing the activity; like the title
        // back button, it saves the tagged status when one is present.
        super.onBackPressed();
        if(mTvOrderStatus.getTag() != null){
            LitePaulUtils.getInstance().updateRideStatus(mTvOrderStatus.getTag().toString());
        }
    }
}
