/*
 * Lists bus routes from one of two server queries: recommended routes, or a keyword search on the
 * text box. The isSearch flag chooses which query onResume and pull-to-refresh run, and isCreate
 * makes only the first load after creation show a blocking progress dialog. Each query's callback
 * refills the shared infoList in place and notifies the adapter that draws it. The tab and search
 * buttons set the flag, empty the list and fetch again; tapping a row opens LineDetailActivity
 * with that row's route fields.
 */
package com.dallavik.ebus.apax.ui.roadline;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.RoadLine;
import com.dallavik.ebus.apax.api.volley.request.RouteGetProposedRequest;
import com.dallavik.ebus.apax.api.volley.request.SearchLineRequest;
import com.dallavik.ebus.apax.api.volley.response.RouteGetProposedResponse;
import com.dallavik.ebus.apax.api.volley.response.SearchLineResponse;
import com.dallavik.ebus.apax.ui.adapter.SearchLineAdapter;
import com.dallavik.ebus.apax.ui.demand.BdDmMapActivity;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.ClearEditText;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.dallavik.ebus.apax.view.listivew.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchLineActivity extends BaseActivity implements View.OnClickListener {
    private XListView listView;
    private SearchLineAdapter adapter;
    private ClearEditText mTvSearchLocName;
    private TextView mTvRoadLine;
    private TextView mTvAllRoadLine;
    private TextView mTvTitleRightbtn;// 搜索
    private TextView mTvTitleRightEstBtn;// 地图
    private ImageView mTvTitleBack;
    private ArrayList<RoadLine> infoList;
    private Dialog progressDialog;

    /**
     * True after a search with non-empty text or after the all-routes tab, so refresh and resume
     * call searchData; false sends them to initData.
     */
    private boolean isSearch;
    /**
     * True only from onCreate until the end of the first onResume, so only that first load passes
     * isShow as true.
     */
    private boolean isCreate;

    /**
     * Pull-to-refresh repeats whichever query is active, without a dialog; onLoadMore does nothing
     * because pull-to-load is turned off in initView.
     */
    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            if (isSearch) {
                SearchLineActivity.this.searchData(false);
            } else {
                SearchLineActivity.this.initData(false);
            }
        }

        @Override
        public void onLoadMore() {}
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(SearchLineActivity.this, LineDetailActivity.class);
            // List positions are one ahead of infoList indexes: position 1 reads index 0, which
            // relies on exactly one row sitting before the data rows.
            RoadLine selectItem = infoList.get(position - 1);
            intent.putExtra("route_id", selectItem.getRouteId());
            intent.putExtra("route_name", selectItem.getRoadName());
            intent.putExtra("is_joined", selectItem.isJoinedState());
            intent.putExtra("bus_num", selectItem.getBusNo());
            intent.putExtra("price", selectItem.getPrice());
            // The work-line check runs first, so a route joined as both work and home line is sent
            // as "1"; a route joined as neither is sent as "3".
            if (selectItem.isJoinWorkLine())
                intent.putExtra("drive_type", "1");
            else if (selectItem.isJoinHomeLine())
                intent.putExtra("drive_type", "2");
            else
                intent.putExtra("drive_type", "3");
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_line);
        this.initView();
        // Both flags are set here because onResume always follows onCreate, so the first screen
        // shows recommended routes with the dialog.
        this.isSearch = false;
        this.isCreate = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, e.g. coming back from the detail screen, so the
        // list is reloaded each time.
        if (this.isSearch)
            this.searchData(this.isCreate);
        else
            this.initData(this.isCreate);

        // Cleared after the first load so later resumes reload silently.
        this.isCreate = false;
        MobclickAgent.onResume(this); // 友盟统计
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); // 友盟统计
    }

    private void initView() {
        this.mTvSearchLocName = (ClearEditText) findViewById(R.id.search_loc_name);
        this.mTvSearchLocName.setHint("请输入线路名/站点名");
        this.mTvTitleRightbtn = (TextView) findViewById(R.id.title_rightbtn);
        this.mTvRoadLine = (TextView) findViewById(R.id.road_line);
        this.mTvAllRoadLine = (TextView) findViewById(R.id.all_road_line);
        this.mTvTitleRightEstBtn = (TextView) findViewById(R.id.title_rightEstBtn);
        this.mTvTitleBack = (ImageView) findViewById(R.id.title_back_btn);

        this.mTvTitleRightEstBtn.setBackgroundResource(R.drawable.map_icon);
        this.listView = (XListView) findViewById(R.id.listView);
        this.listView.setXListViewListener(this.listViewListener);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setPullRefreshEnable(true);// 设置此控件是否下拉刷新
        this.listView.setPullLoadEnable(false);

        this.mTvTitleBack.setOnClickListener(onBackClickListener);
        this.mTvTitleRightbtn.setText("搜索");
        this.mTvTitleRightbtn.setOnClickListener(this);
        this.mTvAllRoadLine.setOnClickListener(this);
        this.mTvRoadLine.setOnClickListener(this);
        this.mTvTitleRightEstBtn.setOnClickListener(this);

        // This one list instance is given to the adapter and later mutated in place by both
        // callbacks; assigning a new list here would leave the adapter drawing the old one.
        this.infoList = new ArrayList<RoadLine>();
        this.adapter = new SearchLineAdapter(infoList, this);
        this.listView.setAdapter(this.adapter);
    }

    /**
     * 推荐线路
     */
    private void initData(boolean isShow) {
        // The session id comes from the stored user info. In the callback the dialog is dismissed
        // and the refresh header stopped and time-stamped before the result is checked, so they
        // end even on failure; a failed response leaves the current rows untouched.
        RouteGetProposedRequest request = new RouteGetProposedRequest(LitePaulUtils.getInstance().getUserInfo()
                .getSessionId());
        if (isShow) {
            this.progressDialog = ProgressDialogUtil.showProgressDialog(this, "正在获取数据...", true);
        }
        VolleyCenter.getVolley().addGetRequest(request,
                new VolleyListenerImpl<RouteGetProposedResponse>(new RouteGetProposedResponse()) {

                    @Override
                    public void deleveryResponse(RouteGetProposedResponse response) {
                        ProgressDialogUtil.cancleProgressDialog(progressDialog);
                        listView.stopRefresh();
                        listView.setRefreshTime(DataUtils.getData2());

                        if (response.isSuccess()) {
                            infoList.clear();
                            // A successful but empty answer still clears the old rows and then
                            // shows a toast.
                            if (response.getInfoList().size() == 0)
                                showToast("暂无推荐线路");
                            else
                                infoList.addAll(response.getInfoList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 搜索线路
     */
    private void searchData(boolean isShow) {
        // The keyword is the text box's current contents; after the all-routes tab that text is
        // empty, so the same request is sent with an empty keyword.
        SearchLineRequest request = new SearchLineRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(),
                mTvSearchLocName.getText().toString());
        if (isShow) {
            this.progressDialog = ProgressDialogUtil.showProgressDialog(this, "正在获取数据...", true);
        }
        VolleyCenter.getVolley().addGetRequest(request,
                new VolleyListenerImpl<SearchLineResponse>(new SearchLineResponse()) {

                    @Override
                    public void deleveryResponse(SearchLineResponse response) {
                        ProgressDialogUtil.cancleProgressDialog(progressDialog);
                        // Unlike initData, this callback does not update the refresh time shown in
                        // the list header.
                        listView.stopRefresh();

                        if (response.isSuccess()) {
                            infoList.clear();
                            if (response.getInfoList().size() == 0)
                                showToast("没有搜到相应路线，请切换关键词试试...");
                            else
                                infoList.addAll(response.getInfoList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_rightbtn: // 搜索
                // With an empty box the list is left as it is, but isSearch turns false, so later
                // refreshes and resumes run the recommended query.
                if (mTvSearchLocName.getText().toString().length() == 0) {
                    this.isSearch = false;
                    showToast("请输入线路名/站点名进行搜索");
                    mTvSearchLocName.requestFocus();
                } else {
                    this.isSearch = true;
                    // A keyword search belongs to neither tab, so both tab labels get the inactive
                    // colour.
                    this.mTvAllRoadLine.setTextColor(Color.parseColor("#ACACAC"));
                    this.mTvRoadLine.setTextColor(Color.parseColor("#ACACAC"));
                    // Clearing before the request keeps old rows off screen while waiting; setting
                    // the adapter again puts the list back at its start.
                    this.infoList.clear();
                    this.adapter.notifyDataSetChanged();
                    this.listView.setAdapter(this.adapter);
                    this.searchData(true);
                }
                break;
            case R.id.road_line: // 推荐线路
                // The recommended tab gets the active colour and the all-routes tab the inactive
                // one; the text box keeps whatever it holds.
                this.isSearch = false;
                this.mTvRoadLine.setTextColor(Color.parseColor("#3399ff"));
                this.mTvAllRoadLine.setTextColor(Color.parseColor("#ACACAC"));
                this.infoList.clear();
                this.adapter.notifyDataSetChanged();
                this.listView.setAdapter(this.adapter);
                this.initData(true);
                break;
            case R.id.all_road_line: // 全部线路
                // All routes is a search with the text box emptied first, so searchData sends an
                // empty keyword and later refreshes repeat it until the box is edited.
                this.isSearch = true;
                this.mTvSearchLocName.setText("");
                this.mTvAllRoadLine.setTextColor(Color.parseColor("#3399ff"));
                this.mTvRoadLine.setTextColor(Color.parseColor("#ACACAC"));
                this.infoList.clear();
                this.adapter.notifyDataSetChanged();
                this.listView.setAdapter(this.adapter);
                this.searchData(true);
                break;
            case R.id.title_rightEstBtn:
                // Opens the map screen and passes "search" under the "res" extra.
                Intent intent = new Intent(SearchLineActivity.this, BdDmMapActivity.class);
                intent.putExtra("res", "search");
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns the on-screen row view when pos falls in the visible range, otherwise a fresh view
     * from the adapter with no recycled view. Example: first visible position 5 and 4 children
     * give range 5 to 8; pos 7 gives child index 2, while pos 10 asks the adapter for a fresh
     * view.
     */
    public View getViewByPosition(int pos, XListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        View childAt;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            childAt = listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            childAt = listView.getChildAt(childIndex);
        }

        return childAt;
    }
}
