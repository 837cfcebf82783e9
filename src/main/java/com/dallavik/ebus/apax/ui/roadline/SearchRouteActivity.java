/*
 * Lists routes near a coordinate passed in the launching Intent's "lat" and "lon" extras. onCreate
 * loads once with a progress dialog, and later resumes and pull-to-refresh reload silently;
 * isCreat keeps the first onResume from repeating the load onCreate already started. Each
 * successful answer refills the infos list behind the adapter, or shows the error layout when it
 * is empty, and tapping a row opens LineDetailActivity for that route.
 */
package com.dallavik.ebus.apax.ui.roadline;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.RouteByLatLng;
import com.dallavik.ebus.apax.api.volley.request.RouteGetByLatLngRequest;
import com.dallavik.ebus.apax.api.volley.response.RouteGetByLatLngResponse;
import com.dallavik.ebus.apax.ui.adapter.SearchRouteAdapter;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.dallavik.ebus.apax.view.listivew.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 获取附近路线
 */
public class SearchRouteActivity extends BaseActivity {
    private TextView titleText;
    private XListView listView;
    private LinearLayout mLlErrorLayout;
    private TextView mTvErrorText;
    private SearchRouteAdapter adapter;
    private ArrayList<RouteByLatLng> infos;
    private Dialog progressDialog;
    /**
     * Set in onCreate and cleared at the end of the first onResume, so only resumes after that one
     * trigger a reload.
     */
    private boolean isCreat;

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A pull-to-refresh reload skips the progress dialog.
            initData(false);
        }

        @Override
        public void onLoadMore() {

        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(SearchRouteActivity.this, LineDetailActivity.class);
            // Positions are one ahead of infos indexes: position 1 reads index 0.
            RouteByLatLng selectItem = infos.get(position - 1);
            intent.putExtra("route_id", selectItem.getRouteId());
            intent.putExtra("route_name", selectItem.getRouteName());
            intent.putExtra("is_joined", selectItem.isJoined());
            intent.putExtra("bus_num", selectItem.getCarNum());
            intent.putExtra("price", selectItem.getPrice());

            // Only drive types 1, 2 and 3 are passed on, as the strings "1", "2" and "3"; any
            // other value adds no drive_type extra.
            switch (selectItem.getDriveType()) {
                case 1:
                    intent.putExtra("drive_type", "1");
                    break;
                case 2:
                    intent.putExtra("drive_type", "2");
                    break;
                case 3:
                    intent.putExtra("drive_type", "3");
                    break;
            }
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_route);
        // Set before initData and before the first onResume, which checks it to skip a second
        // load.
        isCreat = true;
        this.initView();
        this.initData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isCreat)
            initData(false);
        isCreat = false;
        MobclickAgent.onResume(this); // 友盟统计
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); // 友盟统计
    }

    private void initView() {
        this.titleText = (TextView) findViewById(R.id.title_txt);
        titleText.setText(getResources().getString(R.string.title_search_route));

        // 返回按钮响应
        findViewById(R.id.title_back_btn).setOnClickListener(onBackClickListener);
        this.listView = (XListView) findViewById(R.id.listView);
        this.listView.setXListViewListener(this.listViewListener);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setPullRefreshEnable(true);// 设置此控件是否下拉刷新
        this.listView.setPullLoadEnable(false);

        mLlErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
        // Hidden until a successful answer comes back with no routes.
        mLlErrorLayout.setVisibility(View.GONE);
        mTvErrorText = (TextView) findViewById(R.id.error_text);

        this.infos = new ArrayList<RouteByLatLng>();
        this.adapter = new SearchRouteAdapter(infos, this);
        // The adapter keeps this same infos list, which the callback clears and refills in place.
        this.listView.setAdapter(this.adapter);
    }

    private void initData(boolean isShow) {
        Intent data = getIntent();
        // A missing extra reads as 0.
        double lat = data.getDoubleExtra("lat", 0), lng = data.getDoubleExtra("lon", 0);

        // A value of exactly 0 on either axis counts as no location: no request is sent and the
        // list keeps its rows.
        if (lat != 0 && lng != 0) {
            if (isShow) {
                progressDialog = ProgressDialogUtil.showProgressDialog(this, "正在请求数据...", true);
            }
            RouteGetByLatLngRequest request = new RouteGetByLatLngRequest(LitePaulUtils.getInstance().getUserInfo()
                    .getSessionId(), String.valueOf(lat), String.valueOf(lng));
            VolleyCenter.getVolley().addGetRequest(request,
                    new VolleyListenerImpl<RouteGetByLatLngResponse>(new RouteGetByLatLngResponse()) {
                        @Override
                        public void deleveryResponse(RouteGetByLatLngResponse response) {
                            // The dialog and the refresh header are reset before the result is
                            // checked, so they end even when the response is not successful.
                            ProgressDialogUtil.cancleProgressDialog(progressDialog);
                            listView.setRefreshTime(DataUtils.getData2());
                            listView.stopRefresh();
                            // A failed response changes neither the rows nor the error layout.
                            if (response.isSuccess()) {
                                // A non-empty result replaces the rows; an empty one clears them
                                // and shows the error layout.
                                if (response.getInfos().size() > 0) {
                                    mLlErrorLayout.setVisibility(View.GONE);
                                    infos.clear();
                                    infos.addAll(response.getInfos());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    infos.clear();
                                    adapter.notifyDataSetChanged();
                                    mLlErrorLayout.setVisibility(View.VISIBLE);
                                    mTvErrorText.setText("抱歉，没有搜到周边站点!");
                                }
                            }
                        }
                    });
        }
    }
}
