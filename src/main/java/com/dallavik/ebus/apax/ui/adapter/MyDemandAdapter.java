/*
 * Shows the user's demands as list rows, each with its applicant count, times, start and end
 * points and distance. When the adapter is built with the name "similar", each row also gets a
 * sign-up button. getView fills a cached view holder from the MyDemand at the position. A tap on
 * an unvoted row's button calls doVote, which sends the vote request and shows a toast with the
 * server's answer.
 */
package com.dallavik.ebus.apax.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.MyDemand;
import com.dallavik.ebus.apax.api.volley.request.DemandVoteRequest;
import com.dallavik.ebus.apax.api.volley.response.DemandVoteResponse;
import com.dallavik.ebus.apax.utils.LitePaulUtils;

import java.util.ArrayList;

public class MyDemandAdapter  extends BaseAdapter{

	private ArrayList<MyDemand> infos;
	private Context mContext;
	private String resActivityName;
	
	/**
	 * resActivityName decides whether the sign-up button is bound; infos is read directly, so
	 * changes to that list appear after the list is redrawn.
	 */
	public MyDemandAdapter(ArrayList<MyDemand> infos, Context mContext,String resActivityName) {
		super();
		this.infos = infos;
		this.mContext = mContext;
		this.resActivityName = resActivityName;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		// Rows are recycled: a new view is inflated and its holder stored as the tag only when
		// currentView is null; otherwise the earlier holder is reused.
		Holdler hodler;
		if (currentView == null) {
			currentView = LayoutInflater.from(mContext).inflate(R.layout.item_my_demand, null);
			hodler = new Holdler();
			hodler.mTvApplayDemand = (TextView) currentView.findViewById(R.id.applay_demand);
			hodler.mTvApplyCount = (TextView) currentView.findViewById(R.id.apply_count);
			hodler.mTvStartTime = (TextView) currentView.findViewById(R.id.start_time);
			hodler.mTvDistance = (TextView) currentView.findViewById(R.id.distance);
			hodler.mTvEndAddr = (TextView) currentView.findViewById(R.id.end_addr);
			hodler.mTvStartAddr = (TextView) currentView.findViewById(R.id.start_addr);
			hodler.mTvEndTime = (TextView) currentView.findViewById(R.id.end_time);
			currentView.setTag(hodler);
		} else {
			hodler = (Holdler) currentView.getTag();
		}
		final MyDemand info = infos.get(position);
		hodler.mTvApplyCount.setText(info.getApplyCount()+"人报名");
		hodler.mTvStartTime.setText(info.getStartTime());
		// Distances under 999 are shown as they are with "m", and the rest are divided by 1000.0
		// with "km": 500 gives "500m", 1500 gives "1.5km", 999 gives "0.999km".
		if (info.getDistance()<999) {
			hodler.mTvDistance.setText(info.getDistance() + "m");
		}else {
			hodler.mTvDistance.setText(info.getDistance()/1000.0 + "km");
		}
		hodler.mTvEndAddr.setText("终点：" + info.getEndAddr());
		hodler.mTvStartAddr.setText("起点：" + info.getStartAddr());
		hodler.mTvEndTime.setText(info.getEndTime());
		
		// For any other resActivityName the button's look and listener are not set here.
		if ("similar".equals(resActivityName)) {
			if (!info.isVote()) {
				hodler.mTvApplayDemand.setBackgroundColor(Color.parseColor("#6AC265"));
				hodler.mTvApplayDemand.setText("报名");
				// A final copy of the holder is needed because hodler is assigned in two branches
				// and the anonymous listener can only capture a final variable.
				final Holdler holder = hodler;
				// Tapping sends the vote, marks the demand voted and switches the button to the voted
				// look at once, with no handler left. The response handler only shows a toast.
				hodler.mTvApplayDemand.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						doVote(info);
						info.setVote(true);
						holder.mTvApplayDemand.setBackgroundResource(R.drawable.demand_bm);
						holder.mTvApplayDemand.setText("");
						holder.mTvApplayDemand.setOnClickListener(null);
					}

				});
			} else {
				hodler.mTvApplayDemand.setBackgroundResource(R.drawable.demand_bm);
				hodler.mTvApplayDemand.setText("");
				hodler.mTvApplayDemand.setOnClickListener(null);
			}
		}
		return currentView;
	}

	/**
	 * Sends the vote as a GET request, with the stored user's session id and the demand id as a
	 * string. The response only picks a toast: voteStatu 1 gives the success message and any other
	 * value gives the already-signed-up message. Nothing is shown when isSuccess is false, and
	 * info is never changed here.
	 */
	protected void doVote(final MyDemand info) {
		DemandVoteRequest request = new DemandVoteRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(),String.valueOf(info.getDemandId()));
		VolleyCenter.getVolley().addGetRequest(request,new VolleyListenerImpl<DemandVoteResponse>(new DemandVoteResponse()){
					@Override
					public void deleveryResponse(DemandVoteResponse response) {
						if (response.isSuccess()) {
							if (response.getVoteStatu() == 1) {
								PaishengApplication.appInstance().showToast("报名成功");
							}else{
								PaishengApplication.appInstance().showToast("您已经报名了，不可重复报名");
							}
						}
					}
		});
	}
	
	/**
	 * Holds the row's views, found once at inflation, so recycled rows skip findViewById.
	 */
	private class Holdler{
		private TextView mTvApplayDemand;
		private TextView mTvApplyCount;
		private TextView mTvStartTime;
		private TextView mTvDistance;
		private TextView mTvEndAddr;
		private TextView mTvStartAddr;
		private TextView mTvEndTime;
	}
	
}
