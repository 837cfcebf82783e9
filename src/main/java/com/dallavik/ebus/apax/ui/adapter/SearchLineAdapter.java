/*
 * Lists bus road lines with name, endpoints, two time columns, price and a follow icon. getView
 * fills a cached holder from the RoadLine at the position. It picks the times from the line's
 * work, home and late flags. Tapping the icon flips it at once and calls doExitLine or doJoinLine.
 * Those methods set the line's joined flag on success, or put the icon and flag back on failure.
 * The icon last tapped is kept in clickJoinStatus so setImageResouce can change it later.
 */
package com.dallavik.ebus.apax.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.RoadLine;
import com.dallavik.ebus.apax.api.volley.request.RouteExitRequest;
import com.dallavik.ebus.apax.api.volley.request.RouteJoinRequest;
import com.dallavik.ebus.apax.api.volley.response.RouteExitResponse;
import com.dallavik.ebus.apax.api.volley.response.RouteJoinResponse;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;

import java.util.ArrayList;

public class SearchLineAdapter extends BaseAdapter{

	/**
	 * No code in this class assigns these, so getPageCase and getPageSize return 0.
	 */
	private int pageCase = 0;
	private int pageSize = 0;
	private ArrayList<RoadLine> infoList;
	private Context mContext;
	/**
	 * Set on each icon tap; null until the first tap.
	 */
	private ImageView clickJoinStatus;
	
