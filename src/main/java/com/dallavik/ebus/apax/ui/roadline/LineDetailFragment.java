/*
 * Shows one bus route's stops in a pull-to-refresh list, plus one action button whose role depends
 * on the user's stored sign-in type: ride pass, sign-in, a notice, or ticket purchase. The hosting
 * LineDetailActivity fills the list through setInfoList and sets the button through setSignStatus,
 * and pull-to-refresh is handed back to it. Signing in is a chain: doGetDistance fetches the bus
 * position, and doSignIn runs only when the bus is within 200 of the user; its success opens the
 * ride pass and turns the button into the pass button. The follow icon toggles following through
 * join and exit requests.
 */
package com.dallavik.ebus.apax.ui.roadline;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavik.ebus.apax.Constant;
import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.LineDetail;
import com.dallavik.ebus.apax.api.volley.request.BusLocationGetRequest;
import com.dallavik.ebus.apax.api.volley.request.BusSignInRequest;
import com.dallavik.ebus.apax.api.volley.request.RouteExitRequest;
import com.dallavik.ebus.apax.api.volley.request.RouteJoinRequest;
import com.dallavik.ebus.apax.api.volley.response.BusLocationGetResponse;
import com.dallavik.ebus.apax.api.volley.response.BusSignInResponse;
import com.dallavik.ebus.apax.api.volley.response.RouteExitResponse;
import com.dallavik.ebus.apax.api.volley.response.RouteJoinResponse;
import com.dallavik.ebus.apax.ui.adapter.LineDetailAdapter;
import com.dallavik.ebus.apax.ui.ridecode.RideCodeDetailActivity;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.dallavik.ebus.apax.view.listivew.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LineDetailFragment extends Fragment implements View.OnClickListener {

	private View parentView;

	private LineDetailAdapter adapter;
	private XListView listView;
	private String lineName;
	private ImageView joinLineIcon;
	/**
	 * The same list object is handed to the adapter, so changing its contents and notifying the
	 * adapter is how the rows change.
	 */
	private ArrayList<LineDetail> infoList;
	/**
	 * Chooses both the follow icon's image and whether a tap on it sends a join or an exit
	 * request.
	 */
	private boolean isJoined;
	private TextView mTvTextName;
	private Button mBtnSignIn;
	private Dialog progressDialog;
	private int groupId;
	private int routeId;
	/**
	 * Read from the stored user info in initView: 1 is sign-in mode, 2 is ticket mode, and any
	 * other value hides the button in setSignStatus.
	 */
	private int signType;
	/**
	 * Sent with the sign-in request and measured against the bus position in doGetDistance; set
	 * from user info in initView and through setLocLat and setLocLon.
	 */
	private double locLat;// 用户本身坐标
	private double locLon;
	private double busLat;// 巴士即时坐标
	private double busLon;
	private double price;
	private String driverType;

	/**
	 * A pull-down refresh is passed to the hosting activity along with the list, so the activity
	 * reloads the data; load-more is switched off in initView, so onLoadMore has nothing to do.
	 */
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			((LineDetailActivity) getActivity()).refreshList(listView);
		}

		@Override
		public void onLoadMore() {

		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(getActivity(), StreetscapeActvity.class);
			// Click positions run one ahead of infoList indexes, so position 1 is infoList.get(0);
			// the same shifted index is sent as click_position.
			LineDetail lineInfo = infoList.get(position - 1);
			intent.putExtra("url_path", lineInfo.getImageUrl());
			intent.putExtra("name", lineInfo.getName());
			intent.putExtra("address", lineInfo.getNote());
			intent.putExtra("stop_time", lineInfo.getArriveTime());
			intent.putExtra("stop_id", lineInfo.getStopId());
			intent.putExtra("click_position", (position - 1));
			intent.putExtra("img_status", lineInfo.getImgStatus());
			if (lineInfo.getImageUrl() == null || lineInfo.getImageUrl().length() <=0) {
				// 没有实景图时记录位置，返回后刷新该项图片
				LitePaulUtils.getInstance().updateUrlPosition((position - 1));
			}
			startActivity(intent);
		}
	};

	/**
	 * price arrives as text and is parsed here, so a null or non-numeric value throws before the
	 * fragment is built.
	 */
	public static LineDetailFragment newInstance(String lineName, String price, boolean isJoined, int groupId, int routeId, String driverType) {
		LineDetailFragment lineFragment = new LineDetailFragment();
		// These arguments are kept in the fragment's arguments, which the system hands back to a
		// fragment it recreates; onCreate reads them into the fields. initView reads lineName and
		// isJoined when the view is created.
		Bundle args = new Bundle();
		args.putString("lineName", lineName);
		args.putBoolean("isJoined", isJoined);
		args.putInt("groupId", groupId);
		args.putInt("routeId", routeId);
		args.putDouble("price", Double.parseDouble(price));
		args.putString("driverType", driverType);
		lineFragment.setArguments(args);
		return lineFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created through newInstance, since every field here is read from
		// the arguments bundle.
		lineName = getArguments().getString("lineName");
		isJoined = getArguments().getBoolean("isJoined");
		groupId = getArguments().getInt("groupId");
		routeId = getArguments().getInt("routeId");
		price = getArguments().getDouble("price");
		driverType = getArguments().getString("driverType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment hands the view back to its container instead
		// of adding it itself.
		parentView = inflater.inflate(R.layout.fragment_line_detail, container, false);
		initView();
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LineDetailFragemt");
		// A stop tapped without an image had its index stored in the item click handler; if the
		// image-changed flag is now set, the stored URL is written into that row.
		int updatePosition = LitePaulUtils.getInstance().getUserInfo().getUrlPosition();
		boolean imageChange = LitePaulUtils.getInstance().getUserInfo().isImageChange();
		if (imageChange && updatePosition !=-1) {
			try {
				refreshListImage(updatePosition , LitePaulUtils.getInstance().getUserInfo().getUrl());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Both values are reset on every resume, whether or not a refresh happened, so an old
		// position is not applied again on a later resume.
		LitePaulUtils.getInstance().updateUrlPosition(-1);
		LitePaulUtils.getInstance().updateImageChanged(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LineDetailFragemt");
	}

	private void initView() {
		signType = LitePaulUtils.getInstance().getUserInfo().getSigninType();
		listView = (XListView) parentView.findViewById(R.id.listView);
		listView.setXListViewListener(listViewListener);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		mBtnSignIn = (Button) parentView.findViewById(R.id.sign_in_btn);
		mBtnSignIn.setBackgroundResource(R.drawable.blue_btn_bg);
		joinLineIcon = (ImageView) parentView.findViewById(R.id.join_line_icon);
		joinLineIcon.setOnClickListener(this);
		// A new view starts with an empty list, so stops appear only after the activity calls
		// setInfoList again.
		infoList = new ArrayList<LineDetail>();
		adapter = new LineDetailAdapter(infoList, getActivity());
		listView.setAdapter(adapter);
		mTvTextName = (TextView) parentView.findViewById(R.id.text_name);
		mTvTextName.setText(lineName);
		joinLineIcon.setOnClickListener(this);
		if (isJoined)
			joinLineIcon.setImageResource(R.drawable.join_line_bg);
		else
			joinLineIcon.setImageResource(R.drawable.no_joinline_bg);
		// The user position is read once when the view is built; later changes come only through
		// the setters.
		locLat = LitePaulUtils.getInstance().getUserInfo().getLat();
		locLon = LitePaulUtils.getInstance().getUserInfo().getLon();
	}

	/**
	 * setInfoList(设置路线详细信息)
	 * 
	 */
	public void setInfoList(ArrayList<LineDetail> changList) throws Exception {
			// Covers a call made before initView has created the list; the adapter is then built
			// around the new list.
			if(infoList == null){
				infoList = new ArrayList<LineDetail>();
				adapter = new LineDetailAdapter(infoList, getActivity());
			}
			// Clearing and refilling keeps the list object the adapter holds, and copying from
			// changList means later changes to the caller's list do not reach the rows.
			infoList.clear();
			infoList.addAll(changList);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
	}

	/**
	 * Changes only the label; the button's click action stays as setSignStatus last set it.
	 */
	public void resetText(String string) {
		mBtnSignIn.setText(string);
	}

	/**
	 * Returns the live list the adapter shows, so changes to it show up after the next adapter
	 * notification.
	 */
	public ArrayList<LineDetail> getInfoList() {
		return infoList;
	}

	public void setLineName(String string) throws Exception {
		mTvTextName.setText(string);
	}

	@Override
	public void onClick(View view) {
		// Only the follow icon is handled; clicks from other views do nothing.
		switch (view.getId()) {
		case R.id.join_line_icon:
			if (isJoined) {
				doExitLine();
			} else {
				doJoinLine();
			}
			break;
		}
	}

	/**
	 * 签到协议
	 */
	private void doSignIn() {
		// Route id and the user's coordinates go out as strings, with the user position as stored
		// at this moment.
		BusSignInRequest request = new BusSignInRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(), String.valueOf(routeId),
				driverType, String.valueOf(locLat), String.valueOf(locLon));
		progressDialog = ProgressDialogUtil.showProgressDialog(getActivity(), "正在获取数据...", true);
		VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<BusSignInResponse>(new BusSignInResponse()) {

			@Override
			public void deleveryResponse(BusSignInResponse response) {
				// The dialog closes on any delivered response, but only a successful one changes
				// anything here.
				ProgressDialogUtil.cancleProgressDialog(progressDialog);
				if (response.isSuccess()) {
					PaishengApplication.appInstance().showToast("恭喜您签到成功！");
					// The ride pass opens only while the fragment is still on its screen.
					if (isAdded()) {
						Intent intent = new Intent(getActivity(), RideCodeDetailActivity.class);
						intent.putExtra("sr_id", response.getSrId());
						intent.putExtra("line_name", lineName);
						intent.putExtra("ride_type", 2);
						startActivity(intent);
					}
					try {
						// Turning the button into the ride-pass state with the new srId lets a
						// later tap reopen the same pass.
						setSignStatus(0, response.getSrId());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 关注协议
	 */
	public void doJoinLine() {
		RouteJoinRequest request = new RouteJoinRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(), String.valueOf(routeId),
				String.valueOf(groupId), "");
		progressDialog = ProgressDialogUtil.showProgressDialog(getActivity(), "正在请求数据...", true);
		VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<RouteJoinResponse>(new RouteJoinResponse()) {

			@Override
			public void deleveryResponse(RouteJoinResponse response) {
				ProgressDialogUtil.cancleProgressDialog(progressDialog);
				if (response.isSuccess()) {
					isJoined = true;
					// Writing the new state back into the arguments means a fragment rebuilt from
					// them starts with the current follow state, not the one given to newInstance.
					getArguments().putBoolean("isJoined", true);
					joinLineIcon.setImageResource(R.drawable.join_line_bg);
					PaishengApplication.appInstance().showToast("关注成功");
				}
			}
		});
	}

	/**
	 * 取消关注协议
	 */
	public void doExitLine() {
		// Unlike joining, leaving shows no progress dialog; the icon and the arguments change only
		// on a successful response.
		RouteExitRequest request = new RouteExitRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(), String.valueOf(routeId));
		VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<RouteExitResponse>(new RouteExitResponse()) {

			@Override
			public void deleveryResponse(RouteExitResponse response) {
				if (response.isSuccess()) {
					isJoined = false;
					getArguments().putBoolean("isJoined", false);
					joinLineIcon.setImageResource(R.drawable.no_joinline_bg);
					PaishengApplication.appInstance().showToast("取消关注成功");
				}
			}
		});
	}

	/**
	 * 设置相应的签到状态
	 * 
	 * @param signStatus  0-乘车凭证 1-签到 2-未发车 3-已到达
	 */
	public void setSignStatus(int signStatus, final int srId) throws Exception {
		// Example: signType 1 with status 2 shows a gray button whose tap only shows a toast;
		// under signType 1 a status outside 0 to 3 leaves the label and action as they were but
		// still makes the button visible.
		if (signType == 1) {// 签到模式
			mBtnSignIn.setVisibility(View.VISIBLE);
			switch (signStatus) {
			case 0:
				mBtnSignIn.setText("乘车凭证");
				mBtnSignIn.setBackgroundResource(R.drawable.blue_btn_bg);
				mBtnSignIn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), RideCodeDetailActivity.class);
						intent.putExtra("sr_id", srId);
						intent.putExtra("line_name", lineName);
						intent.putExtra("ride_type", 2);
						startActivity(intent);
					}
				});
				break;
			case 1:
				mBtnSignIn.setText("签到");
				mBtnSignIn.setBackgroundResource(R.drawable.blue_btn_bg);
				mBtnSignIn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						doGetDistance();
					}
				});
				break;
			case 2:
				mBtnSignIn.setText("未发车");
				mBtnSignIn.setBackgroundResource(R.drawable.button_gray);
				// setBackgroundResource can replace the padding with the drawable's own, so the
				// padding is set again after the background.
				mBtnSignIn.setPadding(25, 25, 25, 25);
				mBtnSignIn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PaishengApplication.appInstance().showToast("该班次尚未发车，您还不能签到...");
					}
				});
				break;
			case 3:
				mBtnSignIn.setText("已到达");
				mBtnSignIn.setBackgroundResource(R.drawable.button_gray);
				mBtnSignIn.setPadding(25, 25, 25, 25);
				mBtnSignIn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PaishengApplication.appInstance().showToast("该班次已停止运行，您不能签到...");
					}
				});
				break;
			default:
				break;
			}
		} else if (signType == 2) {// 购票模式
			mBtnSignIn.setVisibility(View.VISIBLE);// 均显示为买票
			mBtnSignIn.setText("购票");
			mBtnSignIn.setBackgroundResource(R.drawable.blue_btn_bg);
			mBtnSignIn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), CalendarActivity.class);
					// The trip runs from the first stop to the last, so the list must hold at
					// least one stop; with one stop both ends are that stop, and an empty list
					// throws here.
					LineDetail lastLineInfo = infoList.get(infoList.size() - 1);
					LineDetail firstLineInfo = infoList.get(0);
					intent.putExtra("routeId", String.valueOf(routeId));
					intent.putExtra("routeName", lineName);
					// The double becomes text, for example 5 becomes "5.0".
					intent.putExtra("price", String.valueOf(price));
					intent.putExtra("headStartAddr", firstLineInfo.getName());
					intent.putExtra("headStartTime", firstLineInfo.getArriveTime());
					intent.putExtra("headEndAddr", lastLineInfo.getName());
					intent.putExtra("headEndTime", lastLineInfo.getArriveTime());
					startActivity(intent);
				}
			});
		} else {
			mBtnSignIn.setVisibility(View.GONE);
		}
		if (mBtnSignIn == null) {
			mBtnSignIn = (Button) parentView.findViewById(R.id.sign_in_btn);
		}
	}

	/**
	 * 判断巴士是否在用户两百米之内，是则签到
	 */
	protected void doGetDistance() {
		// Gets the bus's current position for this route and driver type, then decides in the
		// response whether sign-in may go ahead.
		BusLocationGetRequest request = new BusLocationGetRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(),
				String.valueOf(routeId), driverType);
		VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<BusLocationGetResponse>(new BusLocationGetResponse()) {

			@Override
			public void deleveryResponse(BusLocationGetResponse response) {
				// isAdded keeps a late response from signing in after the fragment has left its
				// activity.
				if (response.isSuccess() && isAdded()) {
					// Longitude goes before latitude for both points. Example: a result of 150
					// leads to doSignIn, while 250 shows the not-yet-arrived toast.
					double distance = Constant.GetDistance(locLon, locLat, response.getLng(), response.getLat());
					if (distance > 200) {
						PaishengApplication.appInstance().showToast("您要乘坐的车还未到达停靠点，请在上车前签到，谢谢您的主动配合...");
					} else {
						doSignIn();
					}
				}
			}
		});
	}

	/**
	 * Updates the user position used by the next distance check and sign-in request.
	 */
	public void setLocLat(double locLat) {
		this.locLat = locLat;
	}

	public void setLocLon(double locLon) {
		this.locLon = locLon;
	}

	public void setBusLat(double busLocLat) {
		this.busLat = busLocLat;
	}

	public void setBusLon(double busLocLon) {
		this.busLon = busLocLon;
	}
	
	/**
	 * Only a position inside the list is changed; for a five-stop list, position 4 is updated and
	 * position 5 is ignored.
	 */
	public void refreshListImage(int position, String resultUrl) throws Exception {
		if (infoList.size() > 0) {
			if (position <= (infoList.size() - 1)) {
				infoList.get(position).setImageUrl(resultUrl);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
