/*
 * Shows map POI search results in item_ditu_list rows, each holding the result name and its
 * address. getView recycles rows through a Holdler tag that caches the two TextViews, and getCount
 * follows the size of the list given to the constructor.
 */
package com.dallavik.ebus.apax.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.model.MapPoiSearchResult;

import java.util.ArrayList;

public class MapSearchAdapter extends BaseAdapter{

	private ArrayList<MapPoiSearchResult> infoList = null;
	private Context mContext = null;

	public MapSearchAdapter(ArrayList<MapPoiSearchResult> infoList, Context mContext) {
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
		Holdler holdler = null;
		// Inflates a new row only when none is recycled, then keeps its two TextViews in the tag.
		if(courrentView == null){
			courrentView = LayoutInflater.from(mContext).inflate(R.layout.item_ditu_list, null);
			holdler = new Holdler();

			holdler.mTvSearchResult = (TextView) courrentView.findViewById(R.id.search_result);
			holdler.mTvResultAddress = (TextView) courrentView.findViewById(R.id.result_address);
			courrentView.setTag(holdler);
		}else{
			holdler = (Holdler) courrentView.getTag();
		}
		
		// Both texts are set on every bind, so a recycled row never keeps the previous result's
		// name or address.
		holdler.mTvSearchResult.setText(infoList.get(position).getName());
		holdler.mTvResultAddress.setText(infoList.get(position).getAddr());
		return courrentView;
	}

	private class Holdler{
		private TextView mTvSearchResult;
		private TextView mTvResultAddress;
	}
}
