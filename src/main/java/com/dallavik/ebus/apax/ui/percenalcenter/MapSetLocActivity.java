/*
 * Lets the user pick a location on a map and hands it back to the calling screen. The map starts
 * at coordinates passed in the intent or stored in the user info, or else at a fresh device fix.
 * Each finished pan or zoom reverse-geocodes the map centre, and the result fills the address
 * labels and `lat`/`lon`. Typing in the search box runs a POI search in `cityName` that fills the
 * list; picking an entry centres the map and takes that entry's name, address and coordinates.
 * "Use this address" returns `loc_address`, `loc_lat` and `loc_lon` with `RESULT_OK`, choosing the
 * address label by `isClickList`.
 */
package com.dallavik.ebus.apax.ui.percenalcenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.model.MapPoiSearchResult;
import com.dallavik.ebus.apax.ui.adapter.MapSearchAdapter;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.ClearEditText;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as the listener for its own geocoder, POI search and suggestion search, so every search
 * result comes back into this instance's callbacks on the shared fields below.
 */
public class MapSetLocActivity extends BaseActivity implements
		OnGetGeoCoderResultListener, View.OnClickListener,
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

	// -------------------地图控件---------------------
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private UiSettings mUiSettings = null;
	private ImageView mIvLocationBtnImage; // 定位按钮

	private TextView mTvTitleRightbtn; // 右上角按钮（搜索）
	private TextView mTvLocAddress; // 位置地址
	private TextView mTvLocCountry; // 位置区域
	private TextView mTvSetHomeAdd; // 设置使用该地址

	private ImageView mIvIconBusStop; // 站点图标
	/**
	 * Bitmap for the bus stop marker; it is released with recycle() in onDestroy.
	 */
	BitmapDescriptor bdBus = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_bus_stop);

	// ----------------------百度校准位置----------------------
	private LocationClient mLocationClient = null;
	/**
	 * One listener instance, registered again on every new LocationClient that getGpsData creates.
	 */
	private BDLocationListener myListener = new MyLocationListener();
	private GeoCoder mSearch = null;

	// ------------------------------------------------------------
	private SuggestionSearch mSuggestionSearch = null;
	private ClearEditText mAtvSearchLocName = null;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
	 * sees each change after notifyDataSetChanged.
	 */
	private ArrayList<MapPoiSearchResult> infoList = null;
	private MapSearchAdapter adapter = null;
	private ListView listView = null;

	// ------------------------------------------------------------
	private PoiSearch mPoiSearch = null;

	private Dialog progressDialog; // 进度框
	/**
	 * City that scopes POI and forward geocode searches. It starts from the stored user info and
	 * is overwritten by each location fix and each successful reverse geocode.
	 */
	private String cityName; // 城市名称

	/**
	 * True after a list pick, so the pick's own setText on the search box does not start a new POI
	 * search. It is reset when the box becomes empty or is clicked.
	 */
	private boolean setTextByList; // 输入框文字是否由列表选择设置
	/**
	 * Chooses which label is returned as loc_address. A list click sets it; each successful
	 * reverse geocode clears it.
	 */
	private boolean isClickList; // 是否点击列表选定
	/**
	 * Selected coordinates returned to the caller, updated by reverse geocode results and list
	 * picks.
	 */
	private double lat; // 纬度Y
	private double lon; // 经度X

	/**
	 * Last device fix. A zero here means no fix yet, which makes the locate button request one.
	 */
	private double locLat; // 当前位置纬度Y
	private double locLon; // 当前位置经度X

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_map);

		// -----------------------地图搜索--------------------------
		mSearch = GeoCoder.newInstance();
		// The geocoder and POI search must exist before initView, because initView can already
		// call doInitMap, which reverse-geocodes through mSearch.
		mSearch.setOnGetGeoCodeResultListener(this);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		initView();
	}

	private void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// ---------------------标题布局-----------------------------------
		findViewById(R.id.title_back_btn).setOnClickListener(onBackClickListener);
		mTvTitleRightbtn = (TextView) findViewById(R.id.title_rightbtn);
		mTvSetHomeAdd = (TextView) findViewById(R.id.set_home_address);
		mTvLocAddress = (TextView) findViewById(R.id.loc_address);
		mTvLocCountry = (TextView) findViewById(R.id.loc_country);
		mIvIconBusStop = (ImageView) findViewById(R.id.icon_bus_stop);
		mIvLocationBtnImage = (ImageView) findViewById(R.id.location_btn_image); // 定位按钮

		mTvTitleRightbtn.setText("搜索"); // 显示搜索按钮
		mTvTitleRightbtn.setOnClickListener(this);
		mTvSetHomeAdd.setOnClickListener(this);
		mIvLocationBtnImage.setOnClickListener(this);

		// ---------------------地图布局-----------------------------------
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		mAtvSearchLocName = (ClearEditText) findViewById(R.id.search_loc_name);
		infoList = new ArrayList<MapPoiSearchResult>();

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(onItemClickListener);
		// The adapter wraps infoList but is only attached to the ListView when doSetTitleList or
		// onGetSuggestionResult calls setAdapter.
		adapter = new MapSearchAdapter(infoList, this);
		isClickList = false;

		// --------------------检索地点-----------------------------
		mAtvSearchLocName.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void onTextChanged(CharSequence cs, int start,
					int before, int count) {
				// Emptying the box clears setTextByList, so the next typed text searches again.
				if (cs.length() <= 0) {
					setTextByList = false;
					return;
				}
				/** 在当前城市内进行POI检索，结果在onGetPoiResult()中更新 */
				if (!setTextByList && cityName != null && cityName.length() > 0) {
					try {
						mPoiSearch
								.searchInCity((new PoiCitySearchOption())
										.city(cityName)
										.keyword(
												(mAtvSearchLocName.getText()
														.toString()))
										.pageNum(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			public void afterTextChanged(Editable s) {

			}
		});

		mAtvSearchLocName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTextByList = false; // 再次点击文本框时，置为false,可以实现智能搜索
			}
		});

		// This second watcher runs after the first on every change. It empties the result list so
		// stale entries vanish until the next POI result, and its afterTextChanged hides the list
		// when the box is empty and shows it otherwise.
		mAtvSearchLocName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (infoList != null && adapter != null) {
					infoList.clear();
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mAtvSearchLocName.getText().toString().length() == 0) {
					if (infoList != null && adapter != null) {
						infoList.clear();
						adapter.notifyDataSetChanged();
						listView.setVisibility(View.GONE);
					}
				} else {
					listView.setVisibility(View.VISIBLE);
				}
			}
		});
		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

					// Any pan or zoom clears the overlays and shows the fixed stop icon, which
					// marks the map centre as the point being chosen.
					public void onMapStatusChangeStart(MapStatus status) {
						mBaiduMap.clear(); // 覆盖物全部清除
						// 把图标置为可见
						mIvIconBusStop.setVisibility(View.VISIBLE);
					}

					/**
					 * 地图状态改变结束
					 * 
					 * @param status
					 *            地图状态改变结束时的地图状态
					 */
					public void onMapStatusChangeFinish(MapStatus status) {
						// When movement ends, the point under the centre icon is reverse-geocoded;
						// onGetReverseGeoCodeResult then makes it the selected location.
						LatLng ptCenter = mBaiduMap.getMapStatus().target; // 获取地图中点
						// 反Geo搜索
						mSearch.reverseGeoCode(new ReverseGeoCodeOption()
								.location(ptCenter));
					}

					/**
					 * 地图状态变化中
					 * 
					 * @param status
					 *            当前地图状态
					 */
					public void onMapStatusChange(MapStatus status) {
					}
				});

		// Coordinates arrive as strings; "0" is passed as the fallback, and a zero coordinate
		// counts as unset below.
		String homeLatStr = getIntent().getStringExtra("home_lat");
		String homeLonStr = getIntent().getStringExtra("home_lng");
		homeLatStr = DataUtils.nullStrToStr(homeLatStr, "0");
		homeLonStr = DataUtils.nullStrToStr(homeLonStr, "0");
		double homeLat = Double.parseDouble(homeLatStr);
		double homeLon = Double.parseDouble(homeLonStr);
		cityName = LitePaulUtils.getInstance().getUserInfo().getLocCity();
		// If either coordinate is zero, both are replaced by the stored user coordinates. For
		// example, home_lat "31.2" with home_lng missing gives 0 for longitude, so both come from
		// the user info.
		if (homeLat == 0 || homeLon == 0) {
			homeLat = LitePaulUtils.getInstance().getUserInfo().getLat();
			homeLon = LitePaulUtils.getInstance().getUserInfo().getLon();
		}
		// The map is only initialised directly when both coordinates are non-zero and a city is
		// known for searches; otherwise a fresh device fix is requested.
		if (homeLat != 0 && homeLon != 0 && cityName != null && cityName.length() > 0) {
			lat = homeLat;
			lon = homeLon;
			try {
				setMapCenterAndZoom(lat, lon);
				// A passed-in address is shown at once. The reverse geocode that doInitMap starts
				// overwrites it if it succeeds, so both branches still call doInitMap.
				String homeAdd = getIntent().getStringExtra("home_addr");
				if (homeAdd != null && homeAdd.length() > 0) {
					mTvLocCountry.setText(homeAdd);
					doInitMap(lat, lon);
				} else {
					doInitMap(lat, lon);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			getGpsData();
		}
		
		// 隐藏缩放控件，关闭指南针
		View zoomView = null;
		// Scans the map view's children for the ZoomControls view so it can be hidden.
		int count = mMapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoomView = child;
				break;
			}

		}
		zoomView.setVisibility(View.GONE);
		View scaleView = null;
		int count1 = mMapView.getChildCount();
		for (int i = 0; i < count1; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				scaleView = child;
				break;
			}

		}
		scaleView.setVisibility(View.GONE);
		// The compass is switched off through the map's UiSettings.
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(false);
		mMapView.removeViewAt(1);
	}

	/**
	 * Clears overlays and starts a reverse geocode of the point. The result arrives asynchronously
	 * in onGetReverseGeoCodeResult, which sets the labels, cityName and lat/lon.
	 */
	private void doInitMap(double lat, double lon) throws Exception {
		mBaiduMap.clear();
		LatLng ptCenter = new LatLng(lat, lon);
		mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(ptCenter));
	}

	@Override
	public void onPause() {
		// The MapView has to receive the activity's pause, resume and destroy calls to manage its
		// rendering.
		mMapView.onPause();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onDestroy() {
		// A location request still waiting for its fix ends with the screen.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		// Releases the map view, the marker bitmap and the three search objects created in
		// onCreate and initView.
		mMapView.onDestroy();
		bdBus.recycle();
		mSearch.destroy();
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

	// ------------------------------------------------------
	// 获取GPS信息
	private void getGpsData() {
		// A press before the fix stops the earlier client, so only the newest one keeps locating.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		// 声明LocationClient类
		mLocationClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		mLocationClient.registerLocationListener(myListener);
		// Options are applied before start(), so the first fix already uses them.
		setLocationOption();
		mLocationClient.start();
	}

	// 设置相关参数
	private void setLocationOption() {
		// GPS is enabled, the address type "all" is requested so the fix carries a city name, and
		// bd09ll coordinates match the map's. The scan span of 15000 ms asks for repeated fixes,
		// but the listener stops the client after the first non-null one.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps

		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(15000);

		mLocationClient.setLocOption(option);
	}

	/**
	 * On a non-null fix it dismisses the progress dialog, stores the coordinates and city in the
	 * user info, centres the map at zoom 14, stops the client and reverse-geocodes the point. A
	 * null fix is ignored, and the client keeps running.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location != null) {
				// 取消进度框
				ProgressDialogUtil.cancleProgressDialog(progressDialog);
				// 纬度Y
				locLat = location.getLatitude();
				// 经度X
				locLon = location.getLongitude();
				// 城市名称
				cityName = location.getCity();
				// 存储经纬度
				LitePaulUtils.getInstance().updateLat(locLat);
				// Persisted, so later visits can start from these coordinates without a new fix.
				LitePaulUtils.getInstance().updateLon(locLon);
				// 更新当前地址城市
				LitePaulUtils.getInstance().updateLocCity(cityName);
				try {
					// Sets zoom 14 first; doInitMap's reverse geocode result recentres the map
					// without changing the zoom.
					setMapCenterAndZoom(locLat, locLon);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// 关闭定位map
				mLocationClient.stop();
				try {
					doInitMap(locLat, locLon);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Handles the search button's forward geocode. It moves the map to the found point and
	 * reverse-geocodes it, so the labels and lat/lon are filled by the reverse result and not
	 * here.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// 覆盖物全部清除
		mBaiduMap.clear();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}

		if (result != null) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
					.getLocation()));

			LatLng ptCenter = new LatLng(result.getLocation().latitude,
					result.getLocation().longitude);
			mSearch.reverseGeoCode((new ReverseGeoCodeOption())
					.location(ptCenter));
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure only a toast is shown; the labels, cityName and lat/lon keep their previous
		// values.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// A map-chosen point is not a list pick, so "use this address" will return the full
		// address in mTvLocCountry.
		isClickList = false; // 未点击列表
		if (result != null) {
			if (mBaiduMap != null) {
				try {
					mBaiduMap.clear();
					mBaiduMap.setMapStatus(MapStatusUpdateFactory
							.newLatLng(result.getLocation()));
					// cityName follows the map, so later POI searches run in the city under the
					// centre.
					cityName = result.getAddressDetail().city; // 设置城市名称
					mTvLocCountry.setText(result.getAddress());
					// Province and city are concatenated with no separator.
					mTvLocAddress.setText(result.getAddressDetail().province
							+ result.getAddressDetail().city);
					// 纬度Y
					lat = result.getLocation().latitude;
					// 经度X
					lon = result.getLocation().longitude;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_btn_image: { // 定位图标
			// With a known device fix, the map recentres on it at the current zoom and
			// reverse-geocodes it. Without one, a progress dialog is shown, and MyLocationListener
			// closes it when the fix arrives.
			if (locLat != 0 && locLon != 0) {
				try {
					setMapCenter(locLat, locLon);
					doInitMap(locLat, locLon);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 显示进度框
				progressDialog = ProgressDialogUtil.showProgressDialog(this,
						"正在为您定位", true);
				getGpsData();
			}
			break;
		}
		// The result reuses this activity's own intent, so the caller also gets its original
		// extras back.
		case R.id.set_home_address: {// 使用该地址
			Intent intent = getIntent();
			// After a list pick, the POI name is returned; otherwise the full reverse-geocoded
			// address is returned.
			if (isClickList) {
				intent.putExtra("loc_address", mTvLocAddress.getText()
						.toString());
			} else {
				intent.putExtra("loc_address", mTvLocCountry.getText()
						.toString());
			}
			// Coordinates go back as strings, e.g. 31.2 becomes "31.2".
			intent.putExtra("loc_lat", String.valueOf(lat));
			intent.putExtra("loc_lon", String.valueOf(lon));
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		case R.id.title_rightbtn: {// 搜索
			// Text shorter than 2 characters only shows a toast. Otherwise a forward geocode runs
			// in cityName, and its result lands in onGetGeoCodeResult.
			if (mAtvSearchLocName.getText().length() < 2) {
				showToast("检索字符不能太短，请重新输入");
			} else {
				mSearch.geocode((new GeoCodeOption()).city(cityName).address(
						mAtvSearchLocName.getText().toString()));
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	/**
	 * 在线建议搜索结果回调
	 * @param res Suggestion结果
	 */
	public void onGetSuggestionResult(SuggestionResult res) {
		if (res == null || res.getAllSuggestions() == null) {
			infoList.clear();
			adapter.notifyDataSetChanged();
			return;
		}
		infoList.clear();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null) {
			}
		}
		adapter.notifyDataSetChanged();
		if (listView != null) {
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or RESULT_NOT_FOUND shows a toast and empties the list. NO_ERROR and
		// AMBIGUOUS_KEYWORD both fill the list, and any other error leaves the list as the second
		// text watcher left it.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this, "未找到结果",
					Toast.LENGTH_LONG).show();
			infoList.clear();
			adapter.notifyDataSetChanged();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			mBaiduMap.clear();
			// 显示检索结果列表
			try {
				doSetTitleList(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			mBaiduMap.clear();
			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			try {
				doSetTitleList(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Poi详情
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		// 不用处理
	}

	/**
	 * Rebuilds infoList from every POI, with name, address, an empty third field and the POI's
	 * coordinates, then refreshes and attaches the adapter.
	 */
	private void doSetTitleList(PoiResult result) throws Exception {
		infoList.clear();
		for (PoiInfo info : result.getAllPoi()) {
			infoList.add(new MapPoiSearchResult(info.name, info.address,
					"", info.location.latitude, info.location.longitude));
		}

		adapter.notifyDataSetChanged();

		if (listView != null) {
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 设置地图中点
	 * 
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @throws Exception
	 */
	private void setMapCenter(double latitude, double longitude)
			throws Exception {
		// Clears overlays and recentres at the current zoom. A zero latitude or longitude is
		// treated as unset and leaves the map where it is.
		mBaiduMap.clear();
		if (latitude != 0 && longitude != 0) {
			LatLng latLng = new LatLng(latitude, longitude);

			MapStatus mMapStatus = new MapStatus.Builder().target(latLng)
					.build();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mapStatusUpdate);
		}
	}

	/**
	 * 设置地图中点并缩放
	 * 
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @throws Exception
	 */
	private void setMapCenterAndZoom(double latitude, double longitude)
			throws Exception {
		// Like setMapCenter, but also sets zoom level 14.
		mBaiduMap.clear();
		if (latitude != 0 && longitude != 0) {
			LatLng latLng = new LatLng(latitude, longitude);
			MapStatus mMapStatus = new MapStatus.Builder().target(latLng)

			// 放大级别
					.zoom(14).build();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mapStatusUpdate);
		}
	}

	// ---------------------------listView监听器-----------------------------
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		// Every read of infoList at this position must come before setText below, because setText
		// fires the second text watcher, which clears infoList.
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				/** 收缩键盘 */
				closeHideSoftInput();
				/** 把点击位置置为true */
				isClickList = true;
				// Set before the box text changes, so the first watcher does not search again for
				// the picked name.
				setTextByList = true;
				mTvLocAddress.setText(infoList.get(position).getName());
				mTvLocCountry.setText(infoList.get(position).getAddr());
				lat = infoList.get(position).getLat();
				lon = infoList.get(position).getLon();
				/** 设置地图中点 */
				try {
					setMapCenter(infoList.get(position).getLat(), infoList
							.get(position).getLon());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The map is recentred directly here without a reverse geocode, so the labels and
				// lat/lon keep the picked POI's values until the map is moved again.
				mAtvSearchLocName.setText(infoList.get(position).getName());
				/** 清空并更新 */
				infoList.clear();
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
}
