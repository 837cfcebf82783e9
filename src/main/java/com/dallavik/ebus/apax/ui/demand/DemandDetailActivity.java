/*
 * Shows one demand passed in through the launching Intent: its times, distance, addresses and
 * sign-up count, a sign-up button, and a Baidu map with the driving route between its start and
 * end points. onCreate runs initView, initMap and initLoc in that order. initView reads the demand
 * and fills the start and end coordinates that initMap needs to start the driving search. initMap
 * obtains the BaiduMap that initLoc then centres on the user's stored position. The search answers
 * through onGetDrivingRouteResult, which fits the camera to the route's steps, draws the route
 * line and places start and end markers, while tapping the sign-up button flips it to the
 * registered state at once and sends a vote request whose failure restores it.
 */
package com.dallavik.ebus.apax.ui.demand;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.Constant;
import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.MyDemand;
import com.dallavik.ebus.apax.api.volley.request.DemandVoteRequest;
import com.dallavik.ebus.apax.api.volley.response.DemandVoteResponse;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the sign-up button and as the route-search listener
 * registered in initMap; of the three route callbacks only the driving one does any work.
 */
public class DemandDetailActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener {

    private TextView titleText;
    /**
     * Read from the "demand" extra in initView; every label and the four route coordinates come
     * from it.
     */
    private MyDemand demand;
    private TextView mTvStartTime;
    private TextView mTvDistance;
    private TextView mTvStartAddr;
    private TextView mTvEndAddr;
    private TextView mTvApplyCount;
    private TextView mTvApplayDemand;
    private Dialog progressDialog;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    // 定位相关
    private double locLat = 0;
    /**
     * A zero in either coordinate means no known position, and initLoc and setMapCenterAndZoom
     * then skip centring the map.
     */
    private double locLon = 0;
    private String locCity;
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();

    /**
     * Route endpoints copied from the demand in initView; initMap searches only when all four are
     * non-zero, and the result callback places the start and end markers at them.
     */
    private double startLat;
    private double startLon;
    private double endLat;
    private double endLon;
    private TextView mTvEndTime;
    /**
     * Holds the first route line of the last successful driving search.
     */
    private DrivingRouteLine route = null;
    
