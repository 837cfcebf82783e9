/*
 * Collects a demand made of two places picked on a map, a start time, an end time and a free-text
 * remark, checks it and submits it to the server. Coordinates come in separately through
 * setStartAddr and setEndAddr and are kept in fields, while doSubmit reads everything else from
 * the text views. A reply either reports a plain success, which clears the form and opens the
 * demand list, or a match with similar demands, which raises a prompt. From that prompt the user
 * either opens the similar-demand list for the same route and times, or resubmits with index 1.
 * isCancleClicked carries that choice into the reply to the resubmission.
 */
package com.dallavik.ebus.apax.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.request.DemandCommitRequest;
import com.dallavik.ebus.apax.api.volley.response.DemandCommitResponse;
import com.dallavik.ebus.apax.ui.MenuActivity;
import com.dallavik.ebus.apax.ui.PromptDialog;
import com.dallavik.ebus.apax.ui.demand.BdDmMapActivity;
import com.dallavik.ebus.apax.ui.demand.MyDemandActivity;
import com.dallavik.ebus.apax.ui.demand.SimilarDemandActivity;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.DateTimePickDialogUtil;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;

public class DemantCommitFragment extends Fragment implements View.OnClickListener{

	private View parentView;
	private TextView mTvStartAddr;
	private TextView mTvArriveAddr;
	private TextView mTvStartTime;
	private TextView mTvendTime;
	private EditText mEtRemark;
	private Button mBtnSubmitRemand;
	/**
	 * The cast means the host activity must be a MenuActivity. Any other host throws
	 * ClassCastException when the view is built.
	 */
	private MenuActivity mContext;
	/**
	 * doClearText does not reset these four coordinates. They change only through setStartAddr and
	 * setEndAddr, so the last picked points go out with the next submit.
	 */
	private double startLat;
	private double startLon;
	private double endLat;
	private double endLon;
	
