/*
 * Binds a grid of calendar day cells, one per CalendarModel in the list given to the constructor,
 * each showing the day, a price and a ticket-status label. getView first resets the recycled cell
 * to a visible state with grey, empty price and status texts. It then picks the background and
 * labels from the model's calendar type and from its pay model's ticket status. Click handlers can
 * map a position back to the model's day and month strings through the two getters.
 */
package com.dallavik.ebus.apax.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.model.CalendarModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CalendarAdapter extends BaseAdapter {
    private boolean isLeapyear = false;  //是否为闰年
    private int daysOfMonth = 0;      //某月的天数
    private int dayOfWeek = 0;         //具体某一天是星期几
    private int lastDaysOfMonth = 0;  //上一个月的总天数
    private Context context;
    private Drawable drawable = null;
    private String currentYear = "";
    private String currentMonth = "";
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
    private int currentFlag = -1;     //用于标记当天
    private int[] schDateTagFlag = null;  //存储当月所有的日程日期

    private String animalsYear = "";
    private ArrayList<CalendarModel> calendarModels;

    public CalendarAdapter(Context context, int year, int month_c, ArrayList<CalendarModel> calendarModelsTemp) {
        this.context = context;
        this.currentMonth = String.valueOf(month_c);
        this.currentYear = String.valueOf(year);
        // The list is held by reference, not copied, so changes to it appear after the adapter is
        // notified.
        this.calendarModels = calendarModelsTemp;
    }

    @Override
    public int getCount() {
        // One cell per model in the list.
        return calendarModels.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null; callers read a cell's data through getDateByClickItem and
        // getMonthByClickItem instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holdler viewHoldler;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
            viewHoldler = new Holdler();
            viewHoldler.dayTv = (TextView) view.findViewById(R.id.tvtext);
            viewHoldler.priceTv = (TextView) view.findViewById(R.id.price);
            viewHoldler.ticketTv = (TextView) view.findViewById(R.id.ticket);
            view.setTag(viewHoldler);
        } else {
            viewHoldler = (Holdler) view.getTag();
        }

        // Both resets run on every bind, because a recycled view may still carry the visibility,
        // colors and texts of another day.
        hiddenControl(viewHoldler, false);
        resetLabelColorAndDetail(viewHoldler, true);
        CalendarModel calendarModel = calendarModels.get(i);

        viewHoldler.dayTv.setText(calendarModel.getDay());

        // A cell without a pay model gets a translucent grey background with all texts hidden. A
        // type 0 cell gets a light grey background and is also hidden.
        if (calendarModel.getPayModel() == null || "".equals(calendarModel.getPayModel())) {
            view.setBackgroundColor(Color.parseColor("#99E7E7E7"));
            hiddenControl(viewHoldler, true);
        } else if (calendarModel.getCalendarType() == 0) {
            view.setBackgroundColor(Color.parseColor("#F7F7F7"));
            hiddenControl(viewHoldler, true);
        } else {
            // Type 2 cells are green with white text and then fall through to the price and status
            // labels below.
            if(calendarModel.getCalendarType()==2){
                view.setBackgroundColor(Color.parseColor("#7CCD7C"));
                resetLabelColorAndDetail(viewHoldler,false);
            }else if(calendarModel.getCalendarType()==1&&!"MakeTicket".equals(calendarModel.getPayModel().getTickStatus())&&!"PayPrice".equals(calendarModel.getPayModel().getTickStatus())){
                view.setBackgroundColor(Color.parseColor("#99E7E7E7"));
                return view;
            }else{
                view.setBackgroundColor(Color.WHITE);
            }
            // Every cell that reaches this line shows its price through String.valueOf.
            viewHoldler.priceTv.setText(String.valueOf(calendarModel.getPayModel().getPrice()));
            String ticketStatus = calendarModel.getPayModel().getTickStatus();
            // Each status string maps to a fixed label, and MakeTicket and PayPrice also grey the
            // background and color the label. For example, a type 2 cell with status Normal and 5
            // remaining tickets shows its price and 余5 on green. A type 1 cell with status Normal
            // never reaches here because of the early return.
            if("SellOut".equals(ticketStatus)){
                viewHoldler.ticketTv.setText("已售完");
            }else if("MakeTicket".equals(ticketStatus)){
                view.setBackgroundColor(Color.parseColor("#99E7E7E7"));
                viewHoldler.ticketTv.setText("已下单");
                viewHoldler.ticketTv.setTextColor(Color.parseColor("#7171F8"));
            }else if("PayPrice".equals(ticketStatus)){
                view.setBackgroundColor(Color.parseColor("#99E7E7E7"));
                viewHoldler.ticketTv.setText("已购票");
                viewHoldler.ticketTv.setTextColor(Color.parseColor("#7171F8"));
            }else if("TransactionComplete".equals(ticketStatus)){
                viewHoldler.ticketTv.setText("已发车");
            }else if("RefundAppling".equals(ticketStatus)){
                viewHoldler.ticketTv.setText("退款中");
            }else if("TransactionFinish".equals(ticketStatus)||"RefundComplete".equals(ticketStatus)||"Normal".equals(ticketStatus)){
                viewHoldler.ticketTv.setText("余"+calendarModel.getPayModel().getRemainTicket());
            }else if(calendarModel.getPayModel()==null){
                viewHoldler.ticketTv.setText("无票");
            }
        }
        return view;
    }

    /**
     * true hides all three texts with INVISIBLE, which keeps the cell's size in the grid; false
     * shows them.
     */
    public void hiddenControl(Holdler viewHoldler, boolean isTure) {
        if (!isTure) {
            viewHoldler.dayTv.setVisibility(View.VISIBLE);
            viewHoldler.ticketTv.setVisibility(View.VISIBLE);
            viewHoldler.priceTv.setVisibility(View.VISIBLE);
        } else {
            viewHoldler.dayTv.setVisibility(View.INVISIBLE);
            viewHoldler.ticketTv.setVisibility(View.INVISIBLE);
            viewHoldler.priceTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * true restores grey price and status colors and a black day color, and clears the price and
     * status texts. false only turns the three texts white, for the green type 2 cell.
     */
    public void resetLabelColorAndDetail(Holdler viewHoldler, boolean isTure) {
        if (isTure) {
            viewHoldler.priceTv.setTextColor(Color.parseColor("#969696"));
            viewHoldler.ticketTv.setTextColor(Color.parseColor("#969696"));
            viewHoldler.dayTv.setTextColor(Color.BLACK);
            viewHoldler.ticketTv.setText("");
            viewHoldler.priceTv.setText("");
        } else {
            viewHoldler.priceTv.setTextColor(Color.WHITE);
            viewHoldler.ticketTv.setTextColor(Color.WHITE);
            viewHoldler.dayTv.setTextColor(Color.WHITE);
        }
    }

    /**
     * Returns the model's day string for a tapped position; an out-of-range position throws from
     * the list.
     */
    public String getDateByClickItem(int position) {
        return calendarModels.get(position).getDay();
    }

    public String getMonthByClickItem(int position) {
        return calendarModels.get(position).getMonth();
    }

    /**
     * Adds 7 to dayOfWeek; for example, dayOfWeek 3 gives position 10.
     */
    public int getStartPositon() {
        return dayOfWeek + 7;
    }

    /**
     * Inclusive last position: for dayOfWeek 3 and daysOfMonth 30, (3 + 30 + 7) - 1 = 39, so
     * positions 10 to 39 span 30 cells.
     */
    public int getEndPosition() {
        return (dayOfWeek + daysOfMonth + 7) - 1;
    }

    public String getAnimalsYear() {
        return animalsYear;
    }

    public void setAnimalsYear(String animalsYear) {
        this.animalsYear = animalsYear;
    }

    /**
     * Caches one inflated cell's three text views in the view's tag, so a rebind skips
     * findViewById.
     */
    private class Holdler {
        private TextView dayTv;
        private TextView priceTv;
        private TextView ticketTv;
    }
}
