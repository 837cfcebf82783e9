/*
 * Shows a bus route on a Baidu map inside a line-detail screen and tracks one bus along it. Stops
 * arrive either through initSearch, which asks Baidu for a driving route through all stops and
 * adds numbered stop markers once the route comes back, or through drawMapLine, which draws a
 * recorded track as a polyline with start, numbered and end markers. refreshMap places the bus
 * marker and starts a Timer whose ticks count down through a Handler; at the end of each countdown
 * refreshList fetches the bus position and feeds it back into refreshMap, so polling goes on while
 * the bus is started and not stopped. changeMapStatus decides whether updates recenter the map and
 * reverse-geocode the bus address; map gestures turn it off and the location button turns it back
 * on.
 */
package com.dallavik.ebus.apax.ui.roadline;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dallavik.ebus.apax.Constant;
import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.BusTrackGet;
import com.dallavik.ebus.apax.api.volley.model.LineDetail;
import com.dallavik.ebus.apax.api.volley.request.BusLocationGetRequest;
import com.dallavik.ebus.apax.api.volley.response.BusLocationGetResponse;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The fragment is its own listener for driving-route results, the location button and geocoder
 * results; the walking, transit and forward-geocode callbacks are left empty.
 */
public class LineMapFragment extends Fragment implements OnGetRoutePlanResultListener, View.OnClickListener, OnGetGeoCoderResultListener {

    /**
     * 状态页面
     */
    private View parentView;

    /**
     * Read by MyDrivingRouteOverlay; nothing in this class sets it to true, so the route's start
     * and terminal marker getters return null.
     */
    private boolean useDefaultIcon = false;

    /**
     * Kept across driving results: onGetDrivingRouteResult advances it step by step up to the last
     * step index, and it is never reset here.
     */
    int nodeIndex = -1; // 节点索引,供浏览节点时使用
    private RoutePlanSearch mSearch = null;
    private DrivingRouteLine route = null;
    /**
     * Holds only the most recently added stop marker; each new stop overwrites it, and taps are
     * told apart by marker title instead.
     */
    private Marker mMarkerStop;            // 站点的Marker
    /**
     * The single bus marker, titled "markerBus" so the click listeners can recognise it;
     * refreshMap replaces it on each moving-bus update.
     */
    private Marker markerBus;            // 车辆的Marker
    private InfoWindow mInfoWindow;
    private GeoCoder mGeoSearch = null;

    /**
     * Reassigned for every stop marker drawn, so onDestroy recycles whichever descriptor was
     * created last.
     */
    BitmapDescriptor bdStop = BitmapDescriptorFactory.fromResource(R.drawable.stop_icon_0);

    //参数的设置
    private int[] iconId = new int[]{R.drawable.stop_icon_0 ,R.drawable.stop_icon_1
            ,R.drawable.stop_icon_2,R.drawable.stop_icon_3,R.drawable.stop_icon_4,R.drawable.stop_icon_5,
            R.drawable.stop_icon_6,R.drawable.stop_icon_7,R.drawable.stop_icon_8,R.drawable.stop_icon_9,R.drawable.stop_icon_10,R.drawable.stop_icon_11,
            R.drawable.stop_icon_12,R.drawable.stop_icon_13,R.drawable.stop_icon_14,R.drawable.stop_icon_15,R.drawable.stop_icon_16,R.drawable.stop_icon_17,
            R.drawable.stop_icon_18,R.drawable.stop_icon_19
    };

    private ImageView mIvLocationBtnImage;

    private Button button;// 弹出框对象

    /**
     * Countdown shared between the Timer thread, which reads and lowers it on every tick, and the
     * handler, which resets it to 10; the atomic type keeps the two from losing updates.
     */
    private AtomicInteger timerPosition = new AtomicInteger(10);

    private TextView mTvBusAddress;
    private TimerTask mTimerTask;

    private Timer timer;
    //车辆的信息
    private boolean isBusStart;
    /**
     * Last polled bus coordinates; a zero in either one is taken throughout as no position yet.
     */
    private double busLocLat;
    private double busLocLon;
    private String busNum;
    /**
     * Stationary time in seconds; showMapDialog shows it in whole minutes when speed is zero.
     */
    private int seconds;
    private int speed;
    private ArrayList<LineDetail> infoList;
    private int routeId;
    private String driverType;

