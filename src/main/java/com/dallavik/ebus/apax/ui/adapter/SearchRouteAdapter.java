/*
 * Binds a list of nearby routes to rows that show the line-type icon, a follow-status icon,
 * distance (and price when close), and start, nearest and end stops with their times. Each route's
 * RouteByLatLng object is shared state: its joined flag drives the follow icon, and only the
 * network callbacks in doJoinLine and doExitLine change it. Tapping the follow icon switches the
 * icon at once and sends a join or exit request; an unsuccessful response switches the icon and
 * flag back. Tapping the row opens LineDetailActivity with the route's id, name, joined flag, car
 * number and drive type.
 */
package com.dallavik.ebus.apax.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.RouteByLatLng;
import com.dallavik.ebus.apax.api.volley.request.RouteExitRequest;
import com.dallavik.ebus.apax.api.volley.request.RouteJoinRequest;
import com.dallavik.ebus.apax.api.volley.response.RouteExitResponse;
import com.dallavik.ebus.apax.api.volley.response.RouteJoinResponse;
import com.dallavik.ebus.apax.ui.roadline.LineDetailActivity;
import com.dallavik.ebus.apax.utils.LitePaulUtils;

import java.util.ArrayList;

public class SearchRouteAdapter extends BaseAdapter {
	/**
	 * Rows read this list by position, and the adapter keeps the caller's reference, so the
	 * caller's list and this adapter see the same items.
	 */
	private ArrayList<RouteByLatLng> infos;
	private Context context;
	
	/**
	 * Caches a row's child views so that a recycled row skips the findViewById lookups; it is
	 * stored on the row with setTag.
	 */
	private class Holdler {
		private ImageView mIvIcLineType;
		private ImageView mIvJoinLineStatus;
		private TextView mTvDistance;
		private TextView mTvRouteName;
		private TextView mTvStartStopTime;
		private TextView mTvStartStopName;
		private TextView mTvPassStopTime;
		private TextView mTvPassStopName;
		private TextView mTvEndStopTime;
		private TextView mTvEndStopName;
		private LinearLayout mLlClickLl;
	}
	
	public SearchRouteAdapter(ArrayList<RouteByLatLng> infos, Context context) {
		this.infos = infos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return infos.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holdler holdler;
		
		// A new row is inflated only when the list has no recycled view to pass in; otherwise the
		// cached holder is read back from the tag.
		if (convertView == null) {
			
			holdler = new Holdler();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_route, null);
			holdler.mIvIcLineType = (ImageView) convertView.findViewById(R.id.ic_line_type);
			holdler.mIvJoinLineStatus = (ImageView) convertView.findViewById(R.id.join_line_status);
			holdler.mTvDistance = (TextView) convertView.findViewById(R.id.distance);
			holdler.mTvRouteName = (TextView) convertView.findViewById(R.id.route_name);
			holdler.mTvStartStopTime = (TextView) convertView.findViewById(R.id.start_stop_time);
			holdler.mTvStartStopName = (TextView) convertView.findViewById(R.id.start_stop_name);
			holdler.mTvPassStopTime = (TextView) convertView.findViewById(R.id.pass_stop_time);
			holdler.mTvPassStopName = (TextView) convertView.findViewById(R.id.pass_stop_name);
			holdler.mTvEndStopTime = (TextView) convertView.findViewById(R.id.end_stop_time);
			holdler.mTvEndStopName = (TextView) convertView.findViewById(R.id.end_stop_name);
			holdler.mLlClickLl = (LinearLayout) convertView.findViewById(R.id.click_ll);
			
			convertView.setTag(holdler);
		} else {
			holdler = (Holdler) convertView.getTag();
		}
		final RouteByLatLng info = infos.get(position);
		
