/*
 * Shows one bus route for one run type, given by the "drive_type" extra, as a two-page pager: a
 * stop list and a map, switched by the title tabs or by swiping. onCreate builds both fragments,
 * then sends Volley GET requests keyed by session id, route id and drive type for the route
 * detail, the sign status and the track already run; a successful route detail then asks for the
 * bus location. Callbacks store their results in shared fields (infoList, lat/lon, seconds, speed,
 * isBusStart, isBusStop, busTrackInfo, hasGps) and push them into whichever fragments the pager
 * adapter currently holds. A Baidu location client runs from onResume to onPause and feeds the
 * phone's own position to the stop list.
 */
package com.dallavik.ebus.apax.ui.roadline;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.BusTrackGet;
import com.dallavik.ebus.apax.api.volley.model.DelayTime;
import com.dallavik.ebus.apax.api.volley.model.LineDetail;
import com.dallavik.ebus.apax.api.volley.request.BusLocationGetRequest;
import com.dallavik.ebus.apax.api.volley.request.BusStatusGetRequest;
import com.dallavik.ebus.apax.api.volley.request.BusTrackGetRequest;
import com.dallavik.ebus.apax.api.volley.request.LineDetailRequest;
import com.dallavik.ebus.apax.api.volley.response.BusLocationGetResponse;
import com.dallavik.ebus.apax.api.volley.response.BusStatusGetResponse;
import com.dallavik.ebus.apax.api.volley.response.BusTrackGetResponse;
import com.dallavik.ebus.apax.api.volley.response.LineDetailResponse;
import com.dallavik.ebus.apax.ui.PromptDialog;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.CustomViewPager;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.dallavik.ebus.apax.view.ViewPagerScroller;
import com.dallavik.ebus.apax.view.listivew.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LineDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mIvTitleBack;
	private TextView mTvTitleLd;
	private TextView mTvTitleMap;
	private TextView mTvTitleRight;
	private TextView mTvTitleRightbtnPl;
	/**
	 * Driver phone from the route detail response; it stays null until that response succeeds.
	 */
	private String phoneNumber;

	private CustomViewPager viewPager;
	private FragmentManager fragmentManager;
	private LineDetailFragment lineDetail;
	private LineMapFragment lineMap;
	/**
	 * Launching intent, cached in onCreate before initView, because every request and both
	 * fragments read their extras from it; route_id falls back to -1 when absent.
	 */
	private Intent getIntent;
	private String driverType;
	/**
	 * Starts as an empty list handed to the map fragment, then is replaced by the drive type's
	 * stop list from the route detail; doUpdateInfoList changes its entries in place.
	 */
	private ArrayList<LineDetail> infoList;

	/**
	 * Replaced in full on each successful track response; when it is non-empty, opening the map
	 * draws this track instead of starting a search.
	 */
	private ArrayList<BusTrackGet> busTrackInfo = new ArrayList<BusTrackGet>();

	/**
	 * Becomes true only after the initSearch branch runs, so later map-tab clicks do not search
	 * again.
	 */
	private boolean creatMap;
	private boolean isBusStart;
	private boolean isBusStop;

	/**
	 * Latest bus state from the location response; seconds and speed are still 0 when initView
	 * builds the map fragment.
	 */
	private int seconds;
	private int speed;
	private double lat;
	private double lon;
	/**
	 * From the route detail; false makes the stop list show the route name with a "no GPS" suffix.
	 */
	private boolean hasGps;

	private PromptDialog promptDialog;
	private ViewPagerScroller viewPagerScroller;
	private String driverName;
	/**
	 * Created anew in each onResume and stopped in onPause.
	 */
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	/**
	 * Shown by initData and cancelled by the route detail response or by a location fix, whichever
	 * comes first.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_line_detail);
		this.getIntent = getIntent();

		initView();
		initData();
		getSignStatus();
		getRunLine();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		getGpsData();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		try {
			mLocationClient.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取已运行线路
	private void getRunLine() {
		// Loads the track the bus has already run; a failed response leaves the earlier list as it
		// was.
		BusTrackGetRequest busTrackGetRequest = new BusTrackGetRequest(
				LitePaulUtils.getInstance().getUserInfo().getSessionId(),
				String.valueOf(getIntent.getIntExtra("route_id", -1)),
				getIntent.getStringExtra("drive_type"));
		VolleyCenter.getVolley().addGetRequest(busTrackGetRequest,
				new VolleyListenerImpl<BusTrackGetResponse>(
						new BusTrackGetResponse()) {
					@Override
					public void deleveryResponse(BusTrackGetResponse response) {
						if (response.isSuccess()) {
							// Clears and refills rather than reassigning, so the list object the
							// field holds stays the same.
							busTrackInfo.clear();
							busTrackInfo.addAll(response.getInfoList());
						}
					}
				});
	}

	private void initView() {
		mIvTitleBack = (ImageView) findViewById(R.id.title_back_btn);
		mTvTitleLd = (TextView) findViewById(R.id.title_txt_ld);
		mTvTitleMap = (TextView) findViewById(R.id.title_txt_map);
		mTvTitleRight = (TextView) findViewById(R.id.title_rightbtn);
		mTvTitleRightbtnPl = (TextView) findViewById(R.id.title_rightbtn_pl);

		mIvTitleBack.setOnClickListener(onBackClickListener);
		mTvTitleLd.setOnClickListener(this);
		mTvTitleMap.setOnClickListener(this);
		mTvTitleRight.setOnClickListener(this);
		mTvTitleRightbtnPl.setOnClickListener(this);
		infoList=new ArrayList<LineDetail>();
		viewPager = (CustomViewPager) findViewById(R.id.viewPager);
		viewPagerScroller = new ViewPagerScroller(this);
		// Page changes animate over 400 ms.
		viewPagerScroller.setScrollDuration(400);
		viewPagerScroller.initViewPagerScroll(viewPager);

		fragmentManager = getSupportFragmentManager();
		// getItem hands out lineDetail and lineMap, so those fields must be assigned before the
		// pager first asks for a page.
		viewPager.setAdapter(new PagerAdapter(fragmentManager));
		viewPager.setOnPageChangeListener(onPageChangeListener);
		viewPager.setCurrentItem(0);
		// Price is passed as a string, so a missing extra becomes "-1".
		lineDetail = LineDetailFragment.newInstance(getIntent
				.getStringExtra("route_name"), String.valueOf(getIntent
				.getIntExtra("price", -1)), getIntent.getBooleanExtra(
				"is_joined", false), getIntent.getIntExtra("group_id", -1),
				getIntent.getIntExtra("route_id", -1), getIntent
						.getStringExtra("drive_type"));
		// At this point infoList is still empty, and seconds and speed are 0.
		lineMap = LineMapFragment.newInstance(infoList,
				getIntent.getIntExtra("route_id", -1), getIntent
						.getStringExtra("drive_type"), seconds, speed,
				getIntent.getStringExtra("bus_num"));
	}

	public void initData() {
		// Read here rather than in initView; the drive-type branches below and getSignStatus use
		// this field.
		driverType = getIntent.getStringExtra("drive_type");

		LineDetailRequest lineDetailRequest = new LineDetailRequest(
				LitePaulUtils.getInstance().getUserInfo().getSessionId(),
				String.valueOf(getIntent.getIntExtra("route_id", -1)),
				getIntent.getStringExtra("drive_type"));
		progressDialog = ProgressDialogUtil
				.showProgressDialog(LineDetailActivity.this, "正在请求数据，请稍候",
						true);
		VolleyCenter.getVolley().addGetRequest(
				lineDetailRequest,
				new VolleyListenerImpl<LineDetailResponse>(
						new LineDetailResponse("route_detail_get")) {
					@Override
					public void deleveryResponse(LineDetailResponse response) {
						ProgressDialogUtil.cancleProgressDialog(progressDialog);
						if (response.isSuccess()) {
							// Starts a bus location fetch with no list view, so that callback
							// skips the list-view calls.
							refreshList(null);
							phoneNumber = response.getDriverPhone();
							driverName = response.getDriverName();
							hasGps = response.isHasGps();
							// "1", "2" and "3" pick the work, home and late stop lists; any other
							// value keeps the current infoList.
							if ("1".equals(driverType)) {
								infoList = response.getWorkInfoList();
							} else if ("2".equals(driverType)) {
								infoList = response.getHomeInfoList();
							} else if ("3".equals(driverType)) {
								infoList = response.getLateInfoList();
							}
							if (null != lineDetail) {
								try {
									lineDetail.setInfoList(infoList);

								} catch (Exception e) {
									e.printStackTrace();
								}
								if (!hasGps) {
									try {
										lineDetail
												.setLineName(getIntent
														.getStringExtra("route_name")
														+ " (暂无GPS信息)");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

						}
					}
				});
	}

	/**
	 * Turns the sign-status response into a code for the stop list and always passes srId along:
	 * drSt 2 gives 3; otherwise a non-zero drId gives 0 when srId is non-zero and 1 when it is 0;
	 * a drId of 0 gives 2. For example, drSt 1, drId 5 and srId 0 give 1. It runs again after each
	 * successful bus location response.
	 */
	private void getSignStatus() {
		BusStatusGetRequest busStatusGetRequest = new BusStatusGetRequest(
				LitePaulUtils.getInstance().getUserInfo().getSessionId(),
				String.valueOf(getIntent.getIntExtra("route_id", -1)),
				driverType);
		VolleyCenter.getVolley().addGetRequest(busStatusGetRequest,
				new VolleyListenerImpl<BusStatusGetResponse>(
						new BusStatusGetResponse()) {
					@Override
					public void deleveryResponse(BusStatusGetResponse response) {
						if (response.isSuccess()) {
							if (response.getDrSt() == 2) {
								if (lineDetail != null) {
									try {
										lineDetail.setSignStatus(3,
												response.getSrId());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								if (response.getDrId() != 0) {
									if (response.getSrId() != 0) {
										if (lineDetail != null) {
											try {
												lineDetail.setSignStatus(0,
														response.getSrId());
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									} else {
										if (lineDetail != null) {
											try {
												lineDetail.setSignStatus(1,
														response.getSrId());
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								} else {
									if (lineDetail != null) {
										try {
											lineDetail.setSignStatus(2,
													response.getSrId());
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		// Tab clicks recolor both tabs and move the pager; swipes are recolored by
		// onPageChangeListener.
		switch (view.getId()) {
		case R.id.title_txt_ld:
			mTvTitleLd.setBackgroundResource(R.drawable.tab_left_checked);
			mTvTitleLd.setTextColor(Color.parseColor("#0096AC"));
			mTvTitleMap.setBackgroundResource(R.drawable.tab_right_nomal);
			mTvTitleMap.setTextColor(Color.parseColor("#FFFFFF"));
			viewPager.setCurrentItem(0);
			if (null != lineDetail) {
				// Re-applies the "no GPS" suffix each time the list tab is chosen.
				if (!hasGps) {
					try {
						lineDetail.setLineName(getIntent
								.getStringExtra("route_name") + " (暂无GPS信息)");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;

		case R.id.title_txt_map:
			mTvTitleLd.setBackgroundResource(R.drawable.tab_left_nomal);
			mTvTitleLd.setTextColor(Color.parseColor("#FFFFFF"));
			mTvTitleMap.setBackgroundResource(R.drawable.tab_right_checked);
			mTvTitleMap.setTextColor(Color.parseColor("#0096AC"));
			viewPager.setCurrentItem(1);
			// On the first map open with no track, the map searches from the stop list and the
			// last bus position and creatMap is set; with a track it draws the line instead and
			// creatMap stays false, so each later map-tab click redraws it.
			if (!creatMap) {
				if (busTrackInfo.size() == 0) {
					try {
						lineMap.initSearch(lineDetail.getInfoList(), lat, lon,
								isBusStart, isBusStop);
					} catch (Exception e) {
						e.printStackTrace();
					}
					creatMap = !creatMap;
				} else {
					try {
						lineMap.drawMapLine(busTrackInfo,
								lineDetail.getInfoList(), lat, lon, isBusStart,
								isBusStop);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.title_rightbtn:
			Intent intent = new Intent(LineDetailActivity.this,
					CommentListActivity.class);
			// The comment list receives only the route id.
			intent.putExtra("route_id", getIntent.getIntExtra("route_id", -1));
			startActivity(intent);
			break;
		case R.id.title_rightbtn_pl:
			// Without the route detail there is no driver to call yet.
			if (phoneNumber == null) {
				break;
			}
			// The confirm button dials the driver directly with ACTION_CALL, which needs the
			// CALL_PHONE permission; either button dismisses the dialog.
			promptDialog = new PromptDialog(LineDetailActivity.this, "拔打电话",
					"您确定向\t" + driverName + "\t师傅打电话吗？",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + phoneNumber));
							startActivity(intent);
							promptDialog.dismiss();
						}
					}, new View.OnClickListener() {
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
	 * listView may be null, as it is from initData; when one is given, its loading indicators stop
	 * whether or not the request succeeded. On success it stores the bus state, pushes it into
	 * both fragments, asks for the sign status again and merges stop progress into infoList.
	 */
	public void refreshList(final XListView listView) {
		BusLocationGetRequest busLocationGetRequest = new BusLocationGetRequest(
				LitePaulUtils.getInstance().getUserInfo().getSessionId(),
				String.valueOf(getIntent.getIntExtra("route_id", -1)),
				getIntent.getStringExtra("drive_type"));
		VolleyCenter.getVolley().addGetRequest(busLocationGetRequest,
				new VolleyListenerImpl<BusLocationGetResponse>(
						new BusLocationGetResponse()) {
					@Override
					public void deleveryResponse(BusLocationGetResponse response) {
						if (listView != null) {
							listView.stopLoadMore();
							listView.stopRefresh();
							listView.setRefreshTime(DataUtils.getData2());
						}
						if (response.isSuccess()) {
							getSignStatus();
							lat = response.getLat();
							lon = response.getLng();
							seconds = response.getSeconds();
							speed = response.getSpeed();
							isBusStart = response.isBusStart();
							if (lineMap != null) {
								lineMap.setSeconds(seconds);
								lineMap.setSpeed(speed);
								lineMap.setBusStart(isBusStart);
							}
							if (lineDetail != null) {
								lineDetail.setBusLat(lat);
								lineDetail.setBusLon(lon);
							}

							int stopId = response.getPassedStop(); // 本次达到车站id

							int nextStopId = response.getNexStop(); // 下一站id

							int stopStatus = response.getStatus(); // 到站状态

							isBusStop = response.isBusStop();

							ArrayList<DelayTime> delays = response
									.getInfoList();
							doUpdateInfoList(stopId, nextStopId, stopStatus,
									delays, isBusStop);
						}
					}
				});
	}

	/**
	 * Walks the stops in order: each stop before the one whose id is stopId gets status 2, that
	 * stop gets stopStatus, and the walk ends there, so later stops keep their old status. For
	 * stops 11, 12 and 13 with stopId 12 and status 1, stop 11 becomes 2, stop 12 becomes 1 and
	 * stop 13 is untouched. If no stop matches, every stop gets 2. When stopId is 0 or less, only
	 * the busStop flag and the fragment refresh below apply.
	 */
	protected void doUpdateInfoList(int stopId, int nextStopId,int stopStatus,
			ArrayList<DelayTime> delays, boolean isBusStop) {

		int infoListSize = infoList.size();
		if (stopId > 0) {
			
			for (int j = 0; j < infoListSize; j++) {
				infoList.get(j).setBusStop(isBusStop);
				if (infoList.get(j).getStopId() == stopId) {
					infoList.get(j).setStopStatus(stopStatus);
					break;
				} else {
					infoList.get(j).setStopStatus(2);
				}
			}
			int delaySize = delays.size();
			// Each delay entry sets the stop time on the first stop with the same id; entries that
			// match no stop are ignored.
			for (int i = 0; i < delaySize; i++) {
				for (int j = 0; j < infoListSize; j++) {
					if (infoList.get(j).getStopId() == delays.get(i)
							.getStopId()) {
						infoList.get(j).setDelayTime(
								delays.get(i).getStopTime());// 延时时间
						break;
					}
				}
			}
		}
		// Sets the flag on every stop, including those after the matched stop, which the first
		// walk never reached.
		for (int j = 0; j < infoListSize; j++) {
			infoList.get(j).setBusStop(isBusStop);
		}
		try {
			lineDetail.setInfoList(infoList);// 更新数据源

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void getGpsData() {
		// The same listener object is registered on each new client.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		setLocationOption();
		mLocationClient.start(); // 开始百度定位
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开GPS
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates when the activity is destroyed.
		mLocationClient.stop();
	}

	/**
	 * Ignores null fixes. Each fix cancels the progress dialog; only when the list fragment exists
	 * does it pass the phone's latitude and longitude to it and save the latitude through
	 * LitePaulUtils.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				ProgressDialogUtil
						.cancleProgressDialog(LineDetailActivity.this.progressDialog);
				if (lineDetail != null) {
					lineDetail.setLocLat(location.getLatitude());
					lineDetail.setLocLon(location.getLongitude());
					LitePaulUtils.getInstance().updateLat(
							location.getLatitude());
				}
			}
		}
	}

	/**
	 * Only the bus coordinates reach the stop list; this does nothing when that fragment is
	 * missing.
	 */
	public void changLatAndLon(double busLocLat, double busLocLon,
			int seconds, int speed) {
		if (lineDetail != null) {
			lineDetail.setBusLat(busLocLat);
			lineDetail.setBusLon(busLocLon);
		}
	}

	/**
	 * Serves the two prebuilt fragments: position 0 is the stop list and position 1 is the map.
	 * Any other position yields null. When the activity is recreated, the pager shows the fragments
	 * the system restored instead, so the fields are pointed at whatever fragment each page shows.
	 */
	public class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter first looks for an attached fragment by its tag and calls
			// getItem only when none is found.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (position == 0) {
				lineDetail = (LineDetailFragment) fragment;
			} else if (position == 1) {
				lineMap = (LineMapFragment) fragment;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are just position labels such as "fragment[0]"; the tab text comes from the
			// title views.
			return "fragment[" + position + "]";
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = lineDetail;
				break;
			case 1:
				fragment = lineMap;
				break;
			default:
				break;
			}
			return fragment;
		}
	}

	/**
	 * Recolors the tabs after a swipe, marking the unselected tab's text #DDDDDD, whereas tab
	 * clicks mark it white.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				mTvTitleLd.setBackgroundResource(R.drawable.tab_left_checked);
				mTvTitleLd.setTextColor(Color.parseColor("#0096AC"));
				mTvTitleMap.setBackgroundResource(R.drawable.tab_right_nomal);
				mTvTitleMap.setTextColor(Color.parseColor("#DDDDDD"));
				break;
			case 1:
				mTvTitleLd.setBackgroundResource(R.drawable.tab_left_nomal);
				mTvTitleLd.setTextColor(Color.parseColor("#DDDDDD"));
				mTvTitleMap.setBackgroundResource(R.drawable.tab_right_checked);
				mTvTitleMap.setTextColor(Color.parseColor("#0096AC"));
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};


}