    private LineDetailActivity mContext;
    private UiSettings mUiSettings;
    /**
     * Guards the bus-marker tap: the bus window opens only while this is false. Map taps, map
     * gestures and stop taps clear it.
     */
    private boolean isShowDialog;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * While true the map follows the bus: each poll recenters it and refreshMap asks for the bus
     * address. Map gestures, map taps and opened stop windows set it false; a new view, each
     * driving-route result, the location button and a bus tap in the route view set it true.
     */
    private boolean changeMapStatus;
    /**
     * Address from the last reverse geocode with province and city removed; shown in the bus
     * window.
     */
    private String busAddrText;


    /**
     * The values are kept in the fragment's arguments, which the system hands back to a fragment it
     * recreates, and onCreate reads them into fields that the click handlers, polling and the bus
     * dialog read later. The stop list stays a plain field; initSearch and drawMapLine set it again.
     */
    public static LineMapFragment newInstance(ArrayList<LineDetail> infoList, int routeId, String driverType, int seconds, int speed, String busNum) {
        LineMapFragment lineMapFragment = new LineMapFragment();
        lineMapFragment.infoList = infoList;
        Bundle args = new Bundle();
        args.putInt("routeId", routeId);
        args.putString("driverType", driverType);
        args.putInt("seconds", seconds);
        args.putInt("speed", speed);
        args.putString("busNum", busNum);
        lineMapFragment.setArguments(args);
        return lineMapFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments shaped as newInstance writes them.
        routeId = getArguments().getInt("routeId");
        driverType = getArguments().getString("driverType");
        seconds = getArguments().getInt("seconds");
        speed = getArguments().getInt("speed");
        busNum = getArguments().getString("busNum");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_line_map, container, false);
        // The fragment must sit in a LineDetailActivity for this cast; refreshList later reports
        // positions back through this reference.
        mContext = (LineDetailActivity) getActivity();
        initView();
        // Both flags start true for each new view: the first poll follows the bus, and a first
        // bus-marker tap is handled by the stop branch, which clears isShowDialog so the next tap
        // opens the bus window.
        isShowDialog = true;
        changeMapStatus = true;
        return parentView;
    }


    /**
     * Starts a driving-route search through the stops and draws the bus at once; the route and
     * stop markers come later, asynchronously, in onGetDrivingRouteResult. With a null list or
     * fewer than two stops only the fields are updated.
     */
    public void initSearch(ArrayList<LineDetail> lineInfo, double busLat, double busLon, boolean busStart, boolean isBusStop) throws Exception {
        isBusStart = busStart;
        infoList = lineInfo;
        // With five stops, stop 0 is the origin, stop 4 the destination and stops 1 to 3 become
        // pass-by nodes in list order.
        if (infoList != null && infoList.size() >= 2) {
            int size = infoList.size();
            PlanNode stNode = PlanNode.withLocation(new LatLng(infoList.get(0).getLat(), infoList.get(0).getLon()));
            PlanNode enNode = PlanNode.withLocation(new LatLng(infoList.get(size - 1).getLat(), infoList.get(size - 1).getLon()));
            // Two stops need no pass-by list.
            if (size == 2) {
                //如果线路中只有两个点
                mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
            } else if (size > 2) {
                //大于两个点,还有更多的点的时候
                List<PlanNode> passByPlanNodeList = new ArrayList<PlanNode>();
                for (int i = 1; i < size - 1; i++) {
                    passByPlanNodeList.add(PlanNode.withLocation(new LatLng(infoList.get(i).getLat(), infoList.get(i).getLon())));
                }
                mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode).passBy(passByPlanNodeList));
            }
            try {
                // Runs before the search answer arrives, so the bus marker and polling timer start
                // without waiting for the route; failures are only printed.
                refreshMap(busLat, busLon, isBusStop);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Called from onCreateView, so mSearch and mGeoSearch exist only once a view has been created;
     * initSearch and refreshMap depend on them.
     */
    private void initView() {
        //地图相关的
        mMapView = (MapView) parentView.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mSearch = RoutePlanSearch.newInstance();
        // Route answers come back to onGetDrivingRouteResult on this fragment.
        mSearch.setOnGetRoutePlanResultListener(this);
        mIvLocationBtnImage = (ImageView) parentView.findViewById(R.id.location_btn_image);
        mIvLocationBtnImage.setOnClickListener(this);
        mIvLocationBtnImage.setVisibility(View.VISIBLE);
        //实例化逆地理编码
        mGeoSearch = GeoCoder.newInstance();
        mGeoSearch.setOnGetGeoCodeResultListener(this);
        //隐藏百度地图中缩放的按钮
        int childCount = mMapView.getChildCount();
        View zoom = null;
        // Searches the MapView's direct children for the first ZoomControls and hides it.
        for (int i = 0; i < childCount; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.GONE);
        //隐藏比例尺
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
        //隐藏指南针
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(false);
        //隐藏百度logo
        mMapView.removeViewAt(1);
        //设置中心点
        double locLat = LitePaulUtils.getInstance().getUserInfo().getLat();
        double locLon = LitePaulUtils.getInstance().getUserInfo().getLon();
        // Centers on the user's stored position only when both coordinates are non-zero;
        // setMapCenter repeats the same check.
        if (!(locLat == 0 || locLon == 0)) {
            setMapCenter(locLat, locLon);
        }
    }


    /**
     * 覆盖物入口，需要在此入口设置图层点击游览
     */
    public void initOverlay() {
        // Adds markers only for intermediate stops 1 to size-2; the first and last stops get none
        // here. Each marker's title is its stop index as text.
        int size = infoList.size();
        for (int i = 1; i < size - 1; i++) {
            LatLng point = new LatLng(infoList.get(i).getLat(), infoList.get(i).getLon());
            // Intermediate stop i gets iconId[i - 1]. There are 20 icons; from the 21st intermediate
            // stop on they are used again from the first.
            bdStop = BitmapDescriptorFactory.fromResource(iconId[(i - 1) % iconId.length]);
            OverlayOptions option = new MarkerOptions().position(point).icon(bdStop).zIndex(9).draggable(true);
            mMarkerStop = (Marker) (mBaiduMap.addOverlay(option));
            mMarkerStop.setTitle(String.valueOf(i));
        }
        // Replaces any earlier marker listener, including the route overlay's; a bus-marker tap
        // opens the bus window, any other tap looks for a stop at the tapped marker.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             *
             * @param markerBuss 被点击的 marker
             */
            public boolean onMarkerClick(Marker markerBuss) {
                try {
                    int size = infoList.size();
                    // The flag must be false to get here, so the flip always yields true, the bus
                    // window opens and following resumes; the next bus tap then takes the other
                    // branch, which hides the window and clears the flag, so bus taps toggle the
                    // window.
                    if ("markerBus".equals(markerBuss.getTitle()) && (!isShowDialog)) {
                        isShowDialog = !isShowDialog;
                        if (isShowDialog) {
                            showMapDialog(markerBuss);
                            changeMapStatus = true;
                        }
                        return true;
                    } else {
                        // Any other marker, or the bus marker while isShowDialog is true, closes
                        // the open window and looks for the stop at this position.
                        mBaiduMap.hideInfoWindow();
                        isShowDialog = false;
                        //点击站点的效果
                        //创建InfoWindow展示的view
                        button = new Button(mContext.getApplicationContext());
                        //定义用于显示该InfoWindow的坐标点

                        button.setBackgroundResource(R.drawable.map_btn_bg);
                        button.setPadding(15,15,15,15);

                        button.setTextColor(Color.parseColor("#333333"));

                        //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
                        for (int i = 0; i < size; i++) {
                            // A stop matches on an exactly equal latitude or when
                            // Constant.GetDistance to it is under 100; the first match in list
                            // order wins, its name is shown above the marker and following stops.
                            if (markerBuss.getPosition().latitude == infoList.get(i).getLat() || Constant.GetDistance(markerBuss.getPosition().longitude, markerBuss.getPosition().latitude, infoList.get(i).getLon(), infoList.get(i).getLat()) < 100) {
                                button.setText(infoList.get(i).getName());
                                LatLng ll = markerBuss.getPosition();
                                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, null);
                                //显示InfoWindow
                                mBaiduMap.showInfoWindow(mInfoWindow);
                                changeMapStatus = false;
                                break;
                            }
                        }
                        // Returns true even when no stop matched, so the tap counts as handled.
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached only when the lookup threw; the tap is then left to the map.
                return false;
            }

        });
        // Map tap and gesture listeners are installed after the stop markers, here and in
        // drawMapLine alike.
        setMapListener();
    }


    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Every driving result, including failed ones, turns following back on.
        changeMapStatus = true;
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            PaishengApplication.appInstance().showToast("抱歉，未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义，通过以下接口获取建议查询信息
            result.getSuggestAddrInfo();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            try {
                route = result.getRouteLines().get(0);
                // The overlay draws the route line and zoomToSpan fits the view to it; initOverlay
                // then adds the stop markers and sets its own marker listener, which replaces the
                // overlay registered just before.
                DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
                initOverlay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Walks the route steps through the nodeIndex field, reading each step's entrance
            // location and instruction by step type; it stops at the last step or at a step
            // lacking either value. As nodeIndex is kept, a second result picks up where the first
            // ended.
            int size = route.getAllStep().size();
            for (int i = 0; i < size; i++) {
                if (nodeIndex < route.getAllStep().size() - 1) {
                    nodeIndex++;
                } else {
                    return;
                }
                LatLng p = null;
                String title = null;
                Object step = route.getAllStep().get(nodeIndex);
                if (step instanceof DrivingRouteLine.DrivingStep) {
                    p = ((DrivingRouteLine.DrivingStep) step).getEntrace().getLocation();
                    title = ((DrivingRouteLine.DrivingStep) step).getInstructions();
                } else if (step instanceof WalkingRouteLine.WalkingStep) {
                    p = ((WalkingRouteLine.WalkingStep) step).getEntrace().getLocation();
                    title = ((WalkingRouteLine.WalkingStep) step).getInstructions();
                } else if (step instanceof TransitRouteLine.TransitStep) {
                    p = ((TransitRouteLine.TransitStep) step).getEntrace().getLocation();
                    title = ((TransitRouteLine.TransitStep) step).getInstructions();
                }
                if (p == null || title == null) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {

    }

    /**
     * Route overlay whose start and terminal icons come from the app's drawables only when
     * useDefaultIcon is set.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.start_point);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.end_point);
            }
            return null;
        }
    }

    @Override
    public void onPause() {
        // mapView 生命周期与 Activity 同步，当 activity 挂起时需调用 mapView.onPause()
        mMapView.onPause();
        super.onPause();
        // Analytics page timing: onPageEnd here pairs with onPageStart in onResume under the same
        // page name.
        MobclickAgent.onPageEnd("LineMapFragment");

    }

    @Override
    public void onResume() {
        // mapView 生命周期与 Activity 同步，当 activity 恢复时需调用 mapView.onResume()
        mMapView.onResume();
        super.onResume();
        MobclickAgent.onPageStart("LineMapFragment");

    }

    @Override
    public void onDestroy() {
        // Releases both search clients and the map first, then stops polling: cancelling the Timer
        // and its task keeps new ticks from reaching the handler.
        mSearch.destroy();
        mGeoSearch.destroy();
        // mapView生命周期与Activity同步，当Activity调用mapView.destroy()销毁地图资源
        mMapView.onDestroy();
        bdStop.recycle();
        if (timer != null) {
            timer.cancel();
            timer = null;
            handler.removeCallbacks(mTimerTask);
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        super.onDestroy();
    }

    /**
     * 刷新车辆位置
     */
    public void refreshList() throws Exception {

        // Builds a GET for this route's bus position from the session id stored for the user plus
        // routeId and driverType from the arguments; the answer arrives asynchronously in
        // deleveryResponse.
        BusLocationGetRequest busLocationGetRequest = new BusLocationGetRequest(
                LitePaulUtils.getInstance().getUserInfo().getSessionId(),
                String.valueOf(routeId), driverType);
        VolleyCenter.getVolley().addGetRequest(busLocationGetRequest, new VolleyListenerImpl<BusLocationGetResponse>(new BusLocationGetResponse()) {
            @Override
            public void deleveryResponse(BusLocationGetResponse response) {
                // An answer that comes after the fragment is gone must not start polling again.
                if (!isAdded()) {
                    return;
                }
                // The response overwrites the bus state that showMapDialog and refreshMap read,
                // then hands the new position, seconds and speed to the activity.
                isBusStart = response.isBusStart();
                double lng = response.getLng();
                double lat = response.getLat();
                busLocLat = lat;
                busLocLon = lng;
                seconds = response.getSeconds();
                speed = response.getSpeed();
                try {
                    mContext.changLatAndLon(busLocLat, busLocLon, seconds, speed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //车辆改变位置的信息
                if (changeMapStatus && !(busLocLat == 0 || busLocLon == 0)) {
                    setMapCenter(busLocLat, busLocLon);
                }
                try {
                    // Passes the response coordinates on; refreshMap keeps the timer running
                    // unless the bus is not started or is stopped, which is what keeps polling
                    // alive.
                    refreshMap(lat, lng, response.isBusStop());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置地图的中心点
     */
    private void setMapCenter(double lat, double lon) {
        // Zero in either coordinate means no position, so the map is left as it is.
        if (!(lat == 0 || lon == 0)) {
            try {
                LatLng currentLatLng = new LatLng(lat, lon);
                MapStatus mMapStatus = new MapStatus.Builder().target(currentLatLng).build();
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //绘制直线
    public void drawMapLine(ArrayList<BusTrackGet> busTrackInfo, final ArrayList<LineDetail> mapInfo, double locLat, double locLon, boolean isBusStart, boolean isBusStop) throws Exception {
        // Stores the bus state and stop list first, so they hold even when there is no track and
        // the method returns early.
        this.isBusStart = isBusStart;
        infoList = mapInfo;
        if (busTrackInfo == null) {
            return;
        }
        int size = busTrackInfo.size();
        if (size == 0) {
            return;
        }
        List<LatLng> latLnglist = new ArrayList<LatLng>();
        for (int i = 0; i < size; i++) {
            latLnglist.add(new LatLng(busTrackInfo.get(i).getLat(), busTrackInfo.get(i).getLon()));
        }
        // The whole track becomes one polyline of width 8 in the given blue.
        OverlayOptions polylineOptions = new PolylineOptions().width(8).color(Color.parseColor("#4C80EB")).points(latLnglist);
        mBaiduMap.addOverlay(polylineOptions);
        //设置地图点上线路站点相关的事件
        int infoSize = mapInfo.size();
        for (int i = 0; i < infoSize; i++) {
            LatLng mLineStation = new LatLng(mapInfo.get(i).getLat(), mapInfo.get(i).getLon());
            //指定第一个站点的图片
            if (i == 0) {
                bdStop = BitmapDescriptorFactory.fromResource(R.drawable.line_start_point);
            } else if (i == infoSize - 1) {
                //指定最后一个站点的图片
                bdStop = BitmapDescriptorFactory.fromResource(R.drawable.line_end_point);

            } else {
                // Same icon rule as initOverlay: only intermediate stops index iconId, used again
                // from the first after 20 of them.
                bdStop = BitmapDescriptorFactory.fromResource(iconId[(i - 1) % iconId.length]);
            }
            OverlayOptions lineResource = new MarkerOptions().position(mLineStation).icon(bdStop).zIndex(9).draggable(true);
            //在地图上添加移动的站点的文字描述
            mMarkerStop = (Marker) (mBaiduMap.addOverlay(lineResource));
            mMarkerStop.setTitle(String.valueOf(i));
        }
        // Listeners and the track center are set before the bus is drawn; the bus marker and
        // polling start only when the bus is running.
        setMapListener();
        setMapCenterByList(busTrackInfo);
        if (isBusStart) {
            refreshMap(locLat, locLon, isBusStop);
        }
        // Same tap handling as initOverlay, except that a bus tap does not resume following and
        // the stop name comes from mapInfo, the list given to this call, at the index matched in
        // infoList.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             *
             * @param markerBuss 被点击的 marker
             */
            public boolean onMarkerClick(Marker markerBuss) {
                try {
                    int size = infoList.size();
                    if ("markerBus".equals(markerBuss.getTitle()) && (!isShowDialog)) {
                        // The flag was false to get here, so it becomes true and the next bus tap
                        // takes the other branch, which hides the window and clears the flag
                        // again.
                        isShowDialog = !isShowDialog;
                        showMapDialog(markerBuss);
                        return true;
                    } else {
                        mBaiduMap.hideInfoWindow();
                        isShowDialog = false;
                        //点击站点的效果
                        //创建InfoWindow展示的view
                        button = new Button(mContext.getApplicationContext());
                        //定义用于显示该InfoWindow的坐标点

                        button.setBackgroundResource(R.drawable.map_btn_bg);
                        button.setPadding(15, 15, 15, 15);
                        button.setTextColor(Color.parseColor("#333333"));

                        //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
                        for (int i = 0; i < size; i++) {
                            if (markerBuss.getPosition().latitude == infoList.get(i).getLat() || Constant.GetDistance(markerBuss.getPosition().longitude, markerBuss.getPosition().latitude, infoList.get(i).getLon(), infoList.get(i).getLat()) < 100) {
                                button.setText(mapInfo.get(i).getName());
                                LatLng ll = markerBuss.getPosition();
                                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, null);
                                //显示InfoWindow
                                mBaiduMap.showInfoWindow(mInfoWindow);
                                changeMapStatus = false;
                                break;
                            }
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

        });
    }

    /**
     * 设置地图中心点
     *
     * @param busTrackInfo
     */
    private void setMapCenterByList(ArrayList<BusTrackGet> busTrackInfo) {
        // Needs at least one point; drawMapLine returns before calling it on an empty track.
        // Example: points at (30.0, 120.4) and (30.2, 120.0) give bounds from (30.0, 120.0) to
        // (30.2, 120.4) and a center of (30.1, 120.2); only the center moves.
        int size = busTrackInfo.size();
        double minLat = busTrackInfo.get(0).getLat();
        double minLng = busTrackInfo.get(0).getLon();
        double maxLat = minLat;
        double maxLng = minLng;
        for (int i = 1; i < size; i++) {
            BusTrackGet busTrackGet = busTrackInfo.get(i);
            if (minLat > busTrackGet.getLat()) {
                minLat = busTrackGet.getLat();
            }
            if (minLng > busTrackGet.getLon()) {
                minLng = busTrackGet.getLon();
            }
            if (maxLat < busTrackGet.getLat()) {
                maxLat = busTrackGet.getLat();
            }
            if (maxLng < busTrackGet.getLon()) {
                maxLng = busTrackGet.getLon();
            }
        }
        //确定屏幕最大显示区域，最大点，最小点
        LatLng nll = new LatLng(maxLat, maxLng);
        LatLng sll = new LatLng(minLat, minLng);
        //根据最大点与最小点之间的距离，确定中心点
        LatLngBounds bounds = new LatLngBounds.Builder().include(nll).include(sll).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(bounds.getCenter()));
    }

    //点击车辆的图标弹出dialog
    protected void showMapDialog(final Marker markerBus) throws Exception {
        //创建InfoWindow展示的view
        LinearLayout layout = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.map_dialog_ll_bg, null);
        // Builds the bus window from the current speed, seconds, busAddrText and busNum, so it
        // shows whatever the last poll and reverse geocode stored; the window is anchored at the
        // given marker.
        TextView busNo = (TextView) layout.findViewById(R.id.bus_num);
        TextView postTime = (TextView) layout.findViewById(R.id.post_time);
        mTvBusAddress = (TextView) layout.findViewById(R.id.bus_address);
        LinearLayout father = (LinearLayout) layout.findViewById(R.id.father_ll);
        //定义用于显示该InfoWindow的坐标点
        String timeText;
        // Moving shows the speed in km/h in a red tone; stationary shows whole minutes by integer
        // division, so 150 seconds reads as 2 and anything under 60 as 0.
        if (speed != 0) {
            timeText = "行驶，" + speed + "公里/小时";
            postTime.setText(timeText);
            postTime.setTextColor(Color.parseColor("#D87F79"));
        } else {
            timeText = "静止，" + seconds / 60 + "分钟";
            postTime.setText(timeText);
            postTime.setTextColor(Color.parseColor("#333333"));
        }
        // Tapping the window's body closes it.
        father.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBaiduMap.hideInfoWindow();
            }
        });
        mTvBusAddress.setText(busAddrText);
        busNo.setText(busNum);
        //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
        LatLng ll = markerBus.getPosition();
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(layout), ll, -47, null);
        //显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_btn_image:
                // The location button resumes following, reopens the bus window and centers on the
                // bus, or on the first stop while no bus position is known.
                changeMapStatus = true;
                try {
                    showMapDialog(markerBus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!(busLocLat == 0 || busLocLon == 0)) {
                        setMapCenter(busLocLat, busLocLon);
                    } else {
                        setMapCenter(infoList.get(0).getLat(), infoList.get(0).getLon());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //地图的监听器
    private void setMapListener() {
        // A plain map tap closes any window, stops following and lets the next bus tap open the
        // bus window.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            public void onMapClick(LatLng point) {
                mBaiduMap.hideInfoWindow();
                changeMapStatus = false;
                isShowDialog = false;
                mBaiduMap.hideInfoWindow();
            }

            public boolean onMapPoiClick(MapPoi poi) {
                // Returning false leaves POI taps to the map.
                return false;
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            // Any start of a map status change stops following and closes the window, so later
            // polls no longer recenter or reverse-geocode until the location button or a route
            // result turns following back on.
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
                // 手势操作地图，设置地图状态
                changeMapStatus = false;
                isShowDialog = false;
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                // 地图状态改变结束
            }

            @Override
            public void onMapStatusChange(MapStatus status) {

            }
        });
    }


    /**
     * 地图上车辆位置的相关的信息,得到车辆当前的信息
     */
    private void refreshMap(double locLat, double locLon, boolean isBusStop) throws Exception {
        // With the bus not started nothing is drawn and any running timer is stopped, which ends
        // polling.
        if (isBusStart) {
            LatLng busLatLng = new LatLng(locLat, locLon);
            //定义Maker坐标点
            BitmapDescriptor bdBus = BitmapDescriptorFactory.fromResource(R.drawable.bus_latlon_bg);
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions().position(busLatLng).icon(bdBus).draggable(false);

            //获取公交车的地址信息
            if (changeMapStatus) {
                // The answer arrives in onGetReverseGeoCodeResult, which updates busAddrText and
                // reopens the bus window, so while following each update reopens it.
                mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(busLatLng));
            }
            // A moving bus gets its marker replaced at the new point and the timer kept running; a
            // stopped bus loses its marker and stops the timer.
            if (!isBusStop) {
                //在地图上添加Marker，并显示
                if (markerBus == null) {
                    //在地图上添加移动的公交车的文字描述
                    try {
                        markerBus = (Marker) (mBaiduMap.addOverlay(option));
                        markerBus.setTitle("markerBus");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //删除旧的marker,并从新生成新的marker的点
                    try {
                        // The old marker goes before the new one is added, so only one bus marker
                        // is on the map.
                        markerBus.remove();
                        markerBus = (Marker) (mBaiduMap.addOverlay(option));
                        markerBus.setTitle("markerBus");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Only one Timer is created; later updates reuse it, so calling refreshMap on
                // every poll does not stack timers.
                if (timer == null) {
                    timer = new Timer();
                    mTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            // Each tick posts the current countdown and lowers it by one; the tick
                            // runs on the Timer thread and the message carries the value to the
                            // handler's thread.
                            message.what = timerPosition.getAndDecrement();
                            handler.sendMessage(message);
                        }
                    };

                    // First tick after 100 ms, then every 500 ms. Ticks post 10, 9, ... 0, so the
                    // eleventh tick, at 100 + 10 × 500 = 5100 ms, brings the first refresh, and
                    // later ones follow about every 11 ticks, or 5.5 s.
                    timer.schedule(mTimerTask, 100, 500);
                }

            } else {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                    handler.removeCallbacks(mTimerTask);
                }
                if (mTimerTask != null) {
                    mTimerTask.cancel();
                    mTimerTask = null;
                }
                if (markerBus != null) {
                    if (markerBus.isVisible()) {
                        markerBus.remove();
                    }
                }

            }

        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
                handler.removeCallbacks(mTimerTask);
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }

        }

    }
    //设置handler

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // The handler is bound to the thread that creates the fragment, so refreshList and the map
        // changes it leads to run there rather than on the Timer thread. Only a countdown of zero
        // or less refreshes, and it resets the counter to 10 for the next cycle.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what <= 0) {
                timerPosition.set(10);
                try {
                    refreshList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Failed geocodes are ignored, leaving the previous address in place.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

        } else {
            try {
                // Removes province and city from the full address so the window shows only the
                // rest; replaceAll reads that text as a regular expression and removes every
                // occurrence, not only the leading one.
                String strLocAddress = result.getAddressDetail().province + result.getAddressDetail().city;
                busAddrText = result.getAddress().replaceAll(strLocAddress, "");
                showMapDialog(markerBus);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Takes effect the next time showMapDialog builds the window; the next poll overwrites it.
     */
    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    /**
     * Decides, with seconds, whether the bus window shows moving or stationary text; the next poll
     * overwrites it.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Read by refreshMap: false makes its next call stop the timer and draw nothing.
     */
    public void setBusStart(boolean busStart) {
        isBusStart = busStart;
    }
}