		// Only drive types 1 to 3 set an icon; any other value leaves the image view as it is.
		switch (info.getDriveType()) {
		case 1: // 上班
			holdler.mIvIcLineType.setImageResource(R.drawable.goto_work_time);
			break;
		case 2: // 下班
			holdler.mIvIcLineType.setImageResource(R.drawable.goto_home_time);
			break;
		case 3: // 班车
			holdler.mIvIcLineType.setImageResource(R.drawable.goto_last_time);
			break;
		default:
			break;
		}
		if (info.isJoined()) {
			holdler.mIvJoinLineStatus.setImageResource(R.drawable.join_line_bg);
		} else {
			holdler.mIvJoinLineStatus.setImageResource(R.drawable.no_joinline_bg);
		}
		int distance = info.getDistance();
		// Below 999 the row shows price and metres, for example a price of 350 and a distance of
		// 420 give "￥3.5" in orange followed by "420 米". From 999 up it shows only kilometres, so
		// 1500 gives "1.5 千米" and 999 gives "0.999 千米".
		if (distance < 999) {
			
			holdler.mTvDistance.setText(Html.fromHtml("<font color=\"#ff9933\">￥" + info.getPrice() / 100.0 + "&nbsp;&nbsp;</font>" + distance + " 米"));
		} else {
			holdler.mTvDistance.setText((distance / 1000.0) + " 千米");
		}
		holdler.mTvRouteName.setText(info.getRouteName());
		holdler.mTvStartStopTime.setText(info.getSpTime());
		holdler.mTvStartStopName.setText("起点：" + info.getSpName());
		holdler.mTvPassStopTime.setText(info.getLpTime());
		holdler.mTvPassStopName.setText("最近站点：" + info.getLpName());
		holdler.mTvEndStopTime.setText(info.getEpTime());
		holdler.mTvEndStopName.setText("终点:" + info.getEpName());
		
		//加入关注
		holdler.mIvJoinLineStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The joined flag is read when the tap happens, not when the row was bound. The
				// icon changes before the request is sent, and the flag changes only when the
				// response arrives.
				if (info.isJoined()) {
					holdler.mIvJoinLineStatus.setImageResource(R.drawable.no_joinline_bg);
					doExitLine(info, holdler.mIvJoinLineStatus);
					
				} else {
					holdler.mIvJoinLineStatus.setImageResource(R.drawable.join_line_bg);
					doJoinLine(info, holdler.mIvJoinLineStatus);
					
				}
			}

			
		});
		//线路详情
		holdler.mLlClickLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The detail screen receives the route id, name, joined flag and car number under
				// these fixed extra keys.
				Intent intent = new Intent(context, LineDetailActivity.class);
				intent.putExtra("route_id", info.getRouteId());
				intent.putExtra("route_name", info.getRouteName());
				intent.putExtra("is_joined", info.isJoined());
				intent.putExtra("bus_num", info.getCarNum());
				// The drive type is sent as the string "1", "2" or "3". For any other value the
				// "drive_type" extra is left out.
				switch (info.getDriveType()) {
				case 1:
					intent.putExtra("drive_type", "1");
					break;
				case 2:
					intent.putExtra("drive_type", "2");
					break;
				case 3:
					intent.putExtra("drive_type", "3");
					break;

				default:
					break;
				}				
				context.startActivity(intent);
			}
		});	
		return convertView;
	
	}
	/**
	 * 加入关注逻辑
	 * @param info
	 * @param mIvJoinLine
	 */
	public void doJoinLine(final RouteByLatLng info, final ImageView mIvJoinLine) {
		// The request carries the session id of the stored user, the route id and the group id as
		// strings, and an empty final argument.
		RouteJoinRequest request = new RouteJoinRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(), String.valueOf(info.getRouteId()), String.valueOf(info.getGroupId()), "");
		
		VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<RouteJoinResponse>(new RouteJoinResponse()){

			@Override
			public void deleveryResponse(RouteJoinResponse response) {
				// A successful response sets the flag and shows a toast. Any other response puts
				// back the not-joined icon that the click replaced.
				if (response.isSuccess()) {
					info.setJoined(true);
					PaishengApplication.appInstance().showToast("关注成功");
				} else {
					mIvJoinLine.setImageResource(R.drawable.no_joinline_bg);
					info.setJoined(false);
				}
			}
			
		});
		
	}
	/**
	 * 取消关注
	 * @param info
	 * @param mIvJoinLine
	 */
	protected void doExitLine(final RouteByLatLng info, final ImageView mIvJoinLine) {
		// The exit request needs only the session id and the route id.
		RouteExitRequest request = new RouteExitRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(), String.valueOf(info.getRouteId()));
		
		VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<RouteExitResponse>(new RouteExitResponse()){

			@Override
			public void deleveryResponse(RouteExitResponse response) {
				// This mirrors the join callback: success clears the flag and shows a toast, while
				// an unsuccessful response puts back the joined icon and sets the flag again.
				if (response.isSuccess()) {
					info.setJoined(false);
					PaishengApplication.appInstance().showToast("取消关注成功");
				} else {
					mIvJoinLine.setImageResource(R.drawable.join_line_bg);
					info.setJoined(true);
				}
			}
			
		});
		
	}
}
