/*
 * Lets the user pick a location on a Baidu map, either by panning the map or by typing a keyword
 * and choosing from a suggestion list, then either returns the place to the caller or opens a
 * route search from it. A location fix or a finished pan centers the map and starts a reverse
 * geocode. Its result names a nearby place, and that name feeds a city POI search. onGetPoiResult
 * passes the hits to doSetTitleList, where the isDragMap and isTextChanged flags send them either
 * to the address header (the first hit becomes searchInfo) or to the suggestion list. Typing in
 * the search box starts the same POI search with isDragMap cleared, and isClickList mutes the text
 * watcher while a list pick writes the chosen name back into the box.
 */
package com.dallavik.ebus.apax.ui.demand;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.LinearInterpolator;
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
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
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
import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.model.MapPoiSearchResult;
import com.dallavik.ebus.apax.ui.adapter.MapSearchAdapter;
import com.dallavik.ebus.apax.ui.roadline.SearchRouteActivity;
import com.dallavik.ebus.apax.utils.AnimUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.ClearEditText;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;

import java.util.ArrayList;

/**
 * Listens for its own button clicks, POI search results and geocode results; all of these
 * callbacks read and write the same location fields and flags below.
 */
public class BdDmMapActivity extends BaseActivity implements View.OnClickListener ,
        OnGetPoiSearchResultListener, OnGetGeoCoderResultListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private ClearEditText mEtSearchLocText;
    /**
     * City passed to every POI search. Each search path replaces a null or empty value with the
     * same fixed default city before using it.
     */
    private String locCity;
    /**
     * Current chosen point. A value of zero in either coordinate is treated as "no location yet"
     * by initLoc, setMapCenterAndZoom and the route-search branch of onClick.
     */
    private double locLat, locLon;
    /**
     * isDragMap sends the next POI result to the header. isClickList is true only while a list
     * pick is writing text into the search box.
     */
    private boolean isDragMap, isClickList;
    /**
     * The same list object is handed to the adapter, so clearing or filling it and then calling
     * notifyDataSetChanged is what updates the visible list.
     */
    private ArrayList<MapPoiSearchResult> infoList = null;
    private MapSearchAdapter adapter;
    private ListView listView;
    private TextView mTvLocMainAddr,mTvLocDetailAddr,mTvSetHomeAddress;
    private ImageView mIvLocation;
    private Dialog progressDialog;
    private String res;
    /**
     * Place handed back to the caller. It stays null until a header POI result arrives or a list
     * item is picked.
     */
    private MapPoiSearchResult searchInfo;
    // 定位相关
    private LocationClient mLocationClient = null;
    /**
     * A single listener instance, registered again on every LocationClient that getGpsData
     * creates.
     */
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * Marks that the next POI result came from typed text and should fill the suggestion list.
     */
    private boolean isTextChanged;
    // poi模糊搜索(联想搜索)
    private PoiSearch mPoiSearch = null;
    /**
     * Reverse geocoder. Its answers arrive in onGetReverseGeoCodeResult.
     */
    private GeoCoder mSearch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_dmmap);
        // The text views must exist before initMap installs a pan listener that writes to them,
        // and the map and geocoder must exist before initLoc centers the map and geocodes.
        initView();
        initMap();
        initLoc();
    }

    @Override
    protected void onPause() {
        // MapView has to be told about the activity's pause and resume so it can suspend and
        // restart its own rendering.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A location request still waiting for its fix ends with the screen.
        mLocationClient.stop();
        mPoiSearch.destroy();
        mSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Shows the last stored location at once, if there is one, while a fresh fix is requested in
     * the background.
     */
    private void initLoc() {
        locLat = LitePaulUtils.getInstance().getUserInfo().getLat();
        locLon = LitePaulUtils.getInstance().getUserInfo().getLon();
        locCity = LitePaulUtils.getInstance().getUserInfo().getLocCity();
        if (locCity == null || "".equals(locCity)) {
            locCity = "武汉市";
        }
        // Set before the first geocode so that the POI search it triggers fills the header rather
        // than the list.
        isDragMap = true;
        // Both coordinates must be nonzero. For example, a stored (30.5, 114.3) centers the map at
        // zoom 14 and geocodes that point, while (0, 114.3) skips straight to the GPS request.
        if (locLat != 0 && locLon != 0){
            setMapCenterAndZoom(locLat, locLon);
            doInitMap(locLat, locLon);
        }
        // The dialog is dismissed only inside MyLocationListener, when a non-null fix arrives.
        progressDialog = ProgressDialogUtil.showProgressDialog(BdDmMapActivity.this,
                "正在获取定位信息...", true);
        getGpsData();
    }

    private void initMap() {
        // Starts false, and initLoc sets it to true right after this method returns.
        isDragMap = false;
        mMapView = (MapView)findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 实例化poi搜索实例
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // 实例化逆地理编码实例
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus status) {

            }

            // Fires once a pan or zoom ends. The new map center becomes the chosen point, and its
            // reverse geocode leads to a POI search whose first hit fills the header.
            public void onMapStatusChangeFinish(MapStatus status) {
                isDragMap = true;
                // Must be cleared before the search text is emptied below, so that the watcher
                // runs its empty branch and hides the suggestion list.
                isClickList = false;
                LatLng ptCenter = mBaiduMap.getMapStatus().target;
                locLat = ptCenter.latitude;
                locLon = ptCenter.longitude;
                mSearch.reverseGeoCode((new ReverseGeoCodeOption())
                        .location(ptCenter));
                mTvLocMainAddr.setText("地址获取...");
                mTvLocDetailAddr.setText("正在努力获取...");
                mEtSearchLocText.setText("");
            }

            public void onMapStatusChange(MapStatus status) {
            }
        });
        doSetMapViewUI();
    }

    /**
     * 隐藏缩放按钮、指南针等
     */
    private void doSetMapViewUI() {

        /* 隐藏缩放按钮 */
        int childCount = mMapView.getChildCount();
        View zoom = null;
        // Finds the ZoomControls child by type, because MapView exposes no direct reference to it.
        for (int i = 0; i < childCount; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.GONE);

        int count = mMapView.getChildCount();
        View scale = null;
        for (int i = 0; i < count; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                scale = child;
                break;
            }
        }
        scale.setVisibility(View.GONE);

        /* 隐藏指南针 */
        mUiSettings = mBaiduMap.getUiSettings();
        // Only the compass is turned off here; other gestures and settings keep their defaults.
        mUiSettings.setCompassEnabled(false);

        /* 移除地图的第二个子视图 */
        mMapView.removeViewAt(1);
    }

    private void initView() {
        isClickList = false;
        findViewById(R.id.title_back_btn).setOnClickListener(onBackClickListener);
        mEtSearchLocText = (ClearEditText) findViewById(R.id.search_loc_name);
        listView = (ListView) findViewById(R.id.listView);
        mTvLocMainAddr = (TextView) findViewById(R.id.loc_main_addr);
        mTvLocDetailAddr = (TextView) findViewById(R.id.loc_detail_addr);
        mTvSetHomeAddress = (TextView) findViewById(R.id.set_home_address);
        mIvLocation = (ImageView) findViewById(R.id.location_btn_image);
        mTvSetHomeAddress.setOnClickListener(this);
        mIvLocation.setOnClickListener(this);
        listView.setOnItemClickListener(onItemClickListener);
        // Built here, before any search can run, so that every callback sees a non-null list and
        // adapter.
        infoList = new ArrayList<MapPoiSearchResult>();
        adapter = new MapSearchAdapter(infoList, this);
        addEtWatcher();
        // The value "search" puts the confirm button into route-search mode; any other value, or
        // none, makes it return a picked place.
        res = getIntent().getStringExtra("res");
    }
    private void addEtWatcher(){
        mEtSearchLocText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // While a list pick sets the box text, no new search runs, so the picked name does
                // not reopen the list.
                if (!isClickList) {
                    if (locCity == null || "".equals(locCity)){
                        locCity = "武汉市";
                    }
                    String keyName = mEtSearchLocText.getText().toString();
                    // A single character is enough to start a search in locCity; an empty box
                    // empties and hides the list instead.
                    if (keyName.length() >= 1) {
                        // Clearing isDragMap makes doSetTitleList fill the list rather than
                        // overwrite the header.
                        isDragMap = false;
                        isTextChanged = true;
                        listView.setVisibility(View.VISIBLE);
                        mPoiSearch.searchInCity((new PoiCitySearchOption())
                                .city(locCity).keyword(keyName).pageNum(0));
                    } else {
                        infoList.clear();
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);
                        listView.setVisibility(View.GONE);
                    }
                }
            }
        });
        mEtSearchLocText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a box that already has text runs the search again and shows the list,
                // for example after a pan or a locate fix hid it; as in the watcher, isDragMap is
                // cleared so the result fills the list, not the header.
                String keyName = mEtSearchLocText.getText().toString();
                if (keyName.length() > 0) {
                    isDragMap = false;
                    isTextChanged = true;
                    infoList.clear();
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                    mPoiSearch.searchInCity((new PoiCitySearchOption()).city(locCity).
                            keyword(keyName).pageNum(0));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The launching Intent is reused as the result, so the caller gets its own extras back
        // along with lat, lon, addr, name and is_save.
        Intent intent = getIntent();
        switch (v.getId()) {
            case R.id.set_home_address:
                closeHideSoftInput();
                startAnimation(v, AnimUtils.init().addAlpha(1.0f, 0.2f, 0, 200, new LinearInterpolator(), 2).create());
                String res = intent.getStringExtra("res");
                // Route-search mode opens SearchRouteActivity at the current point without
                // finishing this screen; nothing happens while either coordinate is zero.
                if (res != null && "search".equals(res)){
                    if (locLat != 0 && locLon != 0){
                        Intent searchIntent = new Intent(BdDmMapActivity.this, SearchRouteActivity.class);
                        searchIntent.putExtra("lat",locLat);
                        searchIntent.putExtra("lon",locLon);
                        startActivity(searchIntent);
                    }
                }else {
                    // In picker mode the returned place is searchInfo, not the raw map center.
                    if (searchInfo == null) {
                        showToast("尚未获得定位信息...");
                    } else {
                        intent.putExtra("lat", searchInfo.getLat());
                        intent.putExtra("lon", searchInfo.getLon());
                        intent.putExtra("addr", searchInfo.getAddr());
                        intent.putExtra("name", searchInfo.getName());
                        intent.putExtra("is_save",true);
                        this.setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            case R.id.location_btn_image:
                // Starts a new fix, which recenters the map and refreshes the header through the
                // geocode chain.
                getGpsData();
                break;

        }
    }

    private void setMapCenterAndZoom(double lat, double lon) {
        // Overlays are cleared even when the coordinates are zero; in that case the view itself is
        // left where it was.
        mBaiduMap.clear();
        if (lat != 0 && lon != 0) {
            LatLng LatLngCenter = new LatLng(lat, lon);
            MapStatus mMapStatus = new MapStatus.Builder().target(LatLngCenter)
                    .zoom(14).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        }
    }

    private void doInitMap(double mapLat, double mapLon) {
        // Shows placeholder text until the reverse geocode answer replaces it through the POI
        // search chain.
        mBaiduMap.clear();
        LatLng point = new LatLng(mapLat, mapLon);
        mTvLocMainAddr.setText("地址获取...");
        mTvLocDetailAddr.setText("正在努力获取...");
        mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(point));
    }

    public class MyLocationListener implements BDLocationListener {
        /**
         * A null fix is ignored, which leaves the progress dialog showing.
         */
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // Ensures that the POI result coming out of this fix's geocode fills the header.
                isDragMap = true;
                ProgressDialogUtil.cancleProgressDialog(progressDialog);
                locLat = location.getLatitude();
                locLon = location.getLongitude();
                // The city may be null here; every later search substitutes the default city for a
                // null or empty value.
                locCity = location.getCity();
                // Stores the fix so that the next visit to this screen can show it immediately
                // from initLoc.
                LitePaulUtils.getInstance().updateLat(locLat);
                LitePaulUtils.getInstance().updateLon(locLon);
                LitePaulUtils.getInstance().updateLocCity(locCity);
                setMapCenterAndZoom(locLat, locLon);
                // Stopping after the first fix means the 15000 ms repeat interval set in
                // setLocationOption never moves the map again.
                mLocationClient.stop();
                doInitMap(locLat, locLon);
            }
        }
    }

    private void getGpsData() {
        // A tap before the fix stops the earlier client, so only the newest one keeps locating.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        // 定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        setLocationOption();
        mLocationClient.start();
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setAddrType("all"); //可选，设置定位结果包含地址信息，设置不包含地址信息，默认值为不包含地址
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Without the stop in MyLocationListener, the map would recenter on this interval.
        option.setScanSpan(15000); // 设置发起定位请求的间隔时间为15000ms
        mLocationClient.setLocOption(option);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poidetailresult) {

    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A null result or a not-found result empties and hides the list, whatever the current
        // flags are.
        if (poiResult == null ||
                poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(BdDmMapActivity.this, "未找到结果", Toast.LENGTH_LONG)
                    .show();
            infoList.clear();
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            listView.setVisibility(View.GONE);
            return;
        }
        // Returning here leaves isDragMap and isTextChanged unchanged, so the next result is
        // routed the same way; only ambiguous-keyword results and other error codes fall through
        // to the reset at the end.
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            mBaiduMap.clear();
            try {
                doSetTitleList(poiResult);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(BdDmMapActivity.this, "未找到结果", Toast.LENGTH_LONG)
                        .show();
                infoList.clear();
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                listView.setVisibility(View.GONE);
            }
            return;
        }
        // An ambiguous keyword still carries candidate POIs, so it is handled the same way as a
        // success.
        if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            mBaiduMap.clear();
            try {
                doSetTitleList(poiResult);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(BdDmMapActivity.this, "未找到结果", Toast.LENGTH_LONG)
                        .show();
                infoList.clear();
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                listView.setVisibility(View.GONE);
            }
        }
        // Once both flags are false, doSetTitleList does nothing until a pan, a fix or new text
        // sets one of them again.
        isTextChanged = false;
        isDragMap = false;
    }

    /**
     * Exceptions thrown here are caught in onGetPoiResult, which shows the not-found toast and
     * hides the list.
     */
    private void doSetTitleList(PoiResult poiResult) throws Exception{
        // Header mode takes precedence over list mode, even when isTextChanged is also true.
        if (isDragMap) {
            // Only the first hit is used. An empty result leaves the placeholder text in the
            // header and searchInfo unchanged.
            if (poiResult.getAllPoi().size() > 0) {
                PoiInfo poiInfo = poiResult.getAllPoi().get(0);
                searchInfo = new MapPoiSearchResult(poiInfo.name,poiInfo.address,"",
                        poiInfo.location.latitude,poiInfo.location.longitude);
                mTvLocMainAddr.setText(poiInfo.name);
                mTvLocDetailAddr.setText(poiInfo.address);
                // The chosen point moves from the map center to the POI's own location, and that
                // is what route search receives.
                locLat = poiInfo.location.latitude;
                locLon = poiInfo.location.longitude;
            }
        }else  if (isTextChanged) {
            infoList.clear();
            if (poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > 0){
                for (PoiInfo poiInfo : poiResult.getAllPoi()) {
                    // Null entries are skipped, so the list can hold fewer items than the result
                    // reports.
                    if (poiInfo != null){
                        infoList.add(new MapPoiSearchResult(poiInfo.name,poiInfo.address,"",
                                poiInfo.location.latitude,poiInfo.location.longitude));
                    }
                }
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                if (listView != null && infoList.size() > 0){
                    listView.setVisibility(View.VISIBLE);
                }else {
                    listView.setVisibility(View.GONE);
                }
            }else {
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On failure only a toast appears; the header keeps its placeholder text until a later pan
        // succeeds.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(BdDmMapActivity.this, "抱歉，未能找到结果，请拖动地图重试...", Toast.LENGTH_LONG)
                    .show();
        }else {
            try {
                mBaiduMap.clear();
                // Recenters the map on the point the geocoder resolved.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
                        .getLocation()));
                // Chooses the search keyword in this order: the first nearby POI's name, then the
                // street, then the district. For example, with no POIs and an empty street, the
                // district name is searched.
                String dlDistrict = null;
                @SuppressWarnings("unchecked")
                ArrayList<PoiInfo> poiInfoList = (ArrayList<PoiInfo>) result
                        .getPoiList();
                if (poiInfoList != null && poiInfoList.size() > 0) {
                    dlDistrict = poiInfoList.get(0).name;
                } else {
                    dlDistrict = result.getAddressDetail().street;
                    if (dlDistrict == null || dlDistrict.length() == 0) {
                        dlDistrict = result.getAddressDetail().district;
                    }
                }
                if (locCity == null || locCity.length() == 0) {
                    locCity = "武汉市";
                }
                if (dlDistrict == null || dlDistrict.length() == 0) {
                    if (poiInfoList != null && poiInfoList.size() > 0) {
                        dlDistrict = poiInfoList.get(0).name;
                    } else {
                        dlDistrict = result.getAddressDetail().street;
                        if (dlDistrict == null || dlDistrict.length() == 0) {
                            dlDistrict = result.getAddressDetail().district;
                        }
                    }
                }
                // The result is routed by isDragMap, which each caller that leads here (a pan, a
                // fix, or initLoc) has set to true.
                mPoiSearch.searchInCity((new PoiCitySearchOption())
                        .city(locCity).keyword(dlDistrict).pageNum(0));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(BdDmMapActivity.this, "抱歉，未能找到结果，请拖动地图重试...", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    private ListView.OnItemClickListener onItemClickListener = new ListView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Raised before setText below so that the watcher skips its search, then lowered again
            // after the list has been hidden.
            isClickList = true;
            closeHideSoftInput();
            // The picked item becomes both the header text and the place that the confirm button
            // returns.
            searchInfo = infoList.get(position);
            mTvLocMainAddr.setText(searchInfo.getName());
            mTvLocDetailAddr.setText(searchInfo.getAddr());
            setMapCenterAndZoom(searchInfo.getLat(),searchInfo.getLon());
            mEtSearchLocText.setText(searchInfo.getName());
            infoList.clear();
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            listView.setVisibility(View.GONE);
            isClickList = false;
            // Keeps route-search mode in step with the picked place.
            locLat = searchInfo.getLat();
            locLon = searchInfo.getLon();
        }
    };
}
