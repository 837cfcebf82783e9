/*
 * Displays one message. When the activity is opened from the list, the header fields come from the
 * launching Intent. A detail request keyed by msg_id then refreshes them and loads the HTML body
 * into a WebView. The "res" extra marks the source, "push" or "list". For pushes, and when
 * msg_status is 0, a read-status request is also sent, and LitePaulUtils' stored read id or list
 * position is updated. The progress dialog shown by initData closes when the WebView finishes
 * loading or the detail request fails. Back, by key or by title button, returns to MenuActivity
 * with res "msgDetail" when the activity was opened from a push, then finishes.
 */
package com.dallavik.ebus.apax.ui.message;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.request.MsgDetailGetRequest;
import com.dallavik.ebus.apax.api.volley.request.MsgReadStatusChangeRequest;
import com.dallavik.ebus.apax.api.volley.response.MsgDetailGetResponse;
import com.dallavik.ebus.apax.api.volley.response.MsgReadStatusChangeResponse;
import com.dallavik.ebus.apax.ui.MenuActivity;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.utils.LogUtils;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;

@SuppressLint("SetJavaScriptEnabled")
public class MessageDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView mTvMsgTitle;
    private WebView mWvMsgContent;
    private TextView mTvTitleTxt;
    private TextView mTvMsgRes;
    private TextView mTvMsgCreatTime;
    private ImageView mIvMsgIcon;
    private Dialog progressDialog;
    /**
     * Holds the launching Intent. onNewIntent does not replace it, so the res checks in
     * msgReadStatusChange, onBackPressed and onClick keep using the first Intent's extras.
     */
    private Intent getIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        getIntent = getIntent();
        // initView runs before any request, so every view field exists when callbacks fire. A
        // missing msg_id defaults to -1 and is still sent as "-1".
        initView(getIntent);
        if ("push".equals(getIntent.getStringExtra("res"))) {
            msgReadStatusChange(getIntent.getIntExtra("msg_id", -1));
            LitePaulUtils.getInstance().updateReadMsgId(
                    getIntent.getIntExtra("msg_id", -1));
        }
        // A msg_status of 0 triggers the read-status request and stores the clicked list position;
        // both branches then load the detail. For example, a list click at position 3 stores 3,
        // and a successful status response for a list launch later resets it to -1.
        if (getIntent.getIntExtra("msg_status", -1) == 0) {
            msgReadStatusChange(getIntent.getIntExtra("msg_id", -1));
            LitePaulUtils.getInstance().updateMsgListPosition(
                    getIntent.getIntExtra("click_position", -1));
            initData(getIntent.getIntExtra("msg_id", -1));
        } else {
            initData(getIntent.getIntExtra("msg_id", -1));
        }
    }

    private void initData(int msgId) {
        MsgDetailGetRequest request = new MsgDetailGetRequest(
                LitePaulUtils.getInstance().getUserInfo().getSessionId(),
                String.valueOf(msgId));
        progressDialog = ProgressDialogUtil.showProgressDialog(this,
                "正在为您请求数据，请稍候...", true);
        VolleyCenter.getVolley().addGetRequest(request,
                new VolleyListenerImpl<MsgDetailGetResponse>(
                        new MsgDetailGetResponse()) {

                    @Override
                    public void deleveryResponse(MsgDetailGetResponse response) {
                        if (response.isSuccess()) {
                            mTvMsgTitle.setText(DataUtils.nullStrToStr(
                                    response.getTitle(), ""));
                            mTvMsgRes.setText(DataUtils.nullStrToStr(
                                    response.getMsgRes(), ""));
                            mTvMsgCreatTime.setText(DataUtils.nullStrToStr(
                                    response.getTime(), ""));
                            mWvMsgContent.loadDataWithBaseURL("file:///sdcard/", response.getContentText(), "text/html", "utf-8", "");
                        } else {
                            // No page loads on failure, so onPageFinished would never close the
                            // dialog; it is cancelled here instead.
                            ProgressDialogUtil.cancleProgressDialog(progressDialog);
                        }
                    }

                });
    }
    
    /**
     * Opens the source URL, decodes a Drawable from the stream and sizes it to its intrinsic
     * dimensions. Any exception returns null, because drawable is still null at that point. The
     * stream is opened on whichever thread calls getDrawable.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter(){

        @Override
        public Drawable getDrawable(String source) {
            LogUtils.i(source);
            Drawable drawable = null; 
            try {
            URL url = new URL(source); 
            drawable = Drawable.createFromStream(url.openStream(), ""); 
            }catch (Exception e) { 
                return drawable; 
            }
            if (drawable == null) {
                return null;
            }
            // A Drawable draws at its bounds, so this gives it its natural size; for example, a
            // 120x80 image gets bounds (0, 0, 120, 80).
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); 
            return drawable; 
        }
        
    };

    /**
     * Sends the read-status change and ignores failures. On success for a list launch, it resets
     * the stored list position to -1, clearing the position that onCreate stored.
     */
    private void msgReadStatusChange(int msgId) {
        MsgReadStatusChangeRequest request = new MsgReadStatusChangeRequest(
                LitePaulUtils.getInstance().getUserInfo().getSessionId(),
                String.valueOf(msgId));
        VolleyCenter.getVolley().addGetRequest(request,
                new VolleyListenerImpl<MsgReadStatusChangeResponse>(
                        new MsgReadStatusChangeResponse()) {

                    @Override
                    public void deleveryResponse(
                            MsgReadStatusChangeResponse response) {
                        if (response.isSuccess()) {
                            if ("list".equals(getIntent
                                    .getStringExtra("res"))) {
                                LitePaulUtils.getInstance()
                                        .updateMsgListPosition(-1);
                            }
                        }
                    }

                });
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

    private void initView(Intent intent) {
        findViewById(R.id.title_back_btn).setOnClickListener(this);
        mTvTitleTxt = (TextView) findViewById(R.id.title_txt);
        mTvTitleTxt.setText(getResources().getString(R.string.title_msg_detail));
        mWvMsgContent = (WebView) findViewById(R.id.msg_content);
        mTvMsgTitle = (TextView) findViewById(R.id.msg_title);
        mTvMsgRes = (TextView) findViewById(R.id.msg_res);
        mTvMsgCreatTime = (TextView) findViewById(R.id.msg_creat_time);
        mIvMsgIcon = (ImageView) findViewById(R.id.msg_icon);
        // Only list launches are read for title, source and time extras. Push launches show these
        // fields only after the detail response arrives.
        if ("list".equals(intent.getStringExtra("res"))) {
            setViewText(intent);
        }
	setWebView(mWvMsgContent);
        mWvMsgContent.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                // Cancels whatever dialog progressDialog holds. A later initData, for example from
                // onNewIntent, replaces that field, so the latest dialog is the one closed.
                ProgressDialogUtil.cancleProgressDialog(progressDialog);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            
        });
    }
    
    /**
     * JavaScript is enabled. On API 16 and above, where these setters exist, file-URL pages are
     * barred from reading other file URLs and other origins. The layout is single-column, with no
     * built-in zoom controls and no wide viewport.
     */
    private void setWebView(WebView web){
        web.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            web.getSettings().setAllowFileAccessFromFileURLs(false);
            web.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        web.getSettings().setBuiltInZoomControls(false);
        web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        web.getSettings().setBlockNetworkImage(false);
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        web.getSettings().setLoadWithOverviewMode(false);
        web.getSettings().setUseWideViewPort(false);
    }

    private void setViewText(Intent intent) {
        mTvMsgTitle.setText(intent.getStringExtra("msg_title"));
        mTvMsgRes.setText(intent.getStringExtra("msg_res"));
        mTvMsgCreatTime.setText(intent.getStringExtra("msg_creat_time"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the detail for the new msg_id, but does not refill the header from extras,
        // replace the stored getIntent field, or send a read-status request.
        if (intent != null) {
            initData(intent.getIntExtra("msg_id", -1));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity first; MenuActivity is still started
        // afterwards for push launches.
        if ("push".equals(getIntent.getStringExtra("res"))) {
            Intent intent = new Intent(MessageDetailActivity.this,
                    MenuActivity.class);
            intent.putExtra("res", "msgDetail");
            startActivity(intent);
            overridePendingTransition(R.anim.activity_left_enter,
                    R.anim.activity_right_exit);
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn:
                // Mirrors onBackPressed, so the title back button and the back key take the same
                // path; changes should be made to both.
                if ("push".equals(getIntent.getStringExtra("res"))) {
                    Intent intent = new Intent(MessageDetailActivity.this,
                            MenuActivity.class);
                    intent.putExtra("res", "msgDetail");
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_left_enter,
                            R.anim.activity_right_exit);
                }
                finish();
                break;

            default:
                break;
        }
    }

}
