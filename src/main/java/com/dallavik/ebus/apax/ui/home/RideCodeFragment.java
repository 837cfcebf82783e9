/*
 * Lists the user's journeys from one server request, with pull-to-refresh and append-style
 * load-more, and opens a detail screen for a tapped entry. The tapped index is stored through
 * LitePaulUtils, and a later onResume copies the stored ride status onto that entry, then clears
 * both stored values. The onResume flag stops the first resume after view creation from applying a
 * stale index. The error layout shows the empty and failed states.
 */
package com.dallavik.ebus.apax.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.MyJourney;
import com.dallavik.ebus.apax.api.volley.request.MyJourneyRequest;
import com.dallavik.ebus.apax.api.volley.response.MyJourneyResponse;
import com.dallavik.ebus.apax.ui.MenuActivity;
import com.dallavik.ebus.apax.ui.adapter.DriverCodeAdapter;
import com.dallavik.ebus.apax.ui.ridecode.RideCodeDetailActivity;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.dallavik.ebus.apax.view.listivew.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 乘车码列表Fragment
 *
 */
public class RideCodeFragment extends Fragment {

    // 声明所有控件
    private XListView listView;
    private DriverCodeAdapter adapter;
    private Dialog dialog;
    private TextView mTvErroText;
    private LinearLayout mLlErrorLayout;
    private View parentView;
    /**
     * 获取当前加载的哪一页的数据
     */
    private int pageNo = 1;
    /**
     * Created with the fragment instance, not in initView; each initView wraps the same list in a
     * new adapter.
     */
    private ArrayList<MyJourney> infoList = new ArrayList<MyJourney>();
    /**
     * 标示当前请求的是否是更多
     */
    private boolean isRequstMore = false;
    /**
     * Assigned at the end of initView and used as the context for the detail intent.
     */
    private MenuActivity mContext;
    /**
     * False from view creation until the first onResume, which only sets it.
     */
    private boolean onResume;
    /**
     * Index where newly appended rows begin, e.g. 20 rows shown plus 15 received gives 20; it is
     * only written.
     */
    private int selectItem = 0;

    /**
     * Load-more sends the same request as a refresh; the reply is appended because isRequstMore is
     * true.
     */
    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            pageNo = 1;
            isRequstMore = false;
            initData(false);
        }

        @Override
        public void onLoadMore() {
            isRequstMore = true;
            initData(false);
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

            // List positions are one ahead of infoList, so i - 1 is the tapped journey and the
            // index stored below.
            MyJourney info = infoList.get(i - 1);

            Intent intent = new Intent(mContext, RideCodeDetailActivity.class);
            intent.putExtra("line_name", info.getRouteName());
            intent.putExtra("sr_id", info.getOrderId());
            intent.putExtra("ride_type", info.getRideType());

            // Read back in onResume to update this row's status.
            LitePaulUtils.getInstance().updateRideCodeItem(i - 1);

            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.fragment_ride_code, container, false);
        // Clears any stored index so an earlier tap is not applied to the new list.
        LitePaulUtils.getInstance().updateRideCodeItem(-1);

        // The first resume after this only arms the flag and skips the status update.
        onResume = false;

        initView();
        initData(true);
        return parentView;
    }

    private void initView() {

        listView = (XListView) parentView.findViewById(R.id.listView);
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setPullRefreshEnable(true);
        // Load-more starts off and is only ever set off in this class, at the check in the
        // response handler.
        listView.setPullLoadEnable(false);

        mLlErrorLayout = (LinearLayout) parentView.findViewById(R.id.error_layout);
        mTvErroText = (TextView) parentView.findViewById(R.id.error_text);

        adapter = new DriverCodeAdapter(infoList, getActivity());
        listView.setAdapter(adapter);
        mContext = (MenuActivity) getActivity();
    }

    /**
     * 初始化数据
     */
    private void initData(boolean isShow) {

        // The request carries only the session id.
        MyJourneyRequest request = new MyJourneyRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId());

        if (isShow) {
            dialog = ProgressDialogUtil.showProgressDialog(getActivity(), "正在为您请求数据", true);
        }

        VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<MyJourneyResponse>(new MyJourneyResponse()) {

            @Override
            public void deleveryResponse(MyJourneyResponse response) {
                ProgressDialogUtil.cancleProgressDialog(dialog);
                // Success hides the error layout first; an empty first page shows it again below
                // with the no-journey text.
                if (response.isSuccess()) {
                    // 表示数据请求成功后隐藏该控件
                    mLlErrorLayout.setVisibility(View.GONE);
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    listView.setRefreshTime(DataUtils.getData2());

                    // A refresh clears the list, so its reply replaces the rows instead of
                    // appending.
                    if (!isRequstMore) {
                        infoList.clear();

                        if (response.getInfos().size() == 0) {
                            mLlErrorLayout.setVisibility(View.VISIBLE);
                            mTvErroText.setText("亲，您还没有乘车记录哦~");
                            mLlErrorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Taken before addAll, so it is the position of the first new row.
                    selectItem = infoList.size();
                    infoList.addAll(response.getInfos());
                    // Fewer than 20 journeys, e.g. 8, turns load-more off.
                    if (response.getInfos().size() < 20) {
                        listView.setPullLoadEnable(false);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Failure stops the indicators, keeps the current rows and shows the network
                    // message.
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    mLlErrorLayout.setVisibility(View.VISIBLE);
                    mTvErroText.setText("亲，您的网络不给力哦");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RideCodeFragment");
        // 判断是否需要刷新
        if (onResume) {
            // The index stored by the item click, or -1 when no item was opened.
            int position = LitePaulUtils.getInstance().getUserInfo().getRideCodeItem();

            if (position != -1) {
                // The detail screen's status, stored through LitePaulUtils, is copied onto the
                // tapped row; the index must still lie within infoList.
                infoList.get(position).setOrderStatus(LitePaulUtils.getInstance().getUserInfo().getRideCodeStatus());
                adapter.notifyDataSetChanged();
            }
        }

        // From here on, resumes are returns from another screen and may apply a stored index.
        onResume = true;

        // Both stored values are reset on every resume so each tap's status is applied at most
        // once.
        LitePaulUtils.getInstance().updateRideCodeItem(-1);
        LitePaulUtils.getInstance().updateRideStatus("");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RideCodeFragment");
    }

}
