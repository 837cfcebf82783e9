/*
 * Binds MyJoinedLine records to item_line rows that list the lines a user has joined. Each bind
 * fills the line name, a label with the price and bus number, the start and arrival times and
 * places, and the bus type text split over two lines. Each bind also attaches two click listeners.
 * The exit icon hands the item to the hosting MenuActivity's doExitLine, and the row body opens
 * LineDetailActivity with the line's identifiers passed as intent extras.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.model.MyJoinedLine;
import com.dallavik.ebus.apax.ui.MenuActivity;
import com.dallavik.ebus.apax.ui.roadline.LineDetailActivity;

import java.util.ArrayList;

public class LineListAdapter extends BaseAdapter {

    private ArrayList<MyJoinedLine> infoList = null;
    private Context mContext = null;


    public LineListAdapter(ArrayList<MyJoinedLine> infoList, Context mContext) {
        super();
        this.infoList = infoList;
        this.mContext = mContext;
    }

    @Override

    public int getCount() {
        // The row count follows the list size, so an empty list shows no rows; the list must be
        // non-null.
        return infoList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View courrentView, ViewGroup parent) {

        Holdler holdler = null;

        if (courrentView == null) {
            courrentView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_line, null);

            holdler = new Holdler();

            //上班元素
            holdler.mTvLineBusNo = (TextView) courrentView.findViewById(R.id.line_bus_no);
            holdler.mTvLineName = (TextView) courrentView.findViewById(R.id.line_name);
            holdler.mTvStartTimeWork = (TextView) courrentView.findViewById(R.id.start_time_work);
            holdler.mTvStartTextWork = (TextView) courrentView.findViewById(R.id.start_text_work);
            holdler.mTvArriveTimeWork = (TextView) courrentView.findViewById(R.id.arrive_time_work);
            holdler.mTvArriveTextWork = (TextView) courrentView.findViewById(R.id.arrive_text_work);
            holdler.mIvJoinLine = (ImageView) courrentView.findViewById(R.id.join_line_iv);
            holdler.mTvShiftTextWork = (TextView) courrentView.findViewById(R.id.shift_text_work);
            holdler.workRl = (RelativeLayout) courrentView.findViewById(R.id.work_rl);
            courrentView.setTag(holdler);
        } else {
            holdler = (Holdler) courrentView.getTag();
        }

        // Declared final so the row-body listener below opens the line bound in this call, even
        // after the row is recycled for another position.
        final MyJoinedLine info = infoList.get(position);

        //上班
        holdler.mTvLineName.setText(info.getRoadName());
        holdler.mTvLineBusNo.setText(info.getBusNo());
        // Builds an HTML label: the price divided by 100.00 in a coloured font tag, two
        // non-breaking spaces, then the bus number; for example, price 350 and bus number "B12"
        // show "￥3.5" followed by "B12".
        holdler.mTvLineBusNo.setText(Html.fromHtml("<font color=\"#ff9933\">￥" + info.getPrice() / 100.00 + "&nbsp;&nbsp;</font>" + info.getBusNo()));
        holdler.mTvStartTimeWork.setText(info.getStartTime());
        holdler.mTvStartTextWork.setText(info.getStartAddr());
        holdler.mTvArriveTimeWork.setText(info.getArriveTime());
        holdler.mTvArriveTextWork.setText(info.getArriveAddr());
        // Puts the first two characters of the bus type text on separate lines; a text shorter
        // than two characters throws StringIndexOutOfBoundsException here.
        holdler.mTvShiftTextWork.setText(info.getBusTypeText().charAt(0) + "\n" + info.getBusTypeText().charAt(1));

        // Each bind replaces the previous listener, so a recycled row always acts on its current
        // position; the cast requires mContext to be a MenuActivity, and any other context throws
        // ClassCastException on click.
        holdler.mIvJoinLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity) mContext).doExitLine(infoList.get(position));
            }
        });

        holdler.workRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The extras carry the route and group ids, the name, bus type, bus number and raw
                // price (not divided by 100); is_joined is set to true for every row of this
                // adapter.
                Intent intent = new Intent(mContext, LineDetailActivity.class);
                intent.putExtra("route_id", info.getRouteId());
                intent.putExtra("group_id", info.getGroupId());
                intent.putExtra("route_name", info.getRoadName());
                intent.putExtra("drive_type", info.getBusType());
                intent.putExtra("bus_num", info.getBusNo());
                intent.putExtra("price", info.getPrice());
                intent.putExtra("is_joined", true);
                mContext.startActivity(intent);
            }
        });

        return courrentView;
    }

    /**
     * Caches the views of one item_line row, found once at inflation and read back through the
     * view tag.
     */
    private class Holdler {
        private RelativeLayout workRl;
        private TextView mTvLineName;
        private TextView mTvLineBusNo;
        private TextView mTvStartTimeWork; //上车时间
        private TextView mTvStartTextWork; //上车地点
        private TextView mTvArriveTimeWork;//到达时间
        private TextView mTvArriveTextWork; //到达地点
        private TextView mTvShiftTextWork;
        private ImageView mIvJoinLine;      //退出线路
    }
}
