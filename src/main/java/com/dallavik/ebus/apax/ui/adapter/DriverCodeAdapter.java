/*
 * Binds a list of MyJourney records to rows inflated from item_driver_cord. getView reuses a
 * recycled row when one is passed in and reads its cached views from the Holdler tag; otherwise it
 * inflates a new row and stores a fresh Holdler on it. Each bind fills the route, the stops and
 * the car number. It then picks the badge and time line by ride type, and shows the top text only
 * on the first row. The list given to the constructor is kept as the same reference, so its
 * current size and order drive getCount and getView.
 */
package com.dallavik.ebus.apax.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.model.MyJourney;

import java.util.ArrayList;

public class DriverCodeAdapter extends BaseAdapter{

	/**
	 * Backing list read on every getCount and getView call; it must be non-null, since getCount
	 * calls size() on it.
	 */
	private ArrayList<MyJourney> infoList = null;
	private Context mContext = null;


	public DriverCodeAdapter(ArrayList<MyJourney> infoList, Context mContext) {
		super();
		this.infoList = infoList;
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		// The row count comes straight from the list, so an empty list shows no rows.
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
		// A null view means there is no row to recycle, so the row is inflated once and its
		// TextView lookups are cached in a Holdler set as the view tag; later binds read the tag
		// instead of searching the hierarchy again.
		if(courrentView == null){

			holdler = new Holdler();
			courrentView = LayoutInflater.from(mContext)
					.inflate(R.layout.item_driver_cord, null);

			holdler.mTvlineName = (TextView)courrentView.findViewById(R.id.line_name);
			holdler.mTvBusNum = (TextView)courrentView.findViewById(R.id.bus_num);
			holdler.mTvStartStop = (TextView)courrentView.findViewById(R.id.start_stop);
			holdler.mTvEndStop = (TextView)courrentView.findViewById(R.id.end_stop);
			holdler.mTvPrice = (TextView)courrentView.findViewById(R.id.price);
			holdler.mTvSignInTime = (TextView)courrentView.findViewById(R.id.sign_in_time);
			holdler.mTvTopText = (TextView)courrentView.findViewById(R.id.top_text);
			courrentView.setTag(holdler);
		}else{
			holdler = (Holdler)courrentView.getTag();
		}

		MyJourney info = infoList.get(position);

		holdler.mTvlineName.setText(info.getRouteName());

		String orderStatus = info.getOrderStatus();
		
		//1:订单元素 2:签到元素
		switch (info.getRideType()) {
		// Ride type 1 maps the order status string to a badge text, for example "pay_finish"
		// selects the paid label; a status equal to none of the six strings leaves the badge text
		// as it was.
		case 1:
			if("make_finish".equals(orderStatus)){               //已下单
				holdler.mTvBusNum.setText("已下单");
			}else if("pay_finish".equals(orderStatus)){          //已付款
				holdler.mTvBusNum.setText("已付款");
			}else if("deal_finish".equals(orderStatus)){         //交易完成
				holdler.mTvBusNum.setText("交易完成");
			}else if("deal_close".equals(orderStatus)){          //无效订单
				holdler.mTvBusNum.setText("无效订单");
			}else if("refund_apply".equals(orderStatus)){        //退款中
				holdler.mTvBusNum.setText("退款中");
			}else if("refund_finish".equals(orderStatus)){       //已退款
				holdler.mTvBusNum.setText("已退款");
			}
			// Order rows show the ride time on this line, while sign-in rows below show getPayTime
			// instead.
			holdler.mTvSignInTime.setText("乘车时间："+info.getRideTime());
			break;
		case 2:
			holdler.mTvBusNum.setText("签到");
			holdler.mTvSignInTime.setText("签到时间："+info.getPayTime());
			break;
		default:
			break;
		}
		

		holdler.mTvStartStop.setText(info.getStartStop());

		holdler.mTvEndStop.setText(info.getEndStop());

		// The price field is filled from getCarNum.
		holdler.mTvPrice.setText(info.getCarNum());

		// Only the first row shows the top text; every other row hides it with GONE, so it takes
		// no space there.
		if(position == 0){
			holdler.mTvTopText.setVisibility(View.VISIBLE);
		}else{
			holdler.mTvTopText.setVisibility(View.GONE);
		}

		return courrentView;
	}

	private class Holdler{
		private TextView mTvlineName;
		private TextView mTvBusNum;
		private TextView mTvStartStop;
		private TextView mTvEndStop;
		private TextView mTvPrice;
		private TextView mTvSignInTime;
		private TextView mTvTopText;
	}

}
