/*
 * Lets the user type feedback and send it to the server with their session id, then reports the
 * result in a toast. The submit button checks and sends in one step, then hides the soft keyboard
 * whether or not anything was sent. Page tracking starts in onResume and ends in onPause under the
 * same page name, so the analytics can pair the two calls.
 */
package com.dallavik.ebus.apax.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.request.UserFeedBackRequest;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.umeng.analytics.MobclickAgent;

public class FeedBackFragment extends Fragment implements View.OnClickListener{

	private View parentView;
	private EditText mEtFeedBack;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_feed_back, container,
				false);
		initView();
		return parentView;
	}
	
	private void initView(){
		mEtFeedBack = (EditText) parentView.findViewById(R.id.feed_back_edit);
		parentView.findViewById(R.id.submit_btn).setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			doSubmit();
			// This runs after doSubmit whatever the check's result, so the keyboard also closes
			// when the empty-input toast is shown.
			closeHideSoftInput();
			break;

		default:
			break;
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		//统计页面的开始。
		MobclickAgent.onPageStart("FeedBackFragment"); 
	}
	@Override
	public void onPause() {
		super.onPause();
		//统计页面的结束。
		MobclickAgent.onPageEnd("FeedBackFragment"); 
	}
	
	private void doSubmit(){
		// The text is not trimmed, so input made only of spaces passes this check and is sent.
		if (mEtFeedBack.getText().toString().length()<1) {
			PaishengApplication.appInstance().showToast("请输入您的意见");
		}else{
			UserFeedBackRequest request = new UserFeedBackRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(), mEtFeedBack.getText().toString());
			// The reply is parsed into a plain Response, and only its isSuccess result is used.
			VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<Response>(new Response("user_feedback_add")) {
				
				@Override
				public void deleveryResponse(Response response) {
					// The field is cleared and success is shown only when the server accepted it;
					// a refused feedback keeps its text.
					if (response.isSuccess()) {
						mEtFeedBack.setText("");
						PaishengApplication.appInstance().showToast("提交成功...");
					} else {
						PaishengApplication.appInstance().showToast("提交失败，请稍后重试");
					}
				}
			});
		}
		
	}
	
	/**
	 * 关闭软输入键盘
	 */
	private void closeHideSoftInput() {
		// peekDecorView returns null while the window has no decor view. In that case there is no
		// window token to hide the keyboard from, and nothing happens.
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {

			InputMethodManager inputmanger = (InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// Flag 0 hides the keyboard with no further conditions.
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}
	
	

}
