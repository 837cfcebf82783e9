/*
 * Shows a line's stops in order, each with its name and arrive time, plus connector texts above
 * and below. getView hides the top connector on the first row and the bottom one on the last row.
 * For three stops, row 0 lacks its top, row 2 lacks its bottom and row 1 shows both. A single stop
 * hides both.
 */
package com.dallavik.ebus.apax.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.model.LineDetail;

import java.util.ArrayList;

public class SearchLineDetailAdapter extends BaseAdapter{

	private ArrayList<LineDetail> infoList;
	private Context mContext;

	public SearchLineDetailAdapter(ArrayList<LineDetail> infoList, Context mContext) {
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
		// A new row is inflated and given a holder as its tag only when none is passed in. The tag
		// is then read the same way for new and recycled rows.
		if (courrentView == null) {
			courrentView = LayoutInflater.from(mContext).inflate(R.layout.item_search_line_detail, null);
			Holdler holdler = new Holdler();
			holdler.mTvStatusTopTxt = (TextView) courrentView.findViewById(R.id.status_top_txt);
			holdler.mTvStatusBottomTxt = (TextView) courrentView.findViewById(R.id.status_bottom_txt);
			holdler.mTvStopName = (TextView) courrentView.findViewById(R.id.stop_name);
			holdler.mTvArriveTime = (TextView) courrentView.findViewById(R.id.arrive_time);
			holdler.mTvYjArriveTime = (TextView) courrentView.findViewById(R.id.yj_arrive_time);
			// Hidden once at inflation; getView never shows it again.
			holdler.mTvYjArriveTime.setVisibility(View.GONE);
			courrentView.setTag(holdler);
		}
		
		Holdler holdler = (Holdler) courrentView.getTag();
		LineDetail info = infoList.get(position);
		holdler.mTvStopName.setText(info.getName());
		holdler.mTvArriveTime.setText(info.getArriveTime());
		
		if (position == 0) {
			holdler.mTvStatusTopTxt.setVisibility(View.INVISIBLE);	
		}else{
			holdler.mTvStatusTopTxt.setVisibility(View.VISIBLE);
		}
		
		// Both connector checks run for every row, so a recycled row always gets each connector's
		// visibility reset.
		if (position == infoList.size()-1) {
			holdler.mTvStatusBottomTxt.setVisibility(View.INVISIBLE);
		}else{
			holdler.mTvStatusBottomTxt.setVisibility(View.VISIBLE);
		}
		
		return courrentView;
	}
	
	class Holdler{
		private TextView mTvStatusTopTxt;
		private TextView mTvStatusBottomTxt;
		private TextView mTvStopName;
		private TextView mTvArriveTime;
		private TextView mTvYjArriveTime;
	}
}
