/*
 * Shows and edits the signed-in user's profile: nickname, avatar, gender, home location, company,
 * company address and commute times. On view creation it first fills the screen from the locally
 * stored user record. It then requests the same fields from the server and overwrites both the
 * views and the local record with the reply. Taps pick values through a map screen, an
 * invitation-code dialog, an address popup and time pickers, each writing into fragment fields and
 * the matching text views. doUpdate checks that no required field still shows the placeholder
 * "点击设置". doSubmit then sends everything as one comma-joined string and, on success, saves it
 * locally and asks the host activity to rebuild its home screen.
 */
package com.dallavik.ebus.apax.ui.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.android.pushservice.PushManager;
import com.dallavik.ebus.apax.BaseDialog;
import com.dallavik.ebus.apax.Constant;
import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.CompanyAddress;
import com.dallavik.ebus.apax.api.volley.request.CompanyAddressListGetRequest;
import com.dallavik.ebus.apax.api.volley.request.MainGroupGetRequest;
import com.dallavik.ebus.apax.api.volley.request.UserInfoGetRequest;
import com.dallavik.ebus.apax.api.volley.request.UserInfoUpdateRequest;
import com.dallavik.ebus.apax.api.volley.response.CompanyAddressListGetResponse;
import com.dallavik.ebus.apax.api.volley.response.MainGroupGetResponse;
import com.dallavik.ebus.apax.api.volley.response.UserInfoGetResponse;
import com.dallavik.ebus.apax.ui.MenuActivity;
import com.dallavik.ebus.apax.ui.PromptDialog;
import com.dallavik.ebus.apax.ui.percenalcenter.MapSetLocActivity;
import com.dallavik.ebus.apax.ui.user.LoginActivity;
import com.dallavik.ebus.apax.utils.BitmapCache;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.ImageUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.CompanyAddrSeletePopWindow;
import com.dallavik.ebus.apax.view.DateTimePickDialogUtil;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * Must be hosted by MenuActivity: the host is cast to it in initView and onClick, and its
 * setHeadPic, resetUserName, reCreateHomeFragment and finish are called from here.
 */
public class UserInfoFragment extends Fragment implements OnClickListener {
	private TextView mTvSetHomeLoc;
	private TextView mTvSetCompanyName;
	private TextView mTvSetCompanyAddress;
	private TextView mTvSetGoCompanyTime;
	private TextView mTvSetBackHomeTime;
	private TextView mTvGenderMale;
	private TextView mTvGenderFemale;
	/**
	 * Gender currently shown as selected, true meaning the male option; doSetGender reads it to
	 * style the two options, and doSubmit sends it as the gender value.
	 */
	private boolean isMale;
	private PromptDialog promptDialog;

	private MenuActivity mContext;

	private ImageView mIvUserImage;
	private EditText mEtSetUserName;
	private Button mBtnExistSys;
	private Button mTvUpdateChange;

	private SearchByVerityDialog searchByVerityDialog;
	private CompanyAddrSeletePopWindow addressPopWindow;
	private View parentView;
	/**
	 * Progress dialog shown while the company address list loads; the dialog field below is the
	 * separate one shown during profile submit.
	 */
	private Dialog proDialog;
	/**
	 * Company addresses fetched for the current manager; kept between popups and cleared when a
	 * different company is verified, so the next popup fetches again.
	 */
	private ArrayList<CompanyAddress> addressList;
	// 家庭住址经纬度设置
	private String homeLng;
	private String homeLat;
	// 点击获取公司信息的条件
	private int companyId;
	private String companyLng;
	private String companyLat;
	private String companyAddress;
	private int managerId;
	private String companyName;
	/**
	 * Department id sent as group_id on submit; it comes from the server reply in initData or from
	 * the invitation dialog's default group.
	 */
	private int deparmentId;

