/*
 * Shows a paged list of driver codes fetched 20 rows at a time. onCreateView builds the views and
 * then calls initData; pull-to-refresh, load-more and the error retry button call it too, after
 * setting pageNo and isRequstMore. The callback then replaces or extends infoList, advances pageNo
 * and re-binds the adapter, or shows the error layout on failure.
 */
package com.dallavik.ebus.apax.ui.home;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.DriverCode;
import com.dallavik.ebus.apax.api.volley.request.TakeCodeRequest;
import com.dallavik.ebus.apax.api.volley.response.TakeCodeResponse;
import com.dallavik.ebus.apax.ui.adapter.DriverCodeAdapter;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.dallavik.ebus.apax.view.listivew.XListView;

import java.util.ArrayList;

public class TakeCodeFragment extends Fragment{
    private View parentView;
    private XListView listView;
    /**
     * Next page to request, starting at 1; reset to 1 on refresh and retry, and incremented only
     * after a successful response.
     */
    private int pageNo = 1;
    private ArrayList<DriverCode> infoList = new ArrayList<DriverCode>();
    /**
     * True when the next response should be appended to infoList instead of replacing it.
     */
    private boolean isRequstMore = false;
    /**
     * Row to scroll to after a load, the old list size; e.g. with 20 rows shown, load-more scrolls
     * to row 20.
     */
    private int selectItem = 0;
    private DriverCodeAdapter adapter;
    private LinearLayout mLlErrorLayout;
    private Button mBtnErrorBtn;
    private TextView mTvErroText;
    private Dialog dialog;

    private View.OnClickListener errorBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            pageNo = 1;
            isRequstMore = false;
            initData();
        }
    };

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            pageNo = 1;
            isRequstMore = false;
            initData();
        }

        @Override
        public void onLoadMore() {
            // pageNo is left alone because each success has already moved it to the next unfetched
            // page.
            isRequstMore = true;
            initData();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_take_code, container, false);
        initView();
        initData();
        return parentView;
    }

    /**
     * 初始化控件
     */
    private void initView(){
        listView = (XListView) parentView.findViewById(R.id.listView);
        listView.setXListViewListener(listViewListener);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        mLlErrorLayout = (LinearLayout) parentView.findViewById(R.id.error_layout);
        mBtnErrorBtn = (Button) parentView.findViewById(R.id.error_btn);
        mTvErroText = (TextView) parentView.findViewById(R.id.error_text);
        mBtnErrorBtn.setOnClickListener(errorBtnListener);

        // The adapter holds infoList itself, so it sees the later clear and addAll after
        // notifyDataSetChanged; it is attached to the list only on a successful response.
        adapter = new DriverCodeAdapter(infoList,getActivity());
    }

    /**
     * 请求数据
     */
    private void initData(){
        String sessionId = PaishengApplication.appInstance().getStringFromSharedPreferences("session_id");
        // Page size 20 must match the >= 20 check below that decides whether load-more stays
        // enabled.
        TakeCodeRequest driverCode = new TakeCodeRequest(sessionId,String.valueOf(pageNo),String.valueOf(20));
        dialog = ProgressDialogUtil.showProgressDialog(getActivity(), "正在为您请求数据",true);
        VolleyCenter.getVolley().addGetRequest(driverCode,new VolleyListenerImpl<TakeCodeResponse>(new TakeCodeResponse()){
            @Override
            public void deleveryResponse(TakeCodeResponse response) {
                ProgressDialogUtil.cancleProgressDialog(dialog);
                if(response.isSuccess()) {
                    mLlErrorLayout.setVisibility(View.GONE);
                    pageNo++;
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    // On a first load or refresh the old rows are dropped first; an empty first
                    // page shows the no-records message instead.
                    if (!isRequstMore){
                        infoList.clear();
                        if(response.getInfoList().size() == 0){
                            mLlErrorLayout.setVisibility(View.VISIBLE);
                            mTvErroText.setText("亲，您还没有行车记录哦");
                            mLlErrorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Taken before addAll, so it is the old size: 0 after a refresh, which scrolls
                    // to the top.
                    selectItem = infoList.size();
                    infoList.addAll(response.getInfoList());
                    // Fewer than 20 rows means the last page was reached, so load-more is turned
                    // off; a full page (also after a refresh) turns it on again.
                    listView.setPullLoadEnable(response.getInfoList().size() >= 20);
                    adapter.notifyDataSetChanged();
                    // Setting the adapter here is what first attaches it; setSelection then
                    // scrolls to the first new row.
                    listView.setAdapter(adapter);
                    listView.setSelection(selectItem);
                }else{
                    // Both loading states are stopped here too, and infoList keeps its earlier
                    // rows.
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    mLlErrorLayout.setVisibility(View.VISIBLE);
                    mTvErroText.setText("亲，您的网络不给力哦");
                    mBtnErrorBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
