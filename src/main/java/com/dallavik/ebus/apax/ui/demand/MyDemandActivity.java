/*
 * Lists the demands the current user has submitted, fetched from the server with the stored
 * session id, and opens DemandDetailActivity for a tapped row. onCreate builds the list and its
 * adapter over the shared infos list, then runs the first fetch with a progress dialog.
 * Pull-to-refresh repeats the same fetch without the dialog. Each successful response replaces the
 * whole contents of infos and notifies the adapter.
 */
package com.dallavik.ebus.apax.ui.demand;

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
import com.dallavik.ebus.apax.api.volley.model.MyDemand;
import com.dallavik.ebus.apax.api.volley.request.MyDemandGetRequest;
import com.dallavik.ebus.apax.api.volley.response.MyDemandGetResponse;
import com.dallavik.ebus.apax.ui.adapter.MyDemandAdapter;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.dallavik.ebus.apax.view.listivew.XListView;

import java.util.ArrayList;

public class MyDemandActivity extends BaseActivity {

    private TextView titleText;
    private XListView listView;
    private Dialog progressDialog;

    private MyDemandAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place, so the adapter sees each
     * update after notifyDataSetChanged.
     */
    private ArrayList<MyDemand> infos;
    private LinearLayout mLlErrorLayout;
    private TextView mTvErrorText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_demand);
        initView();
        
        initData(true);
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.title_txt);
        titleText.setText(getResources().getString(R.string.title_my_demand));
        findViewById(R.id.title_back_btn).setOnClickListener(onBackClickListener);
        listView = (XListView) findViewById(R.id.listView);
        
        mLlErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
        mLlErrorLayout.setVisibility(View.GONE);
        mTvErrorText = (TextView) findViewById(R.id.error_text);
        
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setPullRefreshEnable(true);
        // Load-more is disabled; onLoadMore would run the same full fetch as onRefresh.
        listView.setPullLoadEnable(false);
        
        infos = new ArrayList<MyDemand>();
        adapter = new MyDemandAdapter(infos, MyDemandActivity.this, "list");
        listView.setAdapter(adapter);
        
    }
    
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(MyDemandActivity.this,DemandDetailActivity.class);
            Bundle bundle = new Bundle();
            // The position is reduced by one before indexing infos, so the first data row is taken
            // to sit at list position 1.
            bundle.putSerializable("demand", infos.get(position-1));
            intent.putExtras(bundle);
            // Tells the detail screen it was opened from the user's own list, so its sign-up
            // button shows as already registered.
            intent.putExtra("res", "mydemand");
            startActivity(intent);
        }
    };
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
    /**
     * isShow is true only for the first load from onCreate; refreshes pass false and rely on the
     * pull indicator instead of the dialog. A failed response dismisses the dialog and stops the
     * refresh but leaves the list and the error view unchanged.
     */
    private void initData(boolean isShow) {
        MyDemandGetRequest request = new MyDemandGetRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId());
        if(isShow){
            progressDialog = ProgressDialogUtil.showProgressDialog(this, "正在请求数据", true);
        }
        VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<MyDemandGetResponse>(new MyDemandGetResponse()) {

            @Override
            public void deleveryResponse(MyDemandGetResponse response) {
                ProgressDialogUtil.cancleProgressDialog(progressDialog);
                listView.stopRefresh();
                if(response.isSuccess()){
                    listView.setRefreshTime(DataUtils.getData2());
                    // An empty result clears the earlier rows and shows the message. getInfos()
                    // must not be null.
                    if(response.getInfos().size()>0){
                        mLlErrorLayout.setVisibility(View.GONE);
                        infos.clear();
                        infos.addAll(response.getInfos());
                        adapter.notifyDataSetChanged();
                    }else{
                        infos.clear();
                        adapter.notifyDataSetChanged();
                        mTvErrorText.setText("您还未提交过需求...");
                        mLlErrorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