	private Dialog dialog;
	/**
	 * requestAddress turns true once an address list reply has arrived, and addressListIsNull
	 * records whether that list was empty. Together they let doUpdate accept a company address
	 * still showing the placeholder when the company has no addresses.
	 */
	private Boolean addressListIsNull;
	private Boolean requestAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// initView must run before initData, because the server reply handler writes into the
		// views that initView looks up.
		parentView = inflater.inflate(R.layout.activity_user_info, container, false);
		initView();
		initData();
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics agent counts time spent on this page.
		MobclickAgent.onPageStart("UserInfoFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserInfoFragment");
	}

	private void initView() {
		mTvSetHomeLoc = (TextView) parentView.findViewById(R.id.set_home_loc);

		mTvSetCompanyName = (TextView) parentView.findViewById(R.id.set_company_name);

		mTvSetCompanyAddress = (TextView) parentView.findViewById(R.id.set_company_address);

		mTvSetGoCompanyTime = (TextView) parentView.findViewById(R.id.setGoCompanyTime);

		mTvSetBackHomeTime = (TextView) parentView.findViewById(R.id.goHomeTime);

		mTvGenderMale = (TextView) parentView.findViewById(R.id.gender_male);

		mTvGenderFemale = (TextView) parentView.findViewById(R.id.gender_female);

		mEtSetUserName = (EditText) parentView.findViewById(R.id.set_user_name);

		mBtnExistSys = (Button) parentView.findViewById(R.id.exist_sys);
		mTvUpdateChange = (Button) parentView.findViewById(R.id.update_change);

		// Reset on each view creation; these are boxed Booleans that doUpdate unboxes, so they
		// must not stay null.
		addressListIsNull=false;
		requestAddress=false;
		mBtnExistSys.setVisibility(View.VISIBLE);

		mEtSetUserName.setGravity(Gravity.RIGHT);

		// 地址pop设置
		parentView.findViewById(R.id.include).setVisibility(View.GONE);

		// Every tappable view routes to onClick below, which switches on the view id.
		mTvSetHomeLoc.setOnClickListener(this);
		mTvSetGoCompanyTime.setOnClickListener(this);
		mTvSetBackHomeTime.setOnClickListener(this);
		mTvSetCompanyName.setOnClickListener(this);
		mTvSetCompanyAddress.setOnClickListener(this);
		mTvGenderMale.setOnClickListener(this);
		mTvGenderFemale.setOnClickListener(this);
		mBtnExistSys.setOnClickListener(this);
		mTvUpdateChange.setOnClickListener(this);
		mContext = (MenuActivity) getActivity();
		// Seed the company fields from the local record so the screen and a submit have values
		// before the server reply arrives; initData overwrites them.
		companyId = LitePaulUtils.getInstance().getUserInfo().getCompanyId();
		managerId=LitePaulUtils.getInstance().getUserInfo().getManagerId();
		companyName=LitePaulUtils.getInstance().getUserInfo().getCompanyName();
		companyAddress=LitePaulUtils.getInstance().getUserInfo().getCompanyAddress();
		mIvUserImage = (ImageView) parentView.findViewById(R.id.user_image);
		mIvUserImage.setOnClickListener(this);

		// With no stored nickname, a random one from getUserName is shown instead.
		mEtSetUserName.setText(DataUtils.nullStrToStr(LitePaulUtils.getInstance().getUserInfo().getUserName(),getUserName()));

		addressList = new ArrayList<CompanyAddress>();

		String urlPath = LitePaulUtils.getInstance().getUserInfo().getUrlPath();

		// The avatar uses the application's shared loader when both it and its queue exist, and
		// otherwise builds a one-off queue and bitmap cache just for this request; any exception
		// is only printed.
		if (urlPath != null && !"".equals(urlPath)) {
			try {
				if (PaishengApplication.appInstance().imageLoader != null
						&& PaishengApplication.appInstance().requestQueue != null) {
					PaishengApplication.appInstance().imageLoader.get(urlPath, PaishengApplication.getDefaultImageListener(mIvUserImage));
					LitePaulUtils.getInstance().updateUrlPath(urlPath);
				} else {
					RequestQueue requestQueue = Volley.newRequestQueue(PaishengApplication.appInstance());
					BitmapCache bitmapCache = new BitmapCache();
					ImageLoader imageLoader = new ImageLoader(requestQueue, bitmapCache);
					imageLoader.get(urlPath, PaishengApplication.getDefaultImageListener(mIvUserImage));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		isMale = LitePaulUtils.getInstance().getUserInfo().isUserGender();
		doSetGender();

		// "点击设置" is the placeholder for every unset value; later checks compare against this exact
		// text, so it must stay identical everywhere.
		mTvSetHomeLoc.setText(DataUtils.nullStrToStr(LitePaulUtils.getInstance().getUserInfo().getUserHomeAddr(),"点击设置"));
		mTvSetCompanyName.setText(DataUtils.nullStrToStr(companyName,"点击设置"));
		mTvSetCompanyAddress.setText(DataUtils.nullStrToStr(companyAddress,"点击设置"));
	}

	private void initData() {
		String fields = "url_path,home_address,home_lng,home_lat,working_time,quitting_time,company_address,comp_lat,comp_lng,nick,gender,company";
		UserInfoGetRequest request = new UserInfoGetRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(), fields);
		VolleyCenter.getVolley().addGetRequest(request,new VolleyListenerImpl<UserInfoGetResponse>(new UserInfoGetResponse()) {
			@Override
			public void deleveryResponse(UserInfoGetResponse response) {
				mTvSetHomeLoc.setText(DataUtils.nullStrToStr(response.getHomeAddress(),"点击设置"));
				mTvSetCompanyName.setText(DataUtils.nullStrToStr(response.getCompanyName(),"点击设置"));
				// Missing coordinates default to "0" so they can be sent and later parsed instead
				// of staying null.
				homeLat = DataUtils.nullStrToStr(response.getHomeLat(), "0");
				homeLng = DataUtils.nullStrToStr(response.getHomeLng(), "0");
				companyLng = DataUtils.nullStrToStr(Double.toString(response.getCompLng()), "0");
				companyLat = DataUtils.nullStrToStr(Double.toString(response.getCompLat()), "0");
				companyAddress=DataUtils.nullStrToStr(response.getCompanyAddress(), "点击设置");
				mEtSetUserName.setText(DataUtils.nullStrToStr(response.getNick(),getUserName()));
				mTvSetCompanyAddress.setText(DataUtils.nullStrToStr(response.getCompanyAddress(),"点击设置"));
				mTvSetBackHomeTime.setText(DataUtils.nullStrToStr(response.getHomeTime(),"点击设置"));
				mTvSetGoCompanyTime.setText(DataUtils.nullStrToStr(response.getWorkTime(),"点击设置"));
				// Server ids replace the locally seeded ones: mainGroupId becomes the company id
				// and groupId the department id sent as group_id.
				isMale = response.isMale();
				managerId=response.getManagerId();
				deparmentId=response.getGroupId();
				companyId=response.getMainGroupId();
				LitePaulUtils.getInstance().updateManagerId(managerId);
				LitePaulUtils.getInstance().updateCompanyId(companyId);
				LitePaulUtils.getInstance().updateUserName(response.getNick());
				LitePaulUtils.getInstance().updateUserGender(response.isMale());
				LitePaulUtils.getInstance().updateWorkTime(response.getWorkTime());
				LitePaulUtils.getInstance().updateQuitTime(response.getHomeTime());
				// These store the views' text, so when the server has no value the placeholder
				// itself is saved; doUpdate relies on this when it compares the stored company
				// name with "点击设置".
				LitePaulUtils.getInstance().updateUserHomeAddr(mTvSetHomeLoc.getText().toString());
				LitePaulUtils.getInstance().updateCompanyName(mTvSetCompanyName.getText().toString());
				LitePaulUtils.getInstance().updateCompanyAddress(mTvSetCompanyAddress.getText().toString());
				LitePaulUtils.getInstance().updateCompanyCoordinate(response.getCompLng(), response.getCompLat());
				LitePaulUtils.getInstance().updateSignStatus(response.getSigninType());

				// The company counts as set only when the reply carries a non-empty company name.
				if(response.getCompanyName()==null||"".equals(response.getCompanyName())){
					LitePaulUtils.getInstance().updateIsSetCompany(false);
				}else{
					LitePaulUtils.getInstance().updateIsSetCompany(true);
				}
				// Same avatar load as in initView, now using the server's URL.
				if (response.getUrlPath() != null && !"".equals(response.getUrlPath())) {
					String url = response.getUrlPath();
					try {
						if (PaishengApplication.appInstance().imageLoader != null
								&& PaishengApplication.appInstance().requestQueue != null) {
							PaishengApplication.appInstance().imageLoader.get(url, PaishengApplication.getDefaultImageListener(mIvUserImage));
							LitePaulUtils.getInstance().updateUrlPath(url);
						} else {
							RequestQueue requestQueue = Volley.newRequestQueue(PaishengApplication.appInstance());
							BitmapCache bitmapCache = new BitmapCache();
							ImageLoader imageLoader = new ImageLoader(requestQueue, bitmapCache);
							imageLoader.get(url, PaishengApplication.getDefaultImageListener(mIvUserImage));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Gender styling is refreshed last, after isMale has taken the server value.
				doSetGender();
			}
		});
	}

	/**
	 * 设置个人的性别
	 */
	private void doSetGender() {
		// The selected option gets the title-blue background with white text, and the other gets a
		// white background with dark grey text.
		if (isMale) {
			mTvGenderMale.setBackgroundResource(R.color.blue_title);
			mTvGenderMale.setTextColor(Color.parseColor("#ffffff"));
			mTvGenderFemale.setBackgroundResource(R.color.white);
			mTvGenderFemale.setTextColor(Color.parseColor("#333333"));
		} else {
			mTvGenderFemale.setBackgroundResource(R.color.blue_title);
			mTvGenderFemale.setTextColor(Color.parseColor("#ffffff"));
			mTvGenderMale.setBackgroundResource(R.color.white);
			mTvGenderMale.setTextColor(Color.parseColor("#333333"));
		}
		mTvGenderFemale.setPadding(15, 15, 15, 15);
		mTvGenderMale.setPadding(15, 15, 15, 15);
	}

	@Override
	public void onClick(View v) {
		// Gender taps only change the local flag; nothing is sent until update_change runs
		// doUpdate.
		switch (v.getId()) {
		case R.id.user_image:
			((MenuActivity) getActivity()).setHeadPic();
			break;
		case R.id.gender_male:
			isMale = true;
			doSetGender();
			break;
		case R.id.gender_female:
			isMale = false;
			doSetGender();
			break;
		case R.id.set_home_loc:
			Intent intent = new Intent(mContext, MapSetLocActivity.class);
			// Current coordinates and address are passed so the map screen can start from them;
			// the screen is started with request code 1.
			intent.putExtra("home_lat", homeLat);
			intent.putExtra("home_lng", homeLng);
			intent.putExtra("home_addr", mTvSetHomeLoc.getText().toString());
			startActivityForResult(intent, 1);
			break;
		// 设置邀请码
		case R.id.set_company_name:
			showSearchByVerityDialog();
			break;
		// 设置公司地址
		case R.id.set_company_address:
			// Addresses are listed per company, so tapping the address before a company is chosen
			// (name empty or still the placeholder) only shows a toast.
			if ("点击设置".equals(mTvSetCompanyName.getText().toString())||mTvSetCompanyName.getText().toString().length()<=0) {
				PaishengApplication.appInstance().showToast("请先选择公司地址哦，亲！");
			} else {
				showPopWindow();
			}
			break;
		// 设置上班时间
		case R.id.setGoCompanyTime:
			// The picker starts at 8:00 and is handed the text view that shows the start time; the
			// end-time picker below starts at 18:00.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(mContext, "8:00");
			dateTimePicKDialog.dateTimePicKDialog(mTvSetGoCompanyTime);
			break;
		// 设置下班时间
		case R.id.goHomeTime:
			DateTimePickDialogUtil endTimePicKDialog = new DateTimePickDialogUtil(mContext, "18:00");
			endTimePicKDialog.dateTimePicKDialog(mTvSetBackHomeTime);
			break;
		case R.id.update_change:
			doUpdate();
			break;
		// 退出当前用户
		case R.id.exist_sys:
			// Confirming clears the login flag, nickname, avatar URL and session id in the local
			// record, opens the login screen, stops the push service and finishes the host
			// activity; cancel only closes the prompt.
			promptDialog = new PromptDialog(mContext, "退出用户", "确认退出当前用户吗?", new OnClickListener() {
				@Override
				public void onClick(View v) {
					promptDialog.dismiss();
					LitePaulUtils.getInstance().updateLoginStatus(false);
					LitePaulUtils.getInstance().updateUserName("");
					LitePaulUtils.getInstance().updateUrlPath("");
					LitePaulUtils.getInstance().updateSessionId("");
					Intent mIntent = new Intent(mContext, LoginActivity.class);
					startActivity(mIntent);
					unBindForApp();
					mContext.finish();
				}
			}, new OnClickListener() {

				@Override
				public void onClick(View v) {
					promptDialog.dismiss();
				}
			});
			promptDialog.show();
			break;
		}
	}

	/**
	 * 显示地址
	 */
	private void showPopWindow() {
		// A cached list is reused with every selection flag cleared, so the popup opens with
		// nothing preselected; an empty or null list triggers a fetch instead.
		if (addressList != null && addressList.size() > 0) {
			int size = addressList.size();
			for (int i = 0; i < size; i++) {
				addressList.get(i).setIsSelete(false);
			}
			CreatePopWindow();
		} else {
			proDialog = ProgressDialogUtil.showProgressDialog(mContext,"公司地址获取中..", true);
			// Addresses are requested for the manager id in the local record, which the company
			// dialog's dismiss handler updates after a confirmed code check.
			CompanyAddressListGetRequest request = new CompanyAddressListGetRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(),
					String.valueOf(LitePaulUtils.getInstance().getUserInfo().getManagerId()));
			VolleyCenter.getVolley().addGetRequest(request,new VolleyListenerImpl<CompanyAddressListGetResponse>(new CompanyAddressListGetResponse()) {
				@Override
				public void deleveryResponse(CompanyAddressListGetResponse response) {
					// Marks that a reply arrived; together with addressListIsNull set on an empty
					// list, this lets doUpdate submit without a company address.
					requestAddress = true;
					ProgressDialogUtil.cancleProgressDialog(proDialog);
					// Cleared before adding so repeated fetches do not duplicate entries.
					addressList.clear();
					addressList.addAll(response.getAddressList());
					if (addressList.size() <= 0) {
						PaishengApplication.appInstance().showToast("公司地址不存在，请联系管理员！");
						addressListIsNull = true;
					} else {
						addressListIsNull=false;
						CreatePopWindow();
					}
				}
			});
		}
	}

	/**
	 * Builds a fresh popup each time, anchored at the bottom centre of the hidden include view.
	 */
	public void CreatePopWindow() {
		addressPopWindow = new CompanyAddrSeletePopWindow(mContext, addressList);
		addressPopWindow.showAtLocation((View) parentView.findViewById(R.id.include),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		addressPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Only a selection made in the popup updates the address and coordinates; closing
				// without one keeps the previous values.
				if (addressPopWindow.getSeleteCompany() != null) {
					companyAddress = addressPopWindow.getSeleteCompany().getAddrName();
					companyLat = String.valueOf(addressPopWindow.getSeleteCompany().getAddrLat());
					companyLng = String.valueOf(addressPopWindow.getSeleteCompany().getAddrLng());
					mTvSetCompanyAddress.setText(companyAddress);
				}
			}
		});
	}

	// 设置公司名称
	private void showSearchByVerityDialog() {
		// A new dialog each time, so every company change needs a fresh code check.
		searchByVerityDialog = new SearchByVerityDialog();
		searchByVerityDialog.show();
		searchByVerityDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only a confirmed dialog changes the company. Ids and sign status are stored
				// locally at once, but the company name is stored only after a successful submit,
				// which is how doUpdate notices a change of company.
				if(searchByVerityDialog.isSubmit()){
					companyName=searchByVerityDialog.getmStrCpName();
					companyId=searchByVerityDialog.getmCompanyId();
					managerId=searchByVerityDialog.getmManagerId();
					mTvSetCompanyName.setText(companyName);
					deparmentId= searchByVerityDialog.getDepartMentId();
					LitePaulUtils.getInstance().updateCompanyId(companyId);
					LitePaulUtils.getInstance().updateManagerId(managerId);
					LitePaulUtils.getInstance().updateSignStatus(searchByVerityDialog.signinType);
				}
			}
		});
	}

	/**
	 * Checks an invitation code with the server and, after a valid check, holds the company name,
	 * ids, department id and sign type that the fragment reads on dismiss.
	 */
	private class SearchByVerityDialog extends BaseDialog{
		private boolean isSubmit;
		private boolean itinResult;
		EditText mEdvitationCode;
		TextView mTvVerify;
		TextView mTvVerificationResult;
		TextView mTvConfirm;
		TextView mTvCancel;
		private int departMentId;
		private int signinType;

		public SearchByVerityDialog() {
			super(mContext, R.style.loading_dialog);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_search_by_verity);
			// Both flags start false whenever the dialog is created, so a new dialog begins
			// unverified and unsubmitted.
			isSubmit = false;
			itinResult = false;
			mTvVerify = (TextView) findViewById(R.id.vetify_invitation);
			mEdvitationCode = (EditText) findViewById(R.id.input_invitation);
			mTvVerificationResult = (TextView) findViewById(R.id.verification_results);
			mTvConfirm = (TextView) findViewById(R.id.confirm);
			mTvCancel = (TextView) findViewById(R.id.verification_cancel);

			mTvVerify.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Codes shorter than six characters are rejected locally, without a request.
					if (mEdvitationCode.getText().toString().length() < 6|| mEdvitationCode.getText().toString().length() == 0) {
						mTvVerificationResult.setText("邀请码不足6位，请确认！");
					}else{
						MainGroupGetRequest mainRequest = new MainGroupGetRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(),
								mEdvitationCode.getText().toString());
						VolleyCenter.getVolley().addGetRequest(mainRequest,new VolleyListenerImpl<MainGroupGetResponse>(new MainGroupGetResponse()) {
							@Override
							public void deleveryResponse(MainGroupGetResponse response) {
								if (response.isSuccess()) {
									// A success reply with group id 0 and no name is treated as an
									// unknown code.
									if (response.getGroupId() == 0 && response.getName() == null) {
										mTvVerificationResult.setText("邀请码错误！");
									} else {
										mTvVerificationResult.setText(response.getName());
										itinResult = true;
										mStrCpName = response.getName();
										mCompanyId = response.getGroupId();
										mManagerId=response.getManagerId();
										departMentId = response.getDefaultGroupId();
										signinType=response.getSigninType();
										// An address already chosen belongs to the previous
										// company, so the view returns to the placeholder and the
										// cached list and flags are reset; the next popup then
										// fetches the new company's addresses.
										if (mTvSetCompanyAddress.getText().toString().length() > 0
												&& !"点击设置".equals(mTvSetCompanyAddress.getText().toString())) {
											mTvSetCompanyAddress.setText("点击设置");
											requestAddress=false;
											addressListIsNull=false;
											addressList.clear();
										}
									}
								} else {
									mTvVerificationResult.setText("邀请码不正确");
								}
							}
						});
					}
				}
			});
			mTvConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirm works only once a check has filled a name and a nonzero company id;
					// otherwise, if no check succeeded, the input is cleared and focused.
					if (mStrCpName != null && mCompanyId != 0) {
						isSubmit = true;
						searchByVerityDialog.dismiss();
					} else if (!itinResult) {
						mEdvitationCode.setText("");
						mEdvitationCode.requestFocus();
						mTvVerificationResult.setText("请输入验证码");
					}
				}
			});
			mTvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchByVerityDialog.dismiss();
					// isSubmit stays false, so the fragment's dismiss handler leaves the company
					// unchanged.
					isSubmit = false;
				}
			});
		}

		public boolean isSubmit() {
			return isSubmit;
		}

		private String mStrCpName;
		private int mCompanyId;
		private int mManagerId;

		public String getmStrCpName() {
			return mStrCpName;
		}

		public int getmCompanyId() {
			return mCompanyId;
		}

		public int getmManagerId() {
			return mManagerId;
		}

		public int getDepartMentId() {
			return departMentId;
		}
	}

	// 解绑推送服务
	private void unBindForApp() {
		// Stops the push service for the application context when the user logs out.
		PushManager.stopWork(getActivity().getApplicationContext());
	}

	/**
	 * Checks fields in order and shows a toast for the first problem: empty nickname, then home
	 * address, company, company address, start time and end time still at the placeholder.
	 */
	public void doUpdate() {
		if (mEtSetUserName.getText().toString().length() < 1) {
			PaishengApplication.appInstance().showToast("请输入正确的昵称");
			mEtSetUserName.requestFocus();
		}else if ("点击设置".equals(mTvSetHomeLoc.getText().toString())){
			PaishengApplication.appInstance().showToast("请设置家庭住址");
		} else if("点击设置".equals(mTvSetCompanyName.getText().toString())){
			PaishengApplication.appInstance().showToast("请设置公司");
		}else if((requestAddress&&addressListIsNull)||!"点击设置".equals(mTvSetCompanyAddress.getText().toString())) {
			if ("点击设置".equals(mTvSetGoCompanyTime.getText().toString())){
				PaishengApplication.appInstance().showToast("请设置上班时间");
			} else if ("点击设置".equals(mTvSetBackHomeTime.getText().toString())){
				PaishengApplication.appInstance().showToast("请设置下班时间");
			} else {
				// Submits directly when the stored company name is the placeholder or matches the
				// displayed one. A different name means a change of company, which is confirmed
				// first: for example, stored A and displayed B asks whether to leave A and join B.
				if("点击设置".equals(LitePaulUtils.getInstance().getUserInfo().getCompanyName())
					||LitePaulUtils.getInstance().getUserInfo().getCompanyName().equals(mTvSetCompanyName.getText().toString())){
					doSubmit();
				}else{
					promptDialog = new PromptDialog(mContext, "更换公司", "您确认要退出 "+LitePaulUtils.getInstance().getUserInfo().getCompanyName()+" 并加入 "
							+ mTvSetCompanyName.getText().toString()+" 吗？", new OnClickListener() {
						@Override
						public void onClick(View v) {
							doSubmit();
							promptDialog.dismiss();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							promptDialog.dismiss();
						}
					});
					promptDialog.show();
				}
			}
		}else{
			PaishengApplication.appInstance().showToast("请设置公司地址");
		}
	}

	protected void doSubmit() {
		// Values are sent as one comma-joined string matched to these names by position, so the
		// appends below must follow this exact order, and a comma in a typed or picked text is sent
		// as a full-width one.
		String fields = "session_id,home_address,home_lng,home_lat,nick,gender,manager_id,group_id,company_address,comp_lat,comp_lng,working_time,quitting_time";

		StringBuffer sb = new StringBuffer();
		sb.append(LitePaulUtils.getInstance().getUserInfo().getSessionId());
		sb.append(",");
		sb.append(mTvSetHomeLoc.getText().toString().replace(",", "，"));
		sb.append(",");
		sb.append(homeLng);
		sb.append(",");
		sb.append(homeLat);
		sb.append(",");
		sb.append(mEtSetUserName.getText().toString().replace(",", "，"));
		sb.append(",");
		// Gender is sent as the text true or false.
		sb.append(String.valueOf(isMale));
		sb.append(",");
		sb.append(String.valueOf(managerId));
		sb.append(",");
		sb.append(String.valueOf(deparmentId));
		sb.append(",");
		// String.valueOf turns a null address into the text "null" instead of failing.
		sb.append(String.valueOf(companyAddress).replace(",", "，"));
		sb.append(",");
		sb.append(companyLat);
		sb.append(",");
		sb.append(companyLng);
		sb.append(",");
		sb.append(mTvSetGoCompanyTime.getText().toString());
		sb.append(",");
		sb.append(mTvSetBackHomeTime.getText().toString());
		UserInfoUpdateRequest request = new UserInfoUpdateRequest(fields, sb.toString());
		// Kept in a field so the reply handler can close it.
		dialog=ProgressDialogUtil.showProgressDialog(mContext, "正在提交您的资料",true);
		VolleyCenter.getVolley().addGetRequest(request,new VolleyListenerImpl<com.dallavik.ebus.apax.api.volley.Response>(new com.dallavik.ebus.apax.api.volley.Response("user_update")) {
			@Override
			public void deleveryResponse(com.dallavik.ebus.apax.api.volley.Response response) {
				ProgressDialogUtil.cancleProgressDialog(dialog);
				// Only a successful reply updates the local record to the submitted values and
				// asks the host to rebuild its home fragment; a reply without success only closes
				// the progress dialog.
				if (response.isSuccess()) {
					PaishengApplication.appInstance().showToast("编辑个人信息成功");
					mContext.resetUserName(mEtSetUserName.getText().toString());
					LitePaulUtils.getInstance().updateUserName(mEtSetUserName.getText().toString());
					LitePaulUtils.getInstance().updateIsSetCompany(true);
					LitePaulUtils.getInstance().updateUserGender(isMale);
					LitePaulUtils.getInstance().updateUserHomeAddr(mTvSetHomeLoc.getText().toString());
					LitePaulUtils.getInstance().updateCompanyName(mTvSetCompanyName.getText().toString());
					LitePaulUtils.getInstance().updateCompanyAddress(companyAddress);
					// The coordinates are kept as strings and parsed here; they are passed
					// longitude first, the same order initData uses.
					LitePaulUtils.getInstance().updateCompanyCoordinate(Double.parseDouble(companyLng), Double.parseDouble(companyLat));
					mContext.reCreateHomeFragment();
				}
			}
		});
	}

	/**
	 * Parameters arrive as latitude then longitude, while the fields are assigned longitude first.
	 */
	public void setHomeAddr(String address,String lat,String lon) {
		mTvSetHomeLoc.setText(address);
		homeLng=lon;
		homeLat=lat;
	}

	
	public void freshHead() {
		// Reloads the avatar from the fixed head-image file, decoded with 160 by 160 as size
		// arguments; a missing file or a failed decode leaves the current image in place.
		File file = new File(Constant.api.HEAD_IOCN_PATH);
		if (file.exists()) {
			Bitmap bitmap = ImageUtils.decodeFile(Constant.api.HEAD_IOCN_PATH, 160, 160);
			if (bitmap != null) {
				mIvUserImage.setImageBitmap(bitmap);
			}
		}
	}
	@SuppressLint("DefaultLocale")
	private String getUserName() {
		// Builds a random nickname: one capital, then six to eight lowercase letters. The compound
		// += truncates, so length = (int)(6 + r*3) gives 6, 7 or 8; for example, r = 0.7 gives
		// 8.1, so 8, and a 9-character name. Both strings have 26 letters, so either length keeps
		// the index in range.
		String moren="abcdefghijklmnopqrstuvwxyz";
		String capitals = moren.toUpperCase();
		int length = 6;
		length += Math.random() * 3;
		String name = String.valueOf(capitals.charAt((int) (Math.random() * capitals.length())));
		for (int j = 0; j < length; j++) {
			name += String.valueOf(moren.charAt((int) (Math.random() * capitals.length())));
		}
		return name;
	}

	/**
	 * Company coordinate accessors; the values are strings, "0" when the server reply had none.
	 */
	public String getCompanyLat() {
		return companyLat;
	}

	public void setCompanyLat(String companyLat) {
		this.companyLat = companyLat;
	}

	public String getCompanyLng() {
		return companyLng;
	}

	public void setCompanyLng(String companyLng) {
		this.companyLng = companyLng;
	}
	
}
