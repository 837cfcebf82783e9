/*
 * Logs a user in with a phone number and a verification code. initView wires the inputs and fills
 * the number from the LOGINNAME preference, and onClick sends taps to hiding the keyboard,
 * getVerificationCode or doLogin. Requesting a code checks the number, starts a 60-second
 * countdown on the button and sends a PhoneRegistrationRequest through VolleyCenter. Login checks
 * both fields and sends a LoginRequest. On success it stores the number, updates the local user
 * row through LitePaulUtils, opens MenuActivity, may start push work and finishes. The timer and
 * the progress dialog are fields shared by these steps, and onDestroy stops the timer.
 */
package com.dallavik.ebus.apax.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.request.LoginRequest;
import com.dallavik.ebus.apax.api.volley.request.PhoneRegistrationRequest;
import com.dallavik.ebus.apax.api.volley.response.LoginResponse;
import com.dallavik.ebus.apax.api.volley.response.PhoneRegistrationResponse;
import com.dallavik.ebus.apax.push.Utils;
import com.dallavik.ebus.apax.ui.MenuActivity;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText mEtPhoneNumber, mEtVerificationCode;
	private Button mBtnDoLogin;
	private TextView mBtnGetVerification;
	/**
	 * Runs the resend countdown. doCountdown creates a new one each time, and it is cancelled when
	 * it reaches zero or in onDestroy.
	 */
	private Timer timer;// 计时
	/**
	 * Seconds left on the countdown. It starts at 60 and is changed only inside the task posted to
	 * the UI thread.
	 */
	private int recLen;// 计时
	/**
	 * True while a countdown is scheduled, so a second task is not scheduled on top of the running
	 * one.
	 */
	private boolean isLoading;// 控制倒计时为单例模式
	/**
	 * Progress dialog of the latest request, dismissed from that request's response callback.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
		mEtVerificationCode = (EditText) findViewById(R.id.verification_code);
		mBtnGetVerification = (TextView) findViewById(R.id.get_verification_btn);
		mBtnDoLogin = (Button) findViewById(R.id.do_login_btn);
		mBtnGetVerification.setOnClickListener(this);
		mBtnDoLogin.setOnClickListener(this);
		findViewById(R.id.farther_ll).setOnClickListener(this);
		// Fills in the last number saved after a successful login, with an empty string as the
		// fallback when nothing has been stored yet.
		mEtPhoneNumber.setText(DataUtils.nullStrToStr(getStringFromSharedPreferences("LOGINNAME"),""));
		mEtVerificationCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Hides the keyboard only when the code is exactly five characters long; shorter
				// or longer input leaves it open.
				if (mEtVerificationCode.getText().toString().length() == 5)
					closeHideSoftInput();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the outer layout only hides the keyboard.
		case R.id.farther_ll:
			closeHideSoftInput();
			break;
		case R.id.get_verification_btn:
			closeHideSoftInput();
			getVerificationCode();
			break;
		case R.id.do_login_btn:
			closeHideSoftInput();
			doLogin();
			break;
		default:
			break;
		}

	}

	/**
	 * 对获取验证码的按钮点击 进行倒计时显示
	 */
	private void doCountdown() {
		// The first tick comes one second after scheduling and shows 59, so the sixtieth tick
		// reaches 0 after about 60 seconds.
		recLen = 60;
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread, so the decrement and the view changes
				// are posted to the UI thread.
				runOnUiThread(new Runnable() { // UI thread
					@Override
					public void run() {
						recLen--;
						mBtnGetVerification.setText(recLen + "秒\n后重发");
						// At zero the timer stops itself and the button gets its original label
						// back and becomes clickable again.
						if (recLen == 0) {
							timer.cancel();
							isLoading = false;
							mBtnGetVerification.setClickable(true);
							mBtnGetVerification.setText("获取\n验证码");
						}
					}
				});
			}
		};
		// The button is disabled before scheduling, so taps cannot start another countdown until
		// this one ends.
		mBtnGetVerification.setClickable(false);
		if (!isLoading) {
			isLoading = true;
			timer.schedule(task, 1000, 1000); // timeTask
		}

	}

	/**
	 * 验证手机号和进行获取验证码
	 */
	private void getVerificationCode() {
		// A code is requested only for a non-empty number that DataUtils.isMobileNum accepts; on
		// failure a toast is shown and focus returns to the number field.
		final String name = mEtPhoneNumber.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast("手机号码不能为空");
			mEtPhoneNumber.requestFocus();
			return;
		}
		if (!DataUtils.isMobileNum(name)) {
			showToast("手机号码格式不正确");
			mEtPhoneNumber.requestFocus();
			return;
		}

		// The countdown starts before the request is sent, so the button stays locked while the
		// request is in flight.
		doCountdown();
		PhoneRegistrationRequest request = new PhoneRegistrationRequest(name);
		dialog = ProgressDialogUtil.showProgressDialog(LoginActivity.this,
				"正在为您获取验证码", false);
		VolleyCenter.getVolley().addGetRequest(request,
				new VolleyListenerImpl<PhoneRegistrationResponse>(
						new PhoneRegistrationResponse()) {

					@Override
					public void deleveryResponse(
							PhoneRegistrationResponse response) {
						// The callback closes the progress dialog, and the countdown keeps running
						// whatever the outcome.
						ProgressDialogUtil.cancleProgressDialog(dialog);
						response.isSuccess();
					}
				});

	}

	/**
	 * 验证手机号和验证码进行登陆
	 */
	public void doLogin() {
		// The checks run in order: empty number, number format, then empty code. The first failure
		// shows a toast, focuses that field and stops.
		final String name = mEtPhoneNumber.getText().toString().trim();
		String code = mEtVerificationCode.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast("手机号码不能为空");
			mEtPhoneNumber.requestFocus();
			return;
		}
		if (!DataUtils.isMobileNum(name)) {
			showToast("手机号码格式不正确");
			mEtPhoneNumber.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(code)) {
			showToast("验证码不能为空");
			mEtVerificationCode.requestFocus();
			return;
		}

		LoginRequest login = new LoginRequest(name, code, "0");
		dialog = ProgressDialogUtil.showProgressDialog(LoginActivity.this,
				"正在登录，请稍候...", true);
		VolleyCenter.getVolley().addGetRequest(login,
				new VolleyListenerImpl<LoginResponse>(new LoginResponse()) {

					@Override
					public void deleveryResponse(LoginResponse response) {
						ProgressDialogUtil.cancleProgressDialog(dialog);
						// On failure the callback only closes the dialog, so the user stays on
						// this screen.
						if (response.isSuccess()) {
							// The number is stored under LOGINNAME before
							// LitePaulUtils.getInstance() runs. getInstance reads that key again,
							// and the updates below match rows by it.
							saveToSharedPreferences("LOGINNAME",name);
							//存入本地数据库
							if (LitePaulUtils.getInstance().isUserAdded(name)) {
								LitePaulUtils.getInstance().updateSessionId(response.getSessionId());
								LitePaulUtils.getInstance().updateLoginStatus(true);
							}
							//直接跳
							startActivity(new Intent(
									LoginActivity.this,
									MenuActivity.class));
							showToast("登录成功...");
							// Push work starts only while the is_bind preference is false. The key
							// is the value Utils.getMetaValue returns for api_key.
							if (!getBooleanFromSharedPreferences("is_bind")) {
								PushManager.startWork(
										getApplicationContext(),
										0,
										Utils.getMetaValue(
												LoginActivity.this,
												"api_key"));
							}
							// finish() removes the login screen, so going back from MenuActivity
							// does not return here.
							finish();
						}
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer keeps pending ticks from touching the views of a destroyed
		// activity. timer is null if no code was ever requested.
		if (timer != null) {
			timer.cancel();
		}
	}

}