    private RoutePlanSearch mSearch =null; // 搜索模块，也可去掉地图模块独立使用
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_detail);
        
        // Order matters: initView must run first because it fills startLat through endLon, which
        // initMap tests before searching, and initMap must precede initLoc because
        // setMapCenterAndZoom draws on mBaiduMap.
        initView();
        initMap();
        initLoc();
        
    }

    @Override
    protected void onPause() {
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
        // Releases the route search created in initMap before the map view itself is destroyed.
        mSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.title_txt);
        titleText.setText(getResources().getString(R.string.title_demand_detail));
        findViewById(R.id.title_back_btn).setOnClickListener(onBackClickListener);
        
        mTvStartTime = (TextView) findViewById(R.id.start_time);
        mTvDistance = (TextView) findViewById(R.id.distance);

        mTvStartAddr = (TextView) findViewById(R.id.start_addr);
        mTvEndAddr = (TextView) findViewById(R.id.end_addr);
        mTvApplyCount = (TextView) findViewById(R.id.apply_count);
        mTvApplayDemand = (TextView) findViewById(R.id.applay_demand);
        mTvEndTime = (TextView) findViewById(R.id.end_time);
        
        Intent intent = getIntent();
        // getExtras() must be non-null and hold a MyDemand under "demand"; MyDemandActivity
        // supplies one this way.
        demand = (MyDemand) intent.getExtras().getSerializable("demand");
        
        mTvStartTime.setText("上班："+demand.getStartTime());
        mTvEndTime.setText("下班："+demand.getEndTime());
        // Values below 999 are shown in metres and the rest in kilometres by floating division:
        // 1500 becomes 1500 / 1000.0 = 1.5 followed by "km", and 999 itself becomes 0.999 followed
        // by "km".
        if(demand.getDistance() < 999){
            mTvDistance.setText(demand.getDistance()+"m");
        }else{
            mTvDistance.setText(demand.getDistance()/1000.0+"km");
        }
        
        mTvStartAddr.setText("起点："+demand.getStartAddr());
        mTvEndAddr.setText("终点："+demand.getEndAddr());
        mTvApplyCount.setText(demand.getApplyCount()+"人报名");
        // The button shows the grey registered state with no click handler either when opened from
        // the user's own demand list ("res" is "mydemand") or when the demand already records a
        // vote; otherwise it is green and wired to onClick.
        if("mydemand".equals(intent.getStringExtra("res"))){
            mTvApplayDemand.setBackgroundResource(R.drawable.gray_radius_demand_sts);
            mTvApplayDemand.setText("已报名");
            mTvApplayDemand.setOnClickListener(null);
        }else{
            if(demand.isVote()){
                mTvApplayDemand.setBackgroundResource(R.drawable.gray_radius_demand_sts);
                mTvApplayDemand.setText("已报名");
                mTvApplayDemand.setOnClickListener(null);
            }else{
                mTvApplayDemand.setBackgroundResource(R.drawable.green_radius_demand_sts);
                mTvApplayDemand.setText("报名");
                mTvApplayDemand.setOnClickListener(this);
            }
        }
        startLat = demand.getStartLat();
        startLon= demand.getStartLon();
        endLat = demand.getEndLat();
        endLon= demand.getEndLon();

        
    }

    private void initLoc() {
        // Starts from the last position saved in user info, which MyLocationListener writes; the
        // city falls back to 武汉市 when it is null or empty.
        locLat = LitePaulUtils.getInstance().getUserInfo().getLat();
        locLon = LitePaulUtils.getInstance().getUserInfo().getLon();
        locCity = LitePaulUtils.getInstance().getUserInfo().getLocCity();
        if(locCity == null || "".equals(locCity)){
            locCity = "武汉市";
        }
        // Centres only when both stored coordinates are non-zero; otherwise the map keeps its
        // default view until a route result moves the camera.
        if(locLat != 0 && locLon != 0){
            setMapCenterAndZoom(locLat,locLon);
        }
    }
    
    private void initMap() {
        mMapView = (MapView)findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        
        mSearch = RoutePlanSearch.newInstance();
        // Results come back through this activity's onGet...RouteResult methods.
        mSearch.setOnGetRoutePlanResultListener(this);
        
        doSetMapViewUI();
        // A demand missing any of the four coordinates starts no search, so it shows no route line
        // and no markers.
        if(startLat != 0 && startLon != 0 && endLat != 0 && endLon != 0){
            // 将坐标转换为节点
            PlanNode startNode = PlanNode.withLocation(new LatLng(startLat, startLon));
            PlanNode endNode = PlanNode.withLocation(new LatLng(endLat, endLon));
            mSearch.drivingSearch((new DrivingRoutePlanOption())
                    .from(startNode)
                    .to(endNode));
        }
        
    }

    /**
     * Hides the map's built-in zoom buttons by finding the first ZoomControls child of the
     * MapView, turns the compass off, and removes the MapView child at index 1. It expects a
     * ZoomControls child to be present.
     */
    private void doSetMapViewUI() {
        View view = null;
        int count = mMapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View tempchild = mMapView.getChildAt(i);
            if(tempchild instanceof ZoomControls) {
                view = tempchild;
                break;
            }
        }
        view.setVisibility(View.GONE);
        
        View view2 = null;
        int count2 = mMapView.getChildCount();
        for (int i = 0; i < count2; i++) {
            View tempchild = mMapView.getChildAt(i);
            if(tempchild instanceof ZoomControls) {
                view2 = tempchild;
                break;
            }
        }
        view2.setVisibility(View.GONE);
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(false);
        
        mMapView.removeViewAt(1);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // The button is switched to the registered state before the request returns, which also
        // blocks a second tap; the failure branch in doVote restores the green button and this
        // listener.
        case R.id.applay_demand:
            doVote();
            mTvApplayDemand.setBackgroundResource(R.drawable.gray_radius_demand_sts);
            mTvApplayDemand.setText("已报名");
            mTvApplayDemand.setOnClickListener(null);
            break;
        default:
            break;
        }
    }

    private void doVote() {
        // Sends the stored session id and the demand id, as a string, in a GET request.
        DemandVoteRequest request = new DemandVoteRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(),String.valueOf(demand.getDemandId()));
        VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<DemandVoteResponse>(new DemandVoteResponse()) {

            @Override
            public void deleveryResponse(DemandVoteResponse response) {
                // On success, vote status 1 means a new registration and any other status means
                // the user had already registered; the button stays grey in both cases.
                if(response.isSuccess()){
                    if(response.getVoteStatu() == 1){
                        PaishengApplication.appInstance().showToast("报名成功");
                    }else{
                        PaishengApplication.appInstance().showToast("您已经报名了，不可重复报名");
                    }
                }else{
                    mTvApplayDemand.setBackgroundResource(R.drawable.green_radius_demand_sts);
                    mTvApplayDemand.setText("报名");
                    mTvApplayDemand.setOnClickListener(DemandDetailActivity.this);
                }
            }
        });
        
        
    }
    
    // 获取定位
    private void getGpsData() {
        // 定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        // Each fix goes to myListener, which stops the client after the first non-null location it
        // receives.
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        setLocationOption();

        mLocationClient.start();
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
        option.setScanSpan(15000);// 设置发起定位请求的间隔时间为15000ms
        mLocationClient.setLocOption(option);
    }

    /**
     * Uses zoom 14 around the point; a zero in either coordinate is treated as no position and
     * ignored.
     */
    private void setMapCenterAndZoom(double lat, double lon) {
        if(lat!=0 && lon!=0){
            LatLng center = new LatLng(lat, lon);
            MapStatus mMapStatus = new MapStatus.Builder()
            .target(center)
            .zoom(14)
            .build();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
            .newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mapStatusUpdate);
        }
    }
    /**
     * Saves a received fix in the fields and in user info so later screens start from it,
     * re-centres the map, dismisses progressDialog and stops the location client so only one fix
     * is used. Null locations are ignored and the client keeps running.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                ProgressDialogUtil.cancleProgressDialog(progressDialog);
                locLat = location.getLatitude();
                locLon = location.getLongitude();
                locCity = location.getCity();
                LitePaulUtils.getInstance().updateLat(locLat);
                LitePaulUtils.getInstance().updateLon(locLon);
                LitePaulUtils.getInstance().updateLocCity(locCity);
                setMapCenterAndZoom(locLat,locLon);
                mLocationClient.stop();
            }
        }
    }
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Any error other than NO_ERROR, including a null result, shows the not-found toast and
        // returns.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            PaishengApplication.appInstance().showToast("抱歉，未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
            //起终点或途经点地址有岐义，通过以下接口获取建议查询信息
            result.getSuggestAddrInfo();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR){
            // Only the first route line is used, so the list must be non-empty whenever there is
            // no error.
            route = result.getRouteLines().get(0);
            if(route!=null){
                // The cast requires getAllStep() to return an ArrayList.
                ArrayList<DrivingRouteLine.DrivingStep> stepList = (ArrayList<DrivingRouteLine.DrivingStep>) route.getAllStep();
                List<LatLng> points = new ArrayList<LatLng>();
                // The camera is fitted to the steps before anything is drawn.
                setMapCenterByList(stepList);
                for(DrivingRouteLine.DrivingStep step : stepList){
                    // The polyline joins only each step's entrance point, so its shape follows
                    // those points alone.
                    points.add(step.getEntrace().getLocation());
                }
                // With zero or one entrance point there is no line to draw, and the map is not
                // cleared in that case.
                if(points.size() <=1){
                    showToast("起终点距离太近，无法规划线路...");
                }else{
                    OverlayOptions ooPolyline = new PolylineOptions().width(8).color(Color.parseColor("#4C80EB")).points(points);
                    // Clearing removes earlier overlays before the line is added; the markers
                    // below come afterwards, so they stay on the map.
                    mBaiduMap.clear();
                    // 在地图上绘制折线
                    mBaiduMap.addOverlay(ooPolyline);
                }
            }
            // Markers are added whether or not a line was drawn, at the demand's own coordinates
            // rather than at the route's first and last steps.
            BitmapDescriptor startBd = BitmapDescriptorFactory.fromResource(R.drawable.line_start_point);
            LatLng startLl = new LatLng(startLat, startLon);
            OverlayOptions startOo = new MarkerOptions().position(startLl).icon(startBd)
                    .draggable(true);
            mBaiduMap.addOverlay(startOo);
            BitmapDescriptor endBd = BitmapDescriptorFactory.fromResource(R.drawable.line_end_point);
            LatLng endtLl = new LatLng(endLat, endLon);
            OverlayOptions endOo = new MarkerOptions().position(endtLl).icon(endBd)
                    .draggable(true);
            mBaiduMap.addOverlay(endOo);
        }
    }
    /**
     * Takes the bounding box of all step entrance points, centres on it, and picks a zoom from the
     * box diagonal given by Constant.GetDistance: up to 4000 gives 15, up to 8000 gives 14, up to
     * 15000 gives 12, up to 50000 gives 11, and anything larger gives 10. For example, a diagonal
     * of 6000 falls in the second band and gives zoom 14. A null or empty list leaves the camera
     * unchanged.
     */
    private void setMapCenterByList(ArrayList<DrivingRouteLine.DrivingStep> stepList) {
        if(stepList == null || stepList.size() == 0){
            return;
        }
        int size = stepList.size();
        LatLng info = null;
        // Min and max start at the first step, so the loop begins at index 1.
        double minLat = stepList.get(0).getEntrace().getLocation().latitude;
        double minLng  = stepList.get(0).getEntrace().getLocation().longitude; 
        double maxLat = minLat;
        double maxLon = minLng;
        for(int i = 1; i < size; i++) {
            info = stepList.get(i).getEntrace().getLocation();
            if (minLat > info.latitude) {
                minLat = info.latitude;
            }         
            if (minLng > info.longitude) {
                minLng= info.longitude;
            }
            if (maxLat < info.latitude){
                maxLat = info.latitude;
            }
            if (maxLon < info.longitude) {
                maxLon = info.longitude;
            }
        }
        // Each corner is passed in longitude, latitude order.
        double distance = Constant.GetDistance(minLng, minLat, maxLon, maxLat);
        LatLng northeast = new LatLng(maxLat, maxLon);
        LatLng southwest = new LatLng(minLat, minLng);
        LatLngBounds bounds = new LatLngBounds.Builder().include(northeast).include(southwest).build();
        MapStatusUpdate mMapStatusUpdate; 
        if (distance <= 4000) {
            mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(bounds.getCenter()).zoom(15).build());
        } else if (distance <= 8000 && distance > 4000) {
            mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(bounds.getCenter()).zoom(14).build());
        } else if (distance <= 15000 && distance > 8000) {
            mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(bounds.getCenter()).zoom(12).build());
        } else if (distance <= 50000 && distance > 15000) {
            mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(bounds.getCenter()).zoom(11).build());
        } else {
            mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(bounds.getCenter()).zoom(10).build());
        }
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        
    }
    /**
     * Only drivingSearch is started in this class, so the transit and walking callbacks do
     * nothing.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        
    }
}