	private PromptDialog promptDialog;
	private Dialog progressDialog;
	/**
	 * 为true 时为 相似需求 提交
	 */
	private boolean isCancleClicked;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_demant_commit, container,
				false);
		
		initView();

		return parentView;
	}
	
	private void initView(){
		mTvStartAddr = (TextView) parentView.findViewById(R.id.start_addr);
		mTvArriveAddr = (TextView) parentView.findViewById(R.id.arrive_addr);
		mTvStartTime = (TextView) parentView.findViewById(R.id.start_time);
		mTvendTime = (TextView) parentView.findViewById(R.id.end_time);
		mEtRemark = (EditText) parentView.findViewById(R.id.remark);
		mBtnSubmitRemand = (Button) parentView.findViewById(R.id.submit_remand);
		
		mTvStartAddr.setOnClickListener(this);
		mTvArriveAddr.setOnClickListener(this);
		mTvStartTime.setOnClickListener(this);
		mBtnSubmitRemand.setOnClickListener(this);
		mTvendTime.setOnClickListener(this);
		mContext = (MenuActivity) getActivity();
		
		// Each newly built view starts outside the resubmit flow.
		isCancleClicked = false;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_time:
			// doSubmit reads the time only from mTvStartTime's text, so whatever that view shows
			// is what gets sent.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					mContext, "8:00");
			dateTimePicKDialog.dateTimePicKDialog(mTvStartTime);
			break;
		case R.id.end_time:
			DateTimePickDialogUtil endTimePicKDialog = new DateTimePickDialogUtil(
					mContext, "18:00");
			endTimePicKDialog.dateTimePicKDialog(mTvendTime);
			break;
		case R.id.start_addr:
			//地图选点
			Intent intent = new Intent(getActivity(), BdDmMapActivity.class);
			// Both map requests use request code 1, so only the res extra tells the map screen
			// which address is being picked.
			intent.putExtra("res", "start_addr");
			startActivityForResult(intent, 1);
			break;
		case R.id.arrive_addr:
			//地图选点
			Intent intent2 = new Intent(getActivity(), BdDmMapActivity.class);
			intent2.putExtra("res", "arrive_addr");
			startActivityForResult(intent2, 1);
			break;
		case R.id.submit_remand:
			// Index 0 marks a first submission; the resubmit path passes 1 instead.
			doSubmit(0);
			break;
		default:
			break;
		}
	}
	
	private void doSubmit(final int requsetIndex){
		final String startAddr = mTvStartAddr.getText().toString().trim();
		final String arriveAddr  =  mTvArriveAddr.getText().toString().trim();
		String remark  = mEtRemark.getText().toString();
		final String startTime  = mTvStartTime.getText().toString().trim();
		final String endTime = mTvendTime.getText().toString().trim();
		// The checks run in order and only the first failure is shown as a toast. No request is
		// sent unless every check passes.
		if (startAddr.length() == 0) {
			PaishengApplication.appInstance().showToast("请设置出发地点");
		}else if (arriveAddr.length() == 0) {
			PaishengApplication.appInstance().showToast("请设置到达地点");
		}else if (startTime.length() == 0) {
			PaishengApplication.appInstance().showToast("请设置上班乘车时间");
		}else if (endTime.length() == 0) {
			PaishengApplication.appInstance().showToast("请设置下班乘车时间");
		}else if(startAddr.equals(arriveAddr)){
			PaishengApplication.appInstance().showToast("出发地和到达地不能为同一地点...");
		}else{
			// The request index is sent as text, "0" or "1".
			DemandCommitRequest request = new DemandCommitRequest(LitePaulUtils
					.getInstance().getUserInfo().getSessionId(), startAddr,
					String.valueOf(startLat), String.valueOf(startLon),
					arriveAddr, String.valueOf(endLat), String.valueOf(endLon),
					startTime, endTime, remark, String.valueOf(requsetIndex));
			progressDialog = ProgressDialogUtil.showProgressDialog(mContext, "正在提交您的需求", true);
			VolleyCenter.getVolley().addGetRequest(request,
					new VolleyListenerImpl<DemandCommitResponse>(
							new DemandCommitResponse()) {

						@Override
						public void deleveryResponse(DemandCommitResponse response) {
							// On a failed response the dialog closes, all fields are kept and a resubmit's flag
							// is cleared.
							ProgressDialogUtil.cancleProgressDialog(progressDialog);
							if (response.isSuccess()) {
								
								// Only the resubmit listener below sets this flag, so this branch
								// handles the reply to doSubmit(1). It skips the status check and
								// goes straight to the demand list.
								if (isCancleClicked) {
									Intent intent = new Intent (mContext,MyDemandActivity.class);
									startActivity(intent);
									isCancleClicked = false;
									doClearText();
								}else{
									// A status of 1 is a plain success. Any other value is treated
									// as a match with similar demands.
									if (response.getSuccesStatus() == 1) {
										PaishengApplication.appInstance().showToast("需求提交成功...");
										Intent intent = new Intent (mContext,MyDemandActivity.class);
										startActivity(intent);
										doClearText();
									}else{
										promptDialog = new PromptDialog(
												mContext, "提示", "亲，匹配到相似需求。",
												true, "继续提交", "去看看",new View.OnClickListener() {
	
													@Override
													public void onClick(View v) {
														// The times are the final locals captured from this
														// submission. The coordinate fields are read at the
														// moment the button is clicked.
														Intent intent = new Intent(mContext,SimilarDemandActivity.class);
														intent.putExtra("startLat", startLat);
														intent.putExtra("startLon", startLon);
														intent.putExtra("endLat", endLat);
														intent.putExtra("endLon", endLon);
														intent.putExtra("start_time", startTime);
														intent.putExtra("end_time", endTime);
														startActivity(intent);
														promptDialog.dismiss();
														isCancleClicked = false;
														doClearText();
												
													}
												}, new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														// The flag must be set before the request goes out,
														// so that its reply takes the isCancleClicked branch
														// above.
														isCancleClicked = true;
														// doSubmit reads the text views right away, so it
														// must run before doClearText. If the fields were
														// cleared first, the start-address check would fail
														// and nothing would be sent.
														doSubmit(1);
														promptDialog.dismiss();
														doClearText();
													}
												});
										promptDialog.show();
									}
								}
								
								
								
							} else {
								isCancleClicked = false;
							}
						}

					});
			
		}
	}
	
	/**
	 * Empties only the visible fields; the coordinates and isCancleClicked keep their values.
	 */
	protected void doClearText() {
		mTvStartAddr.setText("");
		mTvArriveAddr.setText("");
		mTvStartTime.setText("");
		mEtRemark.setText("");
		mTvendTime.setText("");
	}

	/**
	 * The name is what the form shows and compares against the other place, and the lat/lon pair
	 * is what the request sends.
	 */
	public void setStartAddr(String name,String addr, double lat,double lon){
		mTvStartAddr.setText(name);
		startLat = lat;
		startLon = lon;
	}
	
	public void setEndAddr(String name,String addr, double lat,double lon){
		mTvArriveAddr.setText(name);
		endLat = lat;
		endLon = lon;
	}
	
	
}
