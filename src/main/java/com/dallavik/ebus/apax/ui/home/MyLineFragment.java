/*
 * Shows the lines the user has joined: the locally cached rows appear first, then a server request
 * replaces both the visible list and the cache. onCreateView builds the views and loads with the
 * cache shown. Every later onResume reloads the same way, and the isonCreat flag skips the resume
 * that directly follows creation. Pull gestures reload from the server only. The join button opens
 * line search or a profile prompt, and the public doExitLine leaves a line on the server before
 * updating the list, the cache and the host activity.
 */
package com.dallavik.ebus.apax.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.MyJoinedLine;
import com.dallavik.ebus.apax.api.volley.request.DriverRoadLineRequest;
import com.dallavik.ebus.apax.api.volley.request.RouteExitRequest;
import com.dallavik.ebus.apax.api.volley.response.DriverRoadLineResponse;
import com.dallavik.ebus.apax.api.volley.response.RouteExitResponse;
import com.dallavik.ebus.apax.ui.MenuActivity;
import com.dallavik.ebus.apax.ui.PromptDialog;
import com.dallavik.ebus.apax.ui.adapter.LineListAdapter;
import com.dallavik.ebus.apax.ui.percenalcenter.RegistInfoSetActivity;
import com.dallavik.ebus.apax.ui.roadline.SearchLineActivity;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.dallavik.ebus.apax.view.listivew.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 * 我加入的线路Fragment
 *
 */