	public SearchLineAdapter(ArrayList<RoadLine> infoList, Context mContext) {
		super();
		this.infoList = infoList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return infoList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View courrentView, ViewGroup parent) {
		Holdler holdler;
		if (courrentView == null) {
			courrentView = LayoutInflater.from(mContext).inflate(R.layout.item_search_line, null);
			holdler = new Holdler();
			holdler.mTvRoadName = (TextView) courrentView.findViewById(R.id.road_name);
			holdler.mTvStartAddr = (TextView) courrentView.findViewById(R.id.start_addr);
			holdler.mTvArriveAddr = (TextView) courrentView.findViewById(R.id.arrive_addr);
			
			holdler.mTvWorkTime = (TextView) courrentView.findViewById(R.id.work_time);
			holdler.mTvHomeTime = (TextView) courrentView.findViewById(R.id.home_time);
			holdler.mTvPrice = (TextView) courrentView.findViewById(R.id.price);
			holdler.mIvJoinLine = (ImageView) courrentView.findViewById(R.id.join_line_image);
			holdler.mIvImageWork = (ImageView) courrentView.findViewById(R.id.image_work);
			holdler.mIvImageHome = (ImageView) courrentView.findViewById(R.id.image_home);
			holdler.mIvImageLate = (ImageView) courrentView.findViewById(R.id.image_late);
			holdler.mRlFirstLine = (RelativeLayout) courrentView.findViewById(R.id.first_line);
			courrentView.setTag(holdler);
		} else {
			holdler = (Holdler) courrentView.getTag();
		}
		
		final RoadLine info = infoList.get(position);
		
		holdler.mTvRoadName.setText(info.getRoadName());
		holdler.mTvStartAddr.setText(info.getStartAddr());
		holdler.mTvArriveAddr.setText(info.getArriveAddr());
		// These are the default times; each flag below that is true overwrites them in the order
		// work, home, late, so the last true flag wins. With both work and late set, the late
		// line's start and arrive times are shown.
		holdler.mTvWorkTime.setText(DataUtils.nullStrToStr(info.getArriveTime(), "--"));
		holdler.mTvHomeTime.setText(DataUtils.nullStrToStr(info.getStartTime(), "--"));
		// Price is divided by 100.0 for display: 1250 shows as "￥12.5".
		holdler.mTvPrice.setText("￥" + info.getPrice()/100.0);
		
		if (info.isJoinedState()) {
			holdler.mIvJoinLine.setImageResource(R.drawable.join_line_bg);
		}else{
			holdler.mIvJoinLine.setImageResource(R.drawable.no_joinline_bg);
		}
		
		
		if (info.isJoinWorkLine()) {
			holdler.mIvImageWork.setVisibility(View.VISIBLE);
			holdler.mTvWorkTime.setText(DataUtils.nullStrToStr(info.getStartTime(), "--"));
			holdler.mTvHomeTime.setText(DataUtils.nullStrToStr(info.getWorkArriveTime(), "--"));
		}else{
			holdler.mIvImageWork.setVisibility(View.GONE);
		}
		
		if (info.isJoinHomeLine()) {
			holdler.mTvWorkTime.setText(DataUtils.nullStrToStr(info.getArriveTime(), "--"));
			holdler.mTvHomeTime.setText(DataUtils.nullStrToStr(info.getHomeArriveTime(), "--"));
			holdler.mIvImageHome.setVisibility(View.VISIBLE);
		}else{
			holdler.mIvImageHome.setVisibility(View.GONE);
		}
		
		if (info.isJoinLastLine()) {
			holdler.mIvImageLate.setVisibility(View.VISIBLE);
			holdler.mTvWorkTime.setText(DataUtils.nullStrToStr(info.getOverStartTime(), "--"));
			holdler.mTvHomeTime.setText(DataUtils.nullStrToStr(info.getOverArriveTime(), "--"));
		}else{
			holdler.mIvImageLate.setVisibility(View.GONE);
		}
		
		final Holdler clickHolder = holdler; 
		// The listener is set again on every bind, so it captures this position's RoadLine rather
		// than one from a recycled row.
		clickHolder.mIvJoinLine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon changes before the request is sent; the joined flag itself only changes
				// in the response handlers.
				clickJoinStatus = clickHolder.mIvJoinLine;
				if (info.isJoinedState()) {
					clickHolder.mIvJoinLine.setImageResource(R.drawable.no_joinline_bg);
					doExitLine(info,clickHolder.mIvJoinLine);
				}else{
					clickHolder.mIvJoinLine.setImageResource(R.drawable.join_line_bg);
					doJoinLine(info,clickHolder.mIvJoinLine);
				}
			}

		});
		
		// Clears any click listener on the first_line layout.
		holdler.mRlFirstLine.setOnClickListener(null);
		
		return courrentView;
	}

	/**
	 * Sends the unfollow request with the session id and route id. On success the line is marked
	 * not joined and a toast is shown. Otherwise the joined icon and the joined flag are put back,
	 * undoing the change made at tap time.
	 */
	protected void doExitLine(final RoadLine info,final ImageView mIvJoinLine) {
		RouteExitRequest request = new RouteExitRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(), String.valueOf(info.getRouteId()));
		VolleyCenter.getVolley().addGetRequest(request,new VolleyListenerImpl<RouteExitResponse>(new RouteExitResponse()){
			@Override
			public void deleveryResponse(RouteExitResponse response) {
				if (response.isSuccess()) {
					info.setJoinedState(false);
					PaishengApplication.appInstance().showToast("取消关注成功");
				}else{
					mIvJoinLine.setImageResource(R.drawable.join_line_bg);
					info.setJoinedState(true);
				}
			}
		});
	}

	/**
	 * Sends the follow request with the session id, route id, group id and an empty last argument.
	 * On success the line is marked joined and a toast is shown. Otherwise the not-joined icon and
	 * flag are restored.
	 */
	public void doJoinLine(final RoadLine info, final ImageView mIvJoinLine) {
		RouteJoinRequest request = new RouteJoinRequest(LitePaulUtils.getInstance().getUserInfo()
				.getSessionId(), String.valueOf(info.getRouteId()), String.valueOf(info
				.getGroupId()), "");
		VolleyCenter.getVolley().addGetRequest(request,new VolleyListenerImpl<RouteJoinResponse>(new RouteJoinResponse()){
					@Override
					public void deleveryResponse(RouteJoinResponse response) {
						if (response.isSuccess()) {
							info.setJoinedState(true);
							PaishengApplication.appInstance().showToast("关注成功");
						}else{
							mIvJoinLine.setImageResource(R.drawable.no_joinline_bg);
							info.setJoinedState(false);
						}
					}
		});
	}

	class Holdler{
		private TextView mTvRoadName;
		private TextView mTvStartAddr;
		private TextView mTvArriveAddr;
		private TextView mTvWorkTime;
		private TextView mTvHomeTime;
		private TextView mTvPrice;
		private ImageView mIvJoinLine;
		private ImageView mIvImageWork;
		private ImageView mIvImageHome;
		private ImageView mIvImageLate;
		private RelativeLayout mRlFirstLine;
	}
	
	public int getPageCase() {
		return pageCase;
	}
	
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Changes the image of the icon last tapped; it needs at least one tap first, since
	 * clickJoinStatus is null until then.
	 */
	public void setImageResouce(int joinLineBg) {
		clickJoinStatus.setImageResource(joinLineBg);
	}
}
