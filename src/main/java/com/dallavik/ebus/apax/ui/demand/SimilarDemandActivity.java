/*
 * Shows a list of demands similar to a route given by the caller, and opens the detail screen for
 * the row that is tapped. onCreate builds the views before initData runs, so the server reply can
 * fill the infos list that the adapter already wraps. The coordinates and both times come only
 * from the launching Intent's extras, so the caller must put them there before starting this
 * screen.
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
import com.dallavik.ebus.apax.api.volley.request.SimilarDemandRequest;
import com.dallavik.ebus.apax.api.volley.response.SimilarDemandResponse;
import com.dallavik.ebus.apax.ui.adapter.MyDemandAdapter;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.dallavik.ebus.apax.view.listivew.XListView;

import java.util.ArrayList;

public class SimilarDemandActivity extends BaseActivity{

	private TextView mTvTitleText;
	private XListView listView;
	/**
	 * The adapter holds this same list. The reply handler changes its contents instead of
	 * replacing the list, which is why notifyDataSetChanged is enough to redraw.
	 */
	private ArrayList<MyDemand> infos;
	private MyDemandAdapter adapter;
	private Dialog progressDialog;

	private LinearLayout mLlerrorLayout;
	private TextView mTvErrorText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_demand);
		
		initView();
		initData();
	}

	private void initView() {
		mTvTitleText = (TextView) findViewById(R.id.title_txt);
		mTvTitleText.setText(getResources().getString(R.string.title_similar_demand));
		findViewById(R.id.title_back_btn).setOnClickListener(onBackClickListener);
		listView = (XListView) findViewById(R.id.listView);
		infos = new ArrayList<MyDemand>();
		// The same "similar" tag is sent again as the res extra when a row opens its detail
		// screen.
		adapter = new MyDemandAdapter(infos, this,"similar");
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(onItemClickListener);
		
		// With both pull gestures off, the list loads once, in initData, and never refreshes or
		// pages.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		

		mLlerrorLayout = (LinearLayout) findViewById(R.id.error_layout);
		// Stays hidden until a successful reply comes back with zero items.
		mLlerrorLayout.setVisibility(View.GONE);
		mTvErrorText = (TextView) findViewById(R.id.error_text);
	}
	
	private void initData(){
		Intent data = getIntent();
		// A missing coordinate extra reads as 0 and is sent as "0.0". A missing time extra arrives
		// as null. The session id is read from the stored user info.
		SimilarDemandRequest request = new SimilarDemandRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(),
				String.valueOf(data.getDoubleExtra("startLat", 0)), 
				String.valueOf(data.getDoubleExtra("startLon", 0)),
				String.valueOf(data.getDoubleExtra("endLat", 0)), 
				String.valueOf(data.getDoubleExtra("endLon", 0)),
				data.getStringExtra("start_time"), 
				data.getStringExtra("end_time"));
		progressDialog = ProgressDialogUtil.showProgressDialog(SimilarDemandActivity.this, "正在请求数据...", true);

		VolleyCenter.getVolley().addGetRequest(request,
				new VolleyListenerImpl<SimilarDemandResponse>(new SimilarDemandResponse()) {

					@Override
					public void deleveryResponse(SimilarDemandResponse response) {
						// The dialog is closed before any branch runs, so it also goes away on a
						// failed reply, which changes nothing else on screen.
						ProgressDialogUtil.cancleProgressDialog(progressDialog);
						if (response.isSuccess()) {
							listView.setRefreshTime(DataUtils.getData2());
							// An empty successful reply shows the error panel instead and leaves
							// any earlier rows in place.
							if (response.getInfos().size()>0) {
								infos.clear();
								infos.addAll(response.getInfos());
								adapter.notifyDataSetChanged();
								mLlerrorLayout.setVisibility(View.GONE);
							} else {
								
								mLlerrorLayout.setVisibility(View.VISIBLE);
								mTvErrorText.setText("没有相似的需求...");		
							}
						}
					}
				});
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(SimilarDemandActivity.this, DemandDetailActivity.class);
			Bundle bundle = new Bundle();
			// Subtracting one maps the clicked row onto infos, so position 1 opens infos.get(0).
			bundle.putSerializable("demand", infos.get(position - 1));
			intent.putExtras(bundle);
			intent.putExtra("res", "similar");
			startActivity(intent);
		}


	};
	

}
