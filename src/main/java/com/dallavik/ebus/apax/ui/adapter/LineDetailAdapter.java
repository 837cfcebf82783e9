/*
 * Draws the stops of a line as a vertical timeline, one item_line_detail row per LineDetail. Each
 * bind sets the stop name and arrival time, hides the status bar above the first stop and below
 * the last, and shows an image marker when the stop has a non-empty image URL. When the first
 * stop's status is non-zero, the car markers, delay time and status colours are drawn from each
 * stop's status and from its neighbours' statuses. As a result, the car can appear on a stop or on
 * the segment between a status-2 stop and a following status-0 stop.
 */
package com.dallavik.ebus.apax.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.model.LineDetail;
import com.dallavik.ebus.apax.utils.DataUtils;

import java.util.ArrayList;

public class LineDetailAdapter extends BaseAdapter{

	private ArrayList<LineDetail> infoList = null;
	private Context mContext = null;


	public LineDetailAdapter(ArrayList<LineDetail> infoList, Context mContext) {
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

	/**
	 * getView also reads the items before and after position, so a row's look depends on its
	 * neighbours in the list and not only on its own item.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View courrentView, ViewGroup parent) {

		Holdler holdler = null;
		// With no view to recycle, the row is inflated and its views are cached in a Holdler kept
		// as the view tag, so reused rows skip findViewById.
		if(courrentView == null){
			holdler = new Holdler();
			courrentView = LayoutInflater.from(mContext)
					.inflate(R.layout.item_line_detail, null);
			holdler.mVLineCarBottom = courrentView.findViewById(R.id.line_car_bottom_view);
			holdler.mVLineCarTop = courrentView.findViewById(R.id.line_car_top_view);
			holdler.mVLineCarIcon = courrentView.findViewById(R.id.line_car_icon);
			holdler.mVLineCarIcon = courrentView.findViewById(R.id.line_car_icon);
			holdler.mTvYjArriveTime = (TextView)courrentView.findViewById(R.id.yj_arrive_time);
			holdler.mTvStopName = (TextView)courrentView.findViewById(R.id.stop_name);
			holdler.mTvArriveTime = (TextView)courrentView.findViewById(R.id.arrive_time);
			holdler.mTvStatusBottom = (TextView)courrentView.findViewById(R.id.status_bottom_txt);
			holdler.mTvStatusTop = (TextView)courrentView.findViewById(R.id.status_top_txt);
			holdler.mIvBusStatus = (ImageView)courrentView.findViewById(R.id.bus_status_icon);
			holdler.mIvHasImage = (ImageView)courrentView.findViewById(R.id.has_image);
			courrentView.setTag(holdler);
		}else{
			holdler = (Holdler)courrentView.getTag();
		}
		LineDetail info = infoList.get(position);

		holdler.mTvStopName.setText(info.getName());

		holdler.mTvArriveTime.setText(info.getArriveTime());

		// INVISIBLE keeps the bar's space so rows stay aligned; the first row hides its upper bar,
		// and the last row hides its lower bar below. With a one-item list, both bars are hidden.
		if(position == 0){
			holdler.mTvStatusTop.setVisibility(View.INVISIBLE);
		}else{
			holdler.mTvStatusTop.setVisibility(View.VISIBLE);
		}

		if(position == infoList.size()-1){
			holdler.mTvStatusBottom.setVisibility(View.INVISIBLE);
		}else{
			holdler.mTvStatusBottom.setVisibility(View.VISIBLE);
		}

		String imageUrl = info.getImageUrl();
		// A null URL and an empty URL both hide the image marker.
		if(imageUrl != null && imageUrl.length() > 0){
			holdler.mIvHasImage.setVisibility(View.VISIBLE);
		}else{
			holdler.mIvHasImage.setVisibility(View.GONE);
		}


		// The whole status block depends on the first stop's status: only when it is non-zero are
		// this row's three car markers reset to INVISIBLE and redrawn. Example: statuses [2, 2, 0]
		// give row 1 (status 2, next 0) the top car segment and row 2 (status 0, previous 2) the
		// bottom car segment.
		if(infoList.get(0).getStopStatus() != 0){

			holdler.mVLineCarIcon.setVisibility(View.INVISIBLE);
			holdler.mVLineCarTop.setVisibility(View.INVISIBLE);
			holdler.mVLineCarBottom.setVisibility(View.INVISIBLE);
			
			// The delay time is drawn in white when DataUtils.isStrNull reports it as empty, and
			// in the orange tone otherwise.
			if(DataUtils.isStrNull(info.getDelayTime())){
				holdler.mTvYjArriveTime.setTextColor(Color.parseColor("#ffffff"));
			}else{
				holdler.mTvYjArriveTime.setTextColor(Color.parseColor("#FFCC99"));
			}
			
			// An empty delay value is shown as the "--:--" placeholder through
			// DataUtils.nullStrToStr.
			holdler.mTvYjArriveTime.setText(DataUtils.nullStrToStr(info.getDelayTime(), "--:--"));

			// Status values other than 0, 1 and 2 match no case, so the car markers stay hidden
			// after the reset above.
			switch (info.getStopStatus()) {
			case 0:	
				holdler.mTvStatusBottom.setBackgroundColor(Color.parseColor("#99ffffff"));
				holdler.mIvBusStatus.setImageResource(R.drawable.zhandian_meidao);
				holdler.mTvStatusTop.setBackgroundColor(Color.parseColor("#99ffffff"));
				// A status-0 stop right after a status-2 stop shows the bottom car segment, gray
				// when isBusStop() is true; row 0 has no predecessor, so it skips the check.
				if(position != 0){
					if(infoList.get(position-1).getStopStatus() == 2){

						holdler.mVLineCarBottom.setVisibility(View.VISIBLE);
						if(info.isBusStop()){
							holdler.mVLineCarBottom.setBackgroundResource(R.drawable.line_car_bottom_gray);
						}else{
							holdler.mVLineCarBottom.setBackgroundResource(R.drawable.line_car_bottom);
						}
						
					}else{
						holdler.mVLineCarBottom.setVisibility(View.INVISIBLE);
					}
				}
				
				break;
			// Status 1 shows the car icon on this stop, on the gray background when isBusStop() and
			// on the normal one otherwise.
			case 1:
				holdler.mTvStatusBottom.setBackgroundColor(Color.parseColor("#99ffffff"));
				holdler.mIvBusStatus.setImageResource(R.drawable.line_isin_icon);
				holdler.mTvStatusTop.setBackgroundColor(Color.parseColor("#FFFFFF"));
				holdler.mVLineCarIcon.setVisibility(View.VISIBLE);
				if(info.isBusStop()){
					holdler.mVLineCarIcon.setBackgroundResource(R.drawable.line_car_icon_gray);
				}else{
					holdler.mVLineCarIcon.setBackgroundResource(R.drawable.line_car_icon);
				}
				break;
			case 2:
				holdler.mTvStatusBottom.setBackgroundColor(Color.parseColor("#FFFFFF"));
				holdler.mIvBusStatus.setImageResource(R.drawable.line_pass_icon);
				holdler.mTvStatusTop.setBackgroundColor(Color.parseColor("#FFFFFF"));
				// A status-2 stop that is not last shows the top car segment only when the next
				// stop has status 0; the last row has no next stop, so the car icon is drawn on
				// the stop itself instead.
				if(position != infoList.size()-1){
					if(infoList.get(position+1).getStopStatus() == 0){

						holdler.mVLineCarTop.setVisibility(View.VISIBLE);
						if(info.isBusStop()){
							holdler.mVLineCarTop.setBackgroundResource(R.drawable.line_car_top_gray);
						}else{
							holdler.mVLineCarTop.setBackgroundResource(R.drawable.line_car_top);
						}

					}else{
						holdler.mVLineCarTop.setVisibility(View.INVISIBLE);
					}
				}else{
					holdler.mVLineCarIcon.setVisibility(View.VISIBLE);
					if(info.isBusStop()){
						holdler.mVLineCarIcon.setBackgroundResource(R.drawable.line_car_icon_gray);
					}else{
						holdler.mVLineCarIcon.setBackgroundResource(R.drawable.line_car_icon);
					}
						
				}
				break;
			}
		}



		return courrentView;
	}

	/**
	 * Caches one row's views; the three plain View fields draw the car marker by having their
	 * background drawable swapped and their visibility toggled.
	 */
	class Holdler{
		private View mVLineCarTop;
		private View mVLineCarBottom;
		private View mVLineCarIcon;
		private TextView mTvYjArriveTime;
		private TextView mTvStopName;
		private TextView mTvArriveTime;
		private ImageView mIvBusStatus;
		private TextView mTvStatusBottom;
		private TextView mTvStatusTop;
		private ImageView mIvHasImage;
	}

}
