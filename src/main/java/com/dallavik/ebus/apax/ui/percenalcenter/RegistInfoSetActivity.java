/*
 * Lets a user complete registration by entering a name, a home location picked in a map screen, a
 * company found by invitation code in an inner dialog, and a company address chosen from a
 * server-fetched list in a popup. The choices are sent together as one positional update request.
 * The company has to be chosen before the address list can be opened. A new verified company
 * resets any address state. The fields requestAddress, addressListIsNull and addressList tie the
 * popup flow to the submit checks in doUpdate.
 */
package com.dallavik.ebus.apax.ui.percenalcenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.BaseDialog;
import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.CompanyAddress;
import com.dallavik.ebus.apax.api.volley.request.CompanyAddressListGetRequest;
import com.dallavik.ebus.apax.api.volley.request.MainGroupGetRequest;
import com.dallavik.ebus.apax.api.volley.request.UserInfoUpdateRequest;
import com.dallavik.ebus.apax.api.volley.response.CompanyAddressListGetResponse;
import com.dallavik.ebus.apax.api.volley.response.MainGroupGetResponse;
import com.dallavik.ebus.apax.ui.roadline.SearchLineActivity;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.CompanyAddrSeletePopWindow;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RegistInfoSetActivity extends BaseActivity implements View.OnClickListener {
	// 地址
	private String homeLng, homeLat;

	// 公司名称
	private String companyName;
	/**
	 * Company, manager and department ids are copied from the invitation dialog only when it is
	 * submitted. deparmentId is later sent as group_id.
	 */
	private int companyId;
	private int managerId;
	private int deparmentId;
	// 公司地址
	private String companyAddress = "", companyLat = "", companyLng = "";

	// View
	private EditText mEtSetUserName;
	private TextView mTvSetHomeLoc;
	private TextView mTvTitleTxt;
	private TextView mTvSetCompanyName;
	private TextView mTvTitleRightbtn;
	private TextView mTvSetCompanyAddress;
	private SearchByVerityDialog searchByVerityDialog;

	private CompanyAddrSeletePopWindow addressPopWindow;
	private ArrayList<CompanyAddress> addressList;

	private Dialog dialog;
	private Dialog proDialog;
	// 是否已向服务器请求过公司地址列表
	private Boolean requestAddress;

	/**
	 * True when the last fetch returned no addresses. Together with requestAddress, this lets
	 * doUpdate submit without a company address.
	 */
	private Boolean addressListIsNull;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_userinfo);
		initView();
		initData();
	}

	/**
	 * Runs after initView, so the stored user name replaces the random one set there. The home
	 * coordinates start from stored user info until the map screen returns new ones.
	 */
	private void initData() {
		homeLng = String.valueOf(LitePaulUtils.getInstance().getUserInfo()
				.getLon());
		homeLat = String.valueOf(LitePaulUtils.getInstance().getUserInfo()
				.getLat());
		mEtSetUserName.setText(LitePaulUtils.getInstance().getUserInfo()
				.getUserName());
		mTvSetHomeLoc.setText(LitePaulUtils.getInstance().getUserInfo()
				.getUserHomeAddr());

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		// initView must run before initData, because initData writes into the views looked up
		// here.
		addressListIsNull = false;

		addressList = new ArrayList<CompanyAddress>();
		requestAddress = false;
		mEtSetUserName = (EditText) findViewById(R.id.set_user_name);
		mTvSetHomeLoc = (TextView) findViewById(R.id.set_home_loc);
		mTvTitleTxt = (TextView) findViewById(R.id.title_txt);
		mTvSetCompanyName = (TextView) findViewById(R.id.set_company_name);
		mTvTitleTxt.setText("完善注册资料");
		mTvTitleRightbtn = (TextView) findViewById(R.id.title_rightbtn);
		mTvSetCompanyAddress = (TextView) findViewById(R.id.company_address);
		mTvTitleRightbtn.setText("完成");

		findViewById(R.id.title_back_btn).setOnClickListener(this);
		mTvTitleRightbtn.setOnClickListener(this);
		mTvSetHomeLoc.setOnClickListener(this);
		mTvSetCompanyName.setOnClickListener(this);
		mTvSetCompanyAddress.setOnClickListener(this);
		// Puts a random placeholder name into the field; initData later overwrites it with the
		// stored user name.
		mEtSetUserName.setText(getUserName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.title_rightbtn:
			doUpdate();
			break;
		case R.id.set_home_loc:
			Intent intent = new Intent(this, MapSetLocActivity.class);
			// The map screen is always opened with "0" for both coordinates, not with the current
			// home coordinates.
			intent.putExtra("home_lat", "0");
			intent.putExtra("home_lng", "0");
			// Request code 1 is the case handled in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.set_company_name:
			// 点击填写公司名称
			showSearchByVerityDialog();
			break;
		case R.id.company_address:
			// 点击填写公司地址
			if (!"点击设置"
					.equals(mTvSetCompanyName.getText().toString())) {
				// companyName is only assigned when the dialog is submitted, which also changes
				// the label away from the placeholder. So this branch only runs after a company
				// has been chosen.
				if (companyName.length() > 0) {
					// 若公司名称已填写，则加载公司地址列表
					showPopWindow();

				} else {
					PaishengApplication.appInstance().showToast("请先选择公司地址哦，亲！");
				}
			} else {
				PaishengApplication.appInstance().showToast("请先选择公司地址哦，亲！");
			}
		default:
			break;
		}
	}

	// 显示公司地址的popWindow
	private void showPopWindow() {
		// 若公司地址未加载则发起网络请求
		if (addressList == null || addressList.size() <= 0) {
			// A fetch happens only while the cache is empty. The request uses the manager id from
			// stored user info, which the dialog's submit updates.
			proDialog = ProgressDialogUtil.showProgressDialog(
					RegistInfoSetActivity.this, "公司地址获取中..", true);
			System.out.print(String.valueOf(LitePaulUtils.getInstance()
					.getUserInfo().getCompanyId()));
			CompanyAddressListGetRequest request = new CompanyAddressListGetRequest(
					LitePaulUtils.getInstance().getUserInfo().getSessionId(),
					String.valueOf(LitePaulUtils.getInstance().getUserInfo()
							.getManagerId()));

			VolleyCenter
					.getVolley()
					.addGetRequest(
							request,
							new VolleyListenerImpl<CompanyAddressListGetResponse>(
									new CompanyAddressListGetResponse()) {

								@Override
								public void deleveryResponse(
										CompanyAddressListGetResponse response) {
									// Marked as requested before checking the content. An empty
									// list shows a toast and sets addressListIsNull instead of
									// opening the popup.
									requestAddress = true;
									ProgressDialogUtil
											.cancleProgressDialog(proDialog);
									addressList.clear();
									addressList.addAll(response
											.getAddressList());
									if (addressList.size() <= 0) {
										PaishengApplication.appInstance()
												.showToast("公司地址不存在，请联系管理员！");
										addressListIsNull = true;
									} else {
										addressListIsNull = false;
										CreatePopWindow();
									}
								}
							});
		} else {
			// 若地址信息已加载则直接生成popWindows
			int size = addressList.size();
			// With a cached list, every selection flag is cleared, so the popup opens with no
			// entry marked.
			for (int i = 0; i < size; i++) {
				addressList.get(i).setIsSelete(false);
			}
			CreatePopWindow();
		}
	}

	/**
	 * Builds a new popup on each call and anchors it at the bottom centre of the view with id
	 * include. On dismiss, the picked entry's name and coordinates are copied into the company
	 * address fields and label. Dismissing without a pick keeps the earlier values.
	 */
	public void CreatePopWindow() {
		addressPopWindow = new CompanyAddrSeletePopWindow(this, addressList);
		addressPopWindow.showAtLocation((View) findViewById(R.id.include),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		addressPopWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						if (addressPopWindow.getSeleteCompany() != null) {
							companyAddress = addressPopWindow
									.getSeleteCompany().getAddrName();
							companyLat = String.valueOf(addressPopWindow
									.getSeleteCompany().getAddrLat());
							companyLng = String.valueOf(addressPopWindow
									.getSeleteCompany().getAddrLng());
							mTvSetCompanyAddress.setText(companyAddress);
						}
					}
				});
	}

	/**
	 * Creates a fresh dialog each time it is opened. The dismiss listener copies results only when
	 * Confirm set isSubmit. It also stores the company id, manager id, sign-in type and the
	 * current address label text, which may still be the placeholder after a reset.
	 */
	private void showSearchByVerityDialog() {
		searchByVerityDialog = new SearchByVerityDialog();
		searchByVerityDialog.show();
		searchByVerityDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (searchByVerityDialog.isSubmit()) {
							companyName = searchByVerityDialog
									.getmStrCpName();
							companyId = searchByVerityDialog.getmCompanyId();
							managerId = searchByVerityDialog.getmManagerId();
							mTvSetCompanyName.setText(companyName);
							deparmentId = searchByVerityDialog
										.getDepartMentId();
							LitePaulUtils.getInstance().updateCompanyId(companyId);
							LitePaulUtils.getInstance().updateManagerId(managerId);
							LitePaulUtils.getInstance().updateSignStatus(searchByVerityDialog.getSigninType());
							LitePaulUtils.getInstance().updateCompanyAddress(mTvSetCompanyAddress.getText().toString());
						}
					}
				});
	}

	/**
	 * method: 上传数据
	 */
	private void doUpdate() {
		// Checks run in this order: name, home location, company, company address. Only the first
		// failing check shows its message.
		if (mEtSetUserName.getText().toString().length() < 1) {
			showToast("请输入正确的姓名");
			mEtSetUserName.requestFocus();
		} else if ("点击设置".equals(mTvSetHomeLoc.getText().toString())
				|| mTvSetHomeLoc.getText().toString().length()==0) {
			showToast("请设置家庭住址");
		} else if ("点击设置"
				.equals(mTvSetCompanyName.getText().toString())) {
			PaishengApplication.appInstance().showToast("请设置公司");
		} else if ((requestAddress && addressListIsNull)
				|| !"点击设置".equals(mTvSetCompanyAddress.getText().toString())) {
			// The values are positional: the twelve names here must match, in order, the twelve
			// comma-separated values built below, so a comma in a typed or picked text is sent as a
			// full-width one.
			String fields = "session_id,home_address,home_lng,home_lat,nick,manager_id,group_id,company_address,comp_lat,comp_lng,working_time,quitting_time";

			StringBuffer sb = new StringBuffer();

			// Example with no address picked because the list was empty: "s1,Park
			// Rd,116.4,39.9,Ann,5,12,,,,08:00,18:00" gives twelve values, with the three address
			// values empty.
			sb.append(LitePaulUtils.getInstance().getUserInfo().getSessionId())
					.append(",");
			sb.append(mTvSetHomeLoc.getText().toString().replace(",", "，")).append(",");
			sb.append(homeLng).append(",");
			sb.append(homeLat).append(",");
			sb.append(mEtSetUserName.getText().toString().replace(",", "，")).append(",");
			sb.append(String.valueOf(managerId)).append(",");
			sb.append(String.valueOf(deparmentId)).append(",");
			// If no address was picked (empty list case), these fields are sent empty.
			sb.append(String.valueOf(companyAddress).replace(",", "，")).append(",");
			sb.append(companyLat).append(",");
			sb.append(companyLng).append(",");
			// Working and quitting times are always sent as the fixed values 08:00 and 18:00.
			sb.append("08:00").append(",");
			sb.append("18:00");

			UserInfoUpdateRequest request = new UserInfoUpdateRequest(fields,
					sb.toString());
			dialog = ProgressDialogUtil.showProgressDialog(
					RegistInfoSetActivity.this, "正在提交您的资料", true);
			VolleyCenter.getVolley().addGetRequest(request,
					new VolleyListenerImpl<Response>(new Response("user_update")) {

						@Override
						public void deleveryResponse(Response response) {
							ProgressDialogUtil.cancleProgressDialog(dialog);
							// On success, the company flag and user name are stored, the line
							// search screen is opened, and this screen is finished. On failure,
							// only the progress dialog is closed, so the user can edit and submit
							// again.
							if (response.isSuccess()) {
								showToast("编辑个人信息成功");
								LitePaulUtils.getInstance().updateIsSetCompany(
										true);
								Intent intent = new Intent(
										RegistInfoSetActivity.this,
										SearchLineActivity.class);
								startActivity(intent);
								LitePaulUtils.getInstance().updateUserName(mEtSetUserName.getText().toString());
								finish();
							}
						}
					});
		} else {
			PaishengApplication.appInstance().showToast("请设置公司地址");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. For request 1, the label and home coordinates come from
		// the loc_address, loc_lon and loc_lat extras.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 1:
				mTvSetHomeLoc.setText(data.getStringExtra("loc_address"));
				homeLng = data.getStringExtra("loc_lon");
				homeLat = data.getStringExtra("loc_lat");
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Inner (non-static) dialog that verifies an invitation code on the server. Because it is an
	 * inner class, it reads and resets the activity's address state directly. It exposes the
	 * verified company data through its getters for the activity's dismiss listener.
	 */
	private class SearchByVerityDialog extends BaseDialog{
			private TextView mTvVerify;
			private EditText mEdvitationCode;
			private TextView mTvVerificationResult;
			private TextView mTvConfirm;
			private TextView mTvCancel;
			private boolean isSubmit;
			private String mStrCpName;
			private int mCompanyId;
			private int mManagerId;
			private boolean itinResult;

		private int departMentId;
		private int signinType;

		public int getSigninType() {
			return signinType;
		}

		public void setSigninType(int signinType) {
			this.signinType = signinType;
		}

		public SearchByVerityDialog() {
			super(RegistInfoSetActivity.this, R.style.loading_dialog);
		}

		@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.dialog_search_by_verity);
				// Both flags are reset each time the dialog is created, so an earlier submission
				// or verification never carries over.
				isSubmit = false;
				itinResult = false;
				mTvVerify = (TextView) findViewById(R.id.vetify_invitation);
				mEdvitationCode = (EditText) findViewById(R.id.input_invitation);
				mTvVerificationResult = (TextView) findViewById(R.id.verification_results);
				mTvConfirm = (TextView) findViewById(R.id.confirm);
				mTvCancel = (TextView) findViewById(R.id.verification_cancel);

				mTvVerify.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Codes shorter than six characters get a message and no request is sent.
						if (mEdvitationCode.getText().toString().length() >= 6&&mEdvitationCode.getText().toString().length()!=0) {
							MainGroupGetRequest mainRequest = new MainGroupGetRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(),
									mEdvitationCode.getText().toString());
							VolleyCenter
									.getVolley()
									.addGetRequest(
											mainRequest,
											new VolleyListenerImpl<MainGroupGetResponse>(new MainGroupGetResponse()){

												@Override
												public void deleveryResponse(
														MainGroupGetResponse response) {
													if(response.isSuccess()){
														// A code counts as wrong only when the response has
														// group id 0 and a null name together. Any other
														// successful response is taken as a verified
														// company.
														if(response.getGroupId() == 0&&response.getName()==null){
															mTvVerificationResult.setText("邀请码错误！");
														}
														else{
															itinResult = true;
															mTvVerificationResult.setText(response.getName());
															mStrCpName = response.getName();
															mCompanyId = response.getGroupId();
															mManagerId = response.getManagerId();
															departMentId = response.getDefaultGroupId();
															signinType = response.getSigninType();
															// A new company makes the old address invalid. Once an
															// address was picked or a list fetched, the label and
															// the picked address are reset and the cached list is
															// cleared so the next open fetches again.
															if(requestAddress || mTvSetCompanyAddress.getText().toString().length()>0&&!"点击设置".equals(mTvSetCompanyAddress.getText().toString())){
																mTvSetCompanyAddress.setText("点击设置");
																companyAddress = companyLat = companyLng = "";
																requestAddress = false;
																addressListIsNull = false;
																addressList.clear();
															}
														}
													}
													else{
														mTvVerificationResult.setText("验证结果不正确");
													}
												}
											});
						}
						else{
							mTvVerificationResult.setText("邀请码不足6位，请确认！");
						}
					}
				});
				mTvConfirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Confirm closes the dialog only after a verification has given a name and
						// a nonzero company id. If no verification succeeded, the input is cleared
						// and a prompt is shown. If a verification succeeded but the company id is
						// 0, nothing happens.
						if (mStrCpName != null && mCompanyId != 0) {
							isSubmit = true;
							searchByVerityDialog.dismiss();
						}
						else if(!itinResult){
								mEdvitationCode.setText("");
								mEdvitationCode.requestFocus();
								mTvVerificationResult.setText("请输入验证码");
						}
					}
				});
				mTvCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel leaves isSubmit false, so the activity's dismiss listener copies
						// nothing.
						searchByVerityDialog.dismiss();
						isSubmit = false;
					}
				});
			}

			public boolean isSubmit() {
				return isSubmit;
			}

			public String getmStrCpName() {
				return mStrCpName;
			}

			public int getmCompanyId() {
				return mCompanyId;
			}

			public int getmManagerId() {
				return mManagerId;
			}

			public int getDepartMentId(){
				return departMentId;
			}
		}

	/**
	 * Builds one uppercase letter followed by 6 to 8 lowercase letters. Both lookups use a length
	 * of 26, since upperCase and stringSeed are equally long.
	 */
	private String getUserName(){
		String stringSeed = "abcdefghijklmnopqrstuvwxyz";
		String upperCase = stringSeed.toUpperCase();
		// Math.random()*3+6 lies in [6, 9), so the cast gives 6, 7 or 8. For example, 0.5 gives
		// 7.5, cast to 7, which makes an 8-character name.
		int length = (int)(Math.random()*3+6);
		char firstChar = upperCase.charAt((int)(Math.random()*upperCase.length()));
		String name = String.valueOf(firstChar);
		for(int i = 0;i < length;i++){
			char everyChar = stringSeed.charAt((int)(Math.random()*upperCase.length()));
			name += String.valueOf(everyChar);
		}
		return name;
	}
}