public class MyLineFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast in onCreate; attaching this fragment to any other activity type throws
     * ClassCastException there.
     */
    private MenuActivity mContext;
    /**
     * Holds the dialog of the latest request that opened one; each response callback cancels
     * whatever this field holds when the reply arrives.
     */
    private Dialog progressDialog;
    /**
     * Shared with the adapter and only changed in place followed by notifyDataSetChanged, so it
     * must not be replaced by a new list after initView.
     */
    private ArrayList<MyJoinedLine> infoList;
    private LineListAdapter adapter;
    private RelativeLayout mRlNoLineError;
    /**
     * Kept in a field so the anonymous button listeners can dismiss the dialog they belong to.
     */
    private PromptDialog promptDialog;

    /**
     * 是否onCreat
     */
    private boolean isonCreat;
    private XListView listView;
    /**
     * The view this instance inflated in onCreateView; initView and the callbacks use it.
     */
    private View parentView;

    /**
     * Refresh and load-more both call initData(false): no cache read and no progress dialog, only
     * the network request.
     */
    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            initData(false);
        }

        @Override
        public void onLoadMore() {
            initData(false);
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mContext = (MenuActivity) getActivity();
        // Set here so the onResume that follows creation does not repeat the load onCreateView
        // already started.
        isonCreat = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_my_line, container, false);
        // initView must run before initData, which uses infoList, adapter and mRlNoLineError.
        initView();
        initData(true);
        return parentView;
    }

    private void initView() {

        mRlNoLineError = (RelativeLayout) parentView.findViewById(R.id.no_line_error);
        parentView.findViewById(R.id.join_line).setOnClickListener(this);

        listView = (XListView) parentView.findViewById(R.id.listView);
        listView.setXListViewListener(listViewListener);
        listView.setPullRefreshEnable(true);
        // Load-more starts off; the response handler below only ever turns it off.
        listView.setPullLoadEnable(false);

        infoList = new ArrayList<MyJoinedLine>();
        adapter = new LineListAdapter(infoList, mContext);
        listView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only resumes after the first one reload, for example when returning from the search
        // screen.
        if (!isonCreat) {
            initData(true);
        }
        isonCreat = false;
        MobclickAgent.onPageStart("MyLineFragment");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyLineFragment");
    }

    /**
     * 获取加入的线路的数据
     */
    private void initData(boolean isShow) {

        // 获取数据库中缓存的数据
        if (isShow) {

            infoList.clear();
            // Fills the list from all stored MyJoinedLine rows so something shows before the
            // network reply.
            infoList.addAll(DataSupport.findAll(MyJoinedLine.class));
            adapter.notifyDataSetChanged();
            if (infoList.size() > 0) {
                mRlNoLineError.setVisibility(View.GONE);
            } else {
                mRlNoLineError.setVisibility(View.VISIBLE);
            }
        }

        DriverRoadLineRequest roadline = new DriverRoadLineRequest(LitePaulUtils.getInstance().getUserInfo()
                .getSessionId());
        // The dialog appears only on a shown load with an empty cache, e.g. a first launch; with
        // cached rows the list is already visible and the update is silent.
        if (infoList.size() == 0 && isShow) {
            progressDialog = ProgressDialogUtil.showProgressDialog(mContext, "正在为您请求数据", true);
        }

        // 发送网络请求更新本地缓存信息
        VolleyCenter.getVolley().addGetRequest(roadline,
                new VolleyListenerImpl<DriverRoadLineResponse>(new DriverRoadLineResponse()) {

                    @Override
                    public void deleveryResponse(DriverRoadLineResponse response) {
                        // Dialog and pull indicators are stopped before the success check, so a
                        // failed reply also ends them while leaving list and cache as they were.
                        ProgressDialogUtil.cancleProgressDialog(progressDialog);
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        if (response.isSuccess()) {
                            listView.setRefreshTime(DataUtils.getData2());
                            // The cache is wiped only on success and refilled below, so lines
                            // removed on the server do not survive locally.
                            DataSupport.deleteAll(MyJoinedLine.class);
                            // A reply under 20 items turns load-more off, e.g. 7 lines; 20 or more
                            // leaves the setting unchanged.
                            if (response.getInfoList().size() < 20) {
                                listView.setPullLoadEnable(false);
                            }
                            infoList.clear();
                            infoList.addAll(response.getInfoList());
                            if (infoList.size() > 0) {
                                mRlNoLineError.setVisibility(View.GONE);
                            } else {
                                mRlNoLineError.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            // 将新的数据保存
                            DataSupport.saveAll(infoList);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.join_line:
                // Searching for lines requires the company field of the stored user info to be
                // set; otherwise a prompt offers the profile screen.
                if (LitePaulUtils.getInstance().getUserInfo().isSetCompany()) {
                    Intent intent = new Intent(mContext, SearchLineActivity.class);
                    startActivity(intent);
                } else {
                    // The first listener opens the profile screen and dismisses the prompt; the
                    // second only dismisses it.
                    promptDialog = new PromptDialog(mContext, "提示", "亲，完善个人资料后才能搜索线路哦~", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent mIntent = new Intent(mContext, RegistInfoSetActivity.class);
                            startActivity(mIntent);
                            promptDialog.dismiss();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            promptDialog.dismiss();
                        }
                    });
                    promptDialog.show();
                }
                break;
        }
    }

    /**
     * 取消线路
     *
     * @param info
     */
    public void doExitLine(final MyJoinedLine info) {

        // The request carries the session id and the route id as a string.
        RouteExitRequest request = new RouteExitRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(),
                String.valueOf(info.getRouteId()));
        progressDialog = ProgressDialogUtil.showProgressDialog(mContext, "正在取消关注...", true);
        VolleyCenter.getVolley().addGetRequest(request,
                new VolleyListenerImpl<RouteExitResponse>(new RouteExitResponse()) {

                    @Override
                    public void deleveryResponse(RouteExitResponse response) {
                        ProgressDialogUtil.cancleProgressDialog(progressDialog);
                        if (response.isSuccess()) {
                            // ArrayList.remove(Object) drops the first element equal to info; if
                            // none matches, the list stays as it was.
                            infoList.remove(info);
                            mContext.setInfoList(infoList);
                            adapter.notifyDataSetChanged();

                            // Only showing is needed here, since removing an item cannot make an
                            // empty list non-empty.
                            if (infoList.size() <= 0) {
                                mRlNoLineError.setVisibility(View.VISIBLE);
                            }
                            // 清除所有的本地数据
                            DataSupport.deleteAll(MyJoinedLine.class);
                            // Rewriting the cache after the wipe keeps it equal to the list on
                            // screen, e.g. three lines minus one exited leaves two stored rows.
                            DataSupport.saveAll(infoList);
                            // Lets the host activity update its message count after the exit.
                            mContext.getRestMsgCount();

                        }
                    }
                });
    }

}
