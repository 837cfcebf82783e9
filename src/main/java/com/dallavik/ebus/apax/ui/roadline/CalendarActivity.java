/*
 * Shows up to two months of ticket days for one route, lets the user pick sale days, totals their
 * prices and pays for them through the WeChat Pay SDK. onCreate reads the route details from the
 * launching Intent, initView fills the header, and initData fetches ticket info. The response
 * calls getCalendar once per returned month; getweek builds that month's cell models and
 * initCalendarView adds a grid for it. Taps run gridViewClick, then selectLogic, then
 * updateTicket, which keep payPrice, seleteDay, payDateArr and payModelList in step. The pay
 * button requests a prepay id and sends a signed PayReq; onResume then reads a shared pay status
 * (0 or -2), marks the chosen days as no longer selectable, clears the selection and resets the
 * status to -3.
 */
package com.dallavik.ebus.apax.ui.roadline;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.CalendarModel;
import com.dallavik.ebus.apax.api.volley.model.TicketModel;
import com.dallavik.ebus.apax.api.volley.request.TicketInfosGetRequest;
import com.dallavik.ebus.apax.api.volley.request.TicketPrepayRequest;
import com.dallavik.ebus.apax.api.volley.response.TicketInfoGetResponse;
import com.dallavik.ebus.apax.api.volley.response.TicketPrepayResponse;
import com.dallavik.ebus.apax.ui.PromptDialog;
import com.dallavik.ebus.apax.ui.adapter.CalendarAdapter;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.utils.LogUtils;
import com.dallavik.ebus.apax.utils.LunarCalendar;
import com.dallavik.ebus.apax.utils.MD5;
import com.dallavik.ebus.apax.utils.SpecialCalendar;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener {

	/**
	 * WeChat app id, partner id and signing key, read by startWxPay, genPayReq and genAppSign.
	 */
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String WX_PARTNER_ID = "YOUR_WX_PARTNER_ID";
	private static final String WX_API_KEY = "YOUR_WX_API_KEY";

	/**
	 * A single PayReq created in onCreate and refilled by genPayReq on each payment, so genPayReq
	 * must not run before onCreate.
	 */
	private PayReq req;
	private String routeId; // 路线ID
	private String clearMinutes; // 回收提醒
	private String forbidMinutes; // 禁止运行
	/**
	 * Month numbers as strings from the ticket info response, in display order. onResume uses its
	 * size to decide whether a second grid exists.
	 */
	private ArrayList<String> monthArr = new ArrayList<String>();
	/**
	 * One map per sale day from the server, read by getweek under the keys "mon", "day", "price",
	 * "status" and "restNum".
	 */
	private ArrayList<HashMap<String, String>> ticketInfos = new ArrayList<HashMap<String, String>>();
	private HashMap<String, String> headInfo;
	/**
	 * Selected days as "year-month-day" strings, sent as a JSON array in the prepay request. It is
	 * kept parallel with payModelList by updateTicket.
	 */
	private ArrayList<String> payDateArr = new ArrayList<String>();
	/**
	 * Selected cell models. onResume matches their ticket month and day against both grids to
	 * restyle the days that were paid or left pending.
	 */
	private ArrayList<CalendarModel> payModelList = new ArrayList<CalendarModel>();
	private TextView payBtn = null;
	private TextView price = null;
	private TextView payNum = null;
	private double payPrice; // 已选门票金额
	private int seleteDay; // 已选门票天数
	private DecimalFormat df = new DecimalFormat("0.00");

	private Dialog progressDialog;

	private TextView headRouteName = null;
	private TextView headPrice = null;
	private TextView headStartSite = null;
	private TextView headEndSite = null;
	private TextView headStartTime = null;
	private TextView headEndTime = null;

	private PromptDialog dialog;

	private CalendarAdapter calV1 = null;
	private GridView gridView1 = null;
	private CalendarAdapter calV2 = null;
	private GridView gridView2 = null;

	/**
	 * Today's year, month and day, set once in the constructor. initData starts the first grid's
	 * year from year_c.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";

	/**
	 * Month layout values are written by getCalendar and read by getweek straight after, so those
	 * two calls must stay paired.
	 */
	private boolean isLeapyear = false; // 是否为闰年
	private int daysOfMonth = 0; // 某月的天数
	private int dayOfWeek = 0; // 具体某一天是星期几
	private int lastDaysOfMonth = 0; // 上一个月的总天数
	/**
	 * "yyyy-M-d" gives month and day without leading zeros, so the split parts parse directly to
	 * ints.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
	private SpecialCalendar sc = null;
	private LunarCalendar lc = null;

	private String sysDate = "";
	private String sys_year = "";
	private String sys_month = "";
	private String sys_day = "";

	private LinearLayout lineLayout;
	private int currentFlag = -1;
	private TextView mTvTitleRightbtn; // 售票规则按钮

	/**
	 * Cell models of the first and second grid. initCalendarView copies each month's list in here
	 * so onResume can restyle days after a payment.
	 */
	private ArrayList<CalendarModel> calendarModelsTemp1 = new ArrayList<CalendarModel>();
	private ArrayList<CalendarModel> calendarModelsTemp2 = new ArrayList<CalendarModel>();
	/**
	 * Month number as a string mapped to that month's cell list. Two months with the same number
	 * would share one key.
	 */
	private HashMap<String, ArrayList<CalendarModel>> calendarModelMap;

	public CalendarActivity() {
		// Today's date is formatted and split on "-", so a month part of "3" becomes month_c = 3.
		Date date = new Date();
		currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);

		// Resets the shared pay status to -3, so a status left by an earlier payment is not read
		// as this screen's result in onResume.
		LitePaulUtils.getInstance().updatePayStatus(-3);

		payPrice = 0;
		seleteDay = 0;
		// routeId and the header extras come from the Intent. initView parses the "price" extra as
		// a number, so that extra must be present and numeric.
		routeId = getIntent().getStringExtra("routeId");

		headInfo = new HashMap<String, String>();
		headInfo.put("routeName", getIntent().getStringExtra("routeName"));
		headInfo.put("price", getIntent().getStringExtra("price"));
		headInfo.put("headStartAddr", getIntent().getStringExtra("headStartAddr"));
		headInfo.put("headStartTime", getIntent().getStringExtra("headStartTime"));
		headInfo.put("headEndAddr", getIntent().getStringExtra("headEndAddr"));
		headInfo.put("headEndTime", getIntent().getStringExtra("headEndTime"));

		req = new PayReq();

		// initView binds the price and count views that updateTicket and onResume write to.
		// initData then starts the ticket request.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to the analytics agent.
		MobclickAgent.onResume(this); // 友盟
		int monthArrLen = monthArr.size();
        // Re-attaches the pay button listener that getTicketId removed while the prepay request
        // was running.
        payBtn.setOnClickListener(this);
		// Status 0 is read as a completed payment. Each selected day is matched in the grids by
		// ticket month and day, set to "PayPrice" and given type 1, so it can no longer be tapped.
		if (LitePaulUtils.getInstance().getUserInfo().getPayStatus() == 0) {

			int size = payModelList.size();
			for (int i = 0; i < size; i++) {
				TicketModel seleteModel = payModelList.get(i).getPayModel();  //select model里边保存的是已经购买的model

				int size1 = calendarModelsTemp1.size();
				for (int j = 0; j < size1; j++) {
					TicketModel model = calendarModelsTemp1.get(j).getPayModel();
					// Days without tickets have a null pay model, so the null check has to come
					// before the month and day comparison.
					if (model != null && seleteModel.getMonth().equals(model.getMonth())
							&& seleteModel.getDay().equals(model.getDay())) {
						model.setTickStatus("PayPrice"); // 去支付
						calendarModelsTemp1.get(j).setCalendarType(1);
						LogUtils.i("第一个view第 " + j + "  次进入");
					}
				}


				calV1.notifyDataSetChanged();

                // A second grid and calV2 exist only when two months came back, so the second list
                // is touched only in that case.
                if(monthArrLen == 2){
                    int size2 = calendarModelsTemp2.size();
                    for (int j = 0; j < size2; j++) {
                        TicketModel model = calendarModelsTemp2.get(j).getPayModel();
                        if (model != null && seleteModel.getMonth().equals(model.getMonth())
                                && seleteModel.getDay().equals(model.getDay())) {
                            model.setTickStatus("PayPrice"); // 去支付
                            calendarModelsTemp2.get(j).setCalendarType(1);
                            LogUtils.i("第一个view第 " + j + "  次进入");
                        }
                    }
                    calV2.notifyDataSetChanged();
                }
			}

			// After every selected day is restyled, the success prompt shows and the totals and
			// labels go back to zero.
			showStatusDialog(0);
			payPrice = 0;
			seleteDay = 0;
			price.setText("0.00");
			payNum.setText("已选0张票");
		} else if (LitePaulUtils.getInstance().getUserInfo().getPayStatus() == -2) {

			int size = payModelList.size();
			for (int i = 0; i < size; i++) {
				TicketModel seleteModel = payModelList.get(i).getPayModel();

                    for (int j = 0; j < calendarModelsTemp1.size(); j++) {
                        TicketModel model = calendarModelsTemp1.get(j).getPayModel();
                        if (model != null && seleteModel.getMonth().equals(model.getMonth())
                                && seleteModel.getDay().equals(model.getDay())) {
                            model.setTickStatus("MakeTicket"); // 去支付
                            calendarModelsTemp1.get(j).setCalendarType(1);
                            LogUtils.i("第一个view第 " + j + "  次进入");
                        }
                    }

                calV1.notifyDataSetChanged();

                if(monthArrLen == 2){
                    for (int j = 0; j < calendarModelsTemp2.size(); j++) {
                        TicketModel model = calendarModelsTemp2.get(j).getPayModel();
                        if (model != null && seleteModel.getMonth().equals(model.getMonth())
                                && seleteModel.getDay().equals(model.getDay())) {
                            model.setTickStatus("MakeTicket"); // 去支付
                            calendarModelsTemp2.get(j).setCalendarType(1);
                            LogUtils.i("第一个view第 " + j + "  次进入");
                        }
                    }
                    calV2.notifyDataSetChanged();
                }

				payPrice = 0;
				seleteDay = 0;
				price.setText("0.00");
				payNum.setText("已选0张票");
			}

			showStatusDialog(-2);
		}
		// Both selection lists are cleared on every resume, whatever the status, so a selection
		// does not carry over once the screen comes back.
		payDateArr.clear();
		payModelList.clear();

		// Puts the status back to -3 so the same result is not handled twice on the next resume.
		LitePaulUtils.getInstance().updatePayStatus(-3);
	}

	/**
	 * Builds a one-button prompt with the cancel text for -2 or the success text for 0. Any other
	 * value shows an empty message.
	 */
	private void showStatusDialog(int i) {
		String text = "";
		switch (i) {
		case -2:
			text = "您取消了支付，请到\"我的行程\"中支付订单。已下单订单仅保留10分钟。";
			break;
		case 0:
			text = "支付成功！请到我的行程中查看相关信息。";
			break;
		default:
			break;
		}
		// The dialog is kept in a field so the OK listener can dismiss it.
		dialog = new PromptDialog(this, "提示", text, true, new View.OnClickListener() {
			@Override
			public void onClick(View view) { //确定
				dialog.dismiss();
			}
		}, null);
		dialog.show();
	}

	public void initView() {
		findViewById(R.id.title_back_btn).setOnClickListener(onBackClickListener);
		TextView mTvTitleTxt = (TextView) findViewById(R.id.title_txt);
		mTvTitleTxt.setText(getResources().getString(R.string.title_calendar));

		payBtn = (TextView) findViewById(R.id.pay);
		price = (TextView) findViewById(R.id.price);
		payNum = (TextView) findViewById(R.id.num);
		headRouteName = (TextView) findViewById(R.id.headRouteName);
		headPrice = (TextView) findViewById(R.id.headPrice);
		headStartSite = (TextView) findViewById(R.id.startAddr);
		headEndSite = (TextView) findViewById(R.id.endAddr);
		headStartTime = (TextView) findViewById(R.id.startTime);
		headEndTime = (TextView) findViewById(R.id.endTime);
		headRouteName.setText(getIntent().getStringExtra("routeName"));
		// The price extra is divided by 100 and shown with two decimals, so "1250" is shown as
		// ￥12.50. Math.abs drops any minus sign.
		headPrice.setText("￥" + df.format(Math.abs(Double.parseDouble(getIntent().getStringExtra("price")) / 100)));
		headStartSite.setText(getIntent().getStringExtra("headStartAddr"));
		headEndSite.setText(getIntent().getStringExtra("headEndAddr"));
		headStartTime.setText(getIntent().getStringExtra("headStartTime"));
		headEndTime.setText(getIntent().getStringExtra("headEndTime"));

        payBtn.setOnClickListener(this);

		// The right title button opens the rule screen with clearMinutes and forbidMinutes. These
		// stay null until initData's response arrives.
		mTvTitleRightbtn = (TextView) findViewById(R.id.title_rightbtn);
		mTvTitleRightbtn.setText(getResources().getString(R.string.title_ticket_rule));
		mTvTitleRightbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CalendarActivity.this, TicketRuleActivity.class);
				intent.putExtra("clearMinutes", clearMinutes);
				intent.putExtra("forbidMinutes", forbidMinutes);
				startActivity(intent);
			}
		});
	}

	/** 提交门票信息获取订单支付ID **/
	protected void getTicketId() {

			// WeChat must be installed and must support the pay API before any request is sent.
			// Each failing case only shows a toast and leaves the pay button active.
			IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
			// 判断微信是否已经安装 并且支持微信支付API
			if (!msgApi.isWXAppInstalled()) {
				showToast("请安装微信客户端才可以进行微信支付");
			} else if (msgApi.isWXAppSupportAPI()) {
				// The selected dates are turned into a JSON array string, for example
				// ["year-3-5","year-3-6"].
				JSONArray ja = new JSONArray(payDateArr);
				JSONObject json = new JSONObject();
				try {
					json.put("data_list", ja.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The prepay request carries the route id, the date array string and the user's
				// session id.
				TicketPrepayRequest request = new TicketPrepayRequest(String.valueOf(routeId), ja.toString(),
						LitePaulUtils.getInstance().getUserInfo().getSessionId());

				progressDialog = ProgressDialogUtil.showProgressDialog(this, "正在请求数据，请稍后……", true);
				// Removing the listener blocks a second prepay while this one is in flight.
				// Failure paths restore it. On success it stays off until onResume sets it again.
				payBtn.setOnClickListener(null);
				VolleyCenter.getVolley().addGetRequest(request,
						new VolleyListenerImpl<TicketPrepayResponse>(new TicketPrepayResponse()) {

							@Override
							public void deleveryResponse(TicketPrepayResponse response) {
								ProgressDialogUtil.cancleProgressDialog(progressDialog);
								if (response.isSuccess()) {
									// Only the status "success" goes on to WeChat with the prepay
									// id. Any other status shows the server message.
									if ("success".equals(response.getStatus())) {
										startWxPay(response.getPrepayId());
									} else {
										showToast(response.getMsg());
										payBtn.setOnClickListener(CalendarActivity.this);
									}
								} else {
									payBtn.setOnClickListener(CalendarActivity.this);
								}
							}
						});
			} else {
				showToast("您的微信版本低于5.0，无法进行支付操作，请先升级");
			}
	}

	public void initData() {
		// A new map is made on each load, so the cell lists from a previous load are not reused.
		calendarModelMap = new HashMap<String, ArrayList<CalendarModel>>();

        TicketInfosGetRequest request = new TicketInfosGetRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(), String.valueOf(routeId));
        progressDialog = ProgressDialogUtil.showProgressDialog(this, "正在请求数据，请稍修...", true);
        VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<TicketInfoGetResponse>(new TicketInfoGetResponse()) {

                @Override
                public void deleveryResponse(TicketInfoGetResponse response) {
                    ProgressDialogUtil.cancleProgressDialog(progressDialog);
                    if (response.isSuccess()) {
                        clearMinutes = response.getClearMinutes();
                        forbidMinutes = response.getForbidMinutes();
                        // The response lists are copied into new lists that getweek and onResume
                        // read.
                        monthArr = new ArrayList<String>(response.getMonthArr());
                        ticketInfos = new ArrayList<HashMap<String, String>>(response.getTicketInfos());

                        int startYear = year_c;
                        // With no months returned, only the current month is drawn, as grid index
                        // 0.
                        if (monthArr.size() == 0) {
                            getCalendar(startYear, month_c, 0);
                        } else {
                            int length = monthArr.size();
                            // Each month gets its list index, but initCalendarView draws grids
                            // only for indexes 0 and 1.
                            for (int i = 0; i < length; i++) {
                                int month = Integer.valueOf(monthArr.get(i)).intValue();
                                getCalendar(startYear, month, i);
                                // The year moves forward after a December that is not the last
                                // entry, so the months "12","1" are drawn in year_c and then
                                // year_c + 1.
                                if (month == 12 && i < length - 1) {
                                    startYear += 1;
                                }
                            }
                        }
                    }
                }
            }
        );
	}

	public void getCalendar(int year, int month, int monthIndex) {
		// SpecialCalendar and LunarCalendar are created on the first call and reused for later
		// months.
		if (sc == null) {
			sc = new SpecialCalendar();
			lc = new LunarCalendar();
		}

		Date date = new Date();
		sysDate = sdf.format(date); // 当期日期
		sys_year = sysDate.split("-")[0];
		sys_month = sysDate.split("-")[1];
		sys_day = sysDate.split("-")[2];

		// The leap flag, month length, first weekday and previous month's length are stored in
		// fields for getweek to read.
		isLeapyear = sc.isLeapYear(year); // 是否为闰年
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
		dayOfWeek = sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
		lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1); // 上一个月的总天数

		// Builds the cell list for this month and then draws its grid.
		getweek(year, month, sc.getDaysOfMonth(isLeapyear, month), monthIndex);
	}

	private void getweek(int year, int month, int days, int monthIndex) {
		// Builds up to 42 cells (6 rows of 7). First come the previous month's trailing days as
		// type 0, then each day of this month as type 1, or as type 4 if it has a ticket. No cells
		// follow the last day, so the list holds dayOfWeek + daysOfMonth cells.
		ArrayList<CalendarModel> currenMonths = new ArrayList<CalendarModel>();
		LogUtils.i("ticketInfos    " + ticketInfos.toString());

		for (int i = 0; i < 42; i++) {
			// 前一个月的补齐当前月的第一天前的天数（日历翻页）
			if (i < dayOfWeek) {
				// For a previous month of 30 days and dayOfWeek 3, temp is 28, so cells 0 to 2
				// show 28, 29 and 30.
				int temp = lastDaysOfMonth - dayOfWeek + 1; // 上一个月的总天数减去 用于显示上一个月，日期的变量
				CalendarModel dayModel = new CalendarModel(Integer.toString(temp + i), Integer.toString(month - 1),
						Integer.toString(year), false);
				dayModel.setCalendarType(0);
				currenMonths.add(dayModel);
			} else if (i < daysOfMonth + dayOfWeek) {
				// With dayOfWeek 3, cell 3 gives day "1" and cell 4 gives day "2".
				String day = String.valueOf(i - dayOfWeek + 1); // 当月的第几天日期; 实际循环中均从1号开始加1

				// 没有购票活动日期
				int calendarType = 1;

				TicketModel model = null; //保存了票信息和实体类
				int length = ticketInfos.size();
				// Matching compares strings, so the server's "mon" and "day" must be unpadded to
				// equal String.valueOf. If several entries match, the last one wins.
				for (int y = 0; y < length; y++) { //找对应的天
					if (day.equals(ticketInfos.get(y).get("day"))
							&& String.valueOf(month).equals(ticketInfos.get(y).get("mon"))) {
						// 有售票的日期
						calendarType = 4;
						// The price is parsed with Double.valueOf. restNum goes through
						// DataUtils.nullStrToStr with "0" as the fallback before parsing.
						model = new TicketModel(ticketInfos.get(y).get("mon"), ticketInfos.get(y).get("day"),
								Double.valueOf(ticketInfos.get(y).get("price")),
								ticketInfos.get(y).get("status"),
								Integer.valueOf(DataUtils.nullStrToStr(ticketInfos.get(y).get("restNum"), "0")));
					}
				}

				CalendarModel dayModel = new CalendarModel(day, Integer.toString(month), Integer.toString(year), false);
				dayModel.setCalendarType(calendarType);
				dayModel.setPayModel(model);
				currenMonths.add(dayModel);
			}
		}
		// Stores the list under its month and passes the same list on to be drawn.
		calendarModelMap.put(String.valueOf(month), currenMonths);
		LogUtils.i("calendarModelMap: " + calendarModelMap.toString());

		// 刷新ui
		initCalendarView(year, month, calendarModelMap.get(String.valueOf(month)), monthIndex);
	}

	// 根据一个月的数据（最多7*6个元素）生成对应的日历视图
	public void initCalendarView(int year, final int month,
			final ArrayList<CalendarModel> calendarModelsTemp, int monthIndex) {

		// The container layout is looked up once and reused for each added grid.
		if (lineLayout == null) {
			lineLayout = (LinearLayout) findViewById(R.id.calander_ll);
		}

		// monthIndex是月份下标，用来判断传来的数据是第几个月的数据
		if (monthIndex == 0) {
			// 画一个gridview
			View calendarView = LayoutInflater.from(this).inflate(R.layout.include_calander, null);

			// The adapter and the click listener share calendarModelsTemp, so changes made in
			// selectLogic show up after notifyDataSetChanged.
			calV1 = new CalendarAdapter(this, year, month, calendarModelsTemp);
			gridView1 = (GridView) calendarView.findViewById(R.id.gridview);
			gridView1.setAdapter(calV1);
			lineLayout.addView(calendarView);
			// The height is set after setAdapter because it measures the adapter's cell views.
			setListViewHeightBasedOnChildren(gridView1);
			//点击事件调用的 gridView1， calV1方法
			gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					gridViewClick(gridView1, calV1, position, calendarModelsTemp);
				}
			});

			StringBuffer textDate = new StringBuffer();
			textDate.append(year).append("年").append(month).append("月").append("\t");
			TextView dateText = (TextView) calendarView.findViewById(R.id.tv_month);
			dateText.setText(textDate.toString());
			dateText.setTextColor(Color.WHITE);
			dateText.setTypeface(Typeface.DEFAULT_BOLD);

			// The copy holds the same CalendarModel objects, so when onResume changes their type,
			// the grid shows it.
			calendarModelsTemp1.clear();
			calendarModelsTemp1.addAll(calendarModelsTemp);
		} else if (monthIndex == 1) {

			// 画一个gridview
			View calendarView = LayoutInflater.from(this).inflate(R.layout.include_calander, null);

			// Same setup as the first grid, bound to calV2 and calendarModelsTemp2.
			calV2 = new CalendarAdapter(this, year, month, calendarModelsTemp);
			gridView2 = (GridView) calendarView.findViewById(R.id.gridview);
			gridView2.setAdapter(calV2);
			lineLayout.addView(calendarView);
			setListViewHeightBasedOnChildren(gridView2);

			gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					gridViewClick(gridView2, calV2, position, calendarModelsTemp);
				}
			});

			StringBuffer textDate = new StringBuffer();
			textDate.append(year).append("年").append(month).append("月").append("\t");
			TextView dateText = (TextView) calendarView.findViewById(R.id.tv_month);
			dateText.setText(textDate.toString());
			dateText.setTextColor(Color.WHITE);
			dateText.setTypeface(Typeface.DEFAULT_BOLD);

			calendarModelsTemp2.clear();
			calendarModelsTemp2.addAll(calendarModelsTemp);
		}
	}

	// 点击 事件 ,选择和取消选择
	protected void gridViewClick(GridView gridView, CalendarAdapter calV, int position, ArrayList<CalendarModel> calendarModelsTemp) {
		// The clicked cell's month comes from the adapter as a string and is parsed for
		// selectLogic.
		calV.getDateByClickItem(position);
		String scheduleMonth = calV.getMonthByClickItem(position);
		CalendarModel selectModel = calendarModelsTemp.get(position);

		// 更新model的状态，前一个月的日期(0)和没出售门票的日期(1)不可选
		if (selectModel.getCalendarType() != 0 && selectModel.getCalendarType() != 1) {
			selectLogic(position, Integer.valueOf(scheduleMonth), calendarModelsTemp);
			calV.notifyDataSetChanged();
		}
		return;
	}

	// 点击选择项后 高亮显示逻辑
	public void selectLogic(int position, int month, ArrayList<CalendarModel> calendarModelsTemp) {
		// 1. 判断是否已选中，相反功能高亮，选中功能
		if (calendarModelsTemp.get(position).getCalendarType() == 2) {
			calendarModelsTemp.get(position).setCalendarType(3);
		} else {
			calendarModelsTemp.get(position).setCalendarType(2);
		}

		// 2. 更新门票信息
		updateTicket(position, month, calendarModelsTemp);
	}

	// 点击选择项后 门票信息更新
	public void updateTicket(int position, int month, ArrayList<CalendarModel> calendarModelsTemp) {
		// Builds the same "year-month-day" key that goes into payDateArr. remove(date) drops the
		// first equal string.
		String date = calendarModelsTemp.get(position).getYear() + "-" + calendarModelsTemp.get(position).getMonth()
				+ "-" + calendarModelsTemp.get(position).getDay();
		if (df == null) {
			df = new DecimalFormat("0.00"); // #.00 表示两位小数 #.0000四位小数 以此类推...
		}

		// Type 2 adds the day's price and date, and type 3 takes them away. Two days at 5.0 give
		// payPrice 10.0 and seleteDay 2; deselecting one leaves 5.0 and 1.
		if (calendarModelsTemp.get(position).getCalendarType() == 2) {
			seleteDay += 1;
			payPrice += calendarModelsTemp.get(position).getPayModel().getPrice();
			payDateArr.add(date);
			payModelList.add(calendarModelsTemp.get(position));
		} else if (calendarModelsTemp.get(position).getCalendarType() == 3) {
			seleteDay -= 1;
			payPrice -= calendarModelsTemp.get(position).getPayModel().getPrice();
			payDateArr.remove(date);
			payModelList.remove(calendarModelsTemp.get(position));
		}
		// The total is shown as an absolute value with two decimals.
		price.setText(df.format(Math.abs(payPrice)));
		payNum.setText("已选" + String.valueOf(seleteDay) + "票");
	}

//根据容器的大小调节，gridView的高度，是gridView能显示正确
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		// Measures the first cell of each 7-cell row with an unspecified size, sums the heights,
		// adds a 15 px gap and fixes the grid to that height, so all rows show without inner
		// scrolling. For example, 35 cells give 5 row heights plus 15.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int col = 7;
			int totalHeight = 0;
			int gap = 15;
			for (int i = 0; i < listAdapter.getCount(); i += col) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + gap;
			listView.setLayoutParams(params);
		}
	}

	/**
	 * The gesture callbacks here and below do nothing and return false, so they consume no events.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	/**
	 * Registers the app id with WeChat, then sends the signed request. onResume reads the shared
	 * pay status when the screen comes back.
	 */
	protected void startWxPay(String prepayId) {
		// 注册APP
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		// 将该app注册到微信
		msgApi.registerApp(WX_APP_ID);

		PayReq req = genPayReq(prepayId);
		msgApi.sendReq(req);
	}

	/**
	 * Does the same work as onResume's -2 branch: it sets matched days to "MakeTicket" with type
	 * 1, resets the totals, shows the cancel prompt, clears the selection and resets the status to
	 * -3.
	 */
	private void doChangStatus() {
		int monthArrLen = monthArr.size();
		int size = payModelList.size();
		for (int i = 0; i < size; i++) {
			TicketModel seleteModel = payModelList.get(i).getPayModel();

                for (int j = 0; j < calendarModelsTemp1.size(); j++) {
                    TicketModel model = calendarModelsTemp1.get(j).getPayModel();
                    if (model != null && seleteModel.getMonth().equals(model.getMonth())
                            && seleteModel.getDay().equals(model.getDay())) {
                        model.setTickStatus("MakeTicket"); // 去支付
                        calendarModelsTemp1.get(j).setCalendarType(1);
                        LogUtils.i("第一个view第 " + j + "  次进入");
                    }
                }

            calV1.notifyDataSetChanged();

            if(monthArrLen == 2){
                for (int j = 0; j < calendarModelsTemp2.size(); j++) {
                    TicketModel model = calendarModelsTemp2.get(j).getPayModel();
                    if (model != null && seleteModel.getMonth().equals(model.getMonth())
                            && seleteModel.getDay().equals(model.getDay())) {
                        model.setTickStatus("MakeTicket"); // 去支付
                        calendarModelsTemp2.get(j).setCalendarType(1);
                        LogUtils.i("第一个view第 " + j + "  次进入");
                    }
                }
                calV2.notifyDataSetChanged();
            }

			payPrice = 0;
			seleteDay = 0;
			price.setText("0.00");
			payNum.setText("已选0张票");
		}

		showStatusDialog(-2);
		payDateArr.clear();
		payModelList.clear();

		LitePaulUtils.getInstance().updatePayStatus(-3);
	}

	/**
	 * Fills the shared req and signs it. The sign parameters are listed in ascending key order,
	 * and genAppSign joins them in list order, so any new parameter must be placed in its sorted
	 * position.
	 */
	public PayReq genPayReq(String prepayId) {
		req.appId = WX_APP_ID;
		req.partnerId = WX_PARTNER_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());

		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = genAppSign(signParams);
		return req;
	}

	/**
	 * 生成随机码
	 */
	private String genNonceStr() {
		// The nonce is the MD5 digest of a random integer from 0 to 9999.
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	/**
	 * 生成时间戳
	 */
	private long genTimeStamp() {
		// Seconds since the epoch, as the timestamp field of the pay request.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * 生成签名
	 */
	private String genAppSign(List<NameValuePair> params) {
		// Joins each pair as "name=value&" and appends "key=" plus the API key, giving
		// appid=A&noncestr=N&...&timestamp=T&key=K. Then it takes the MD5 digest and upper-cases
		// it.
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(WX_API_KEY);

		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion", appSign);
		LogUtils.i("orion" + appSign);
		return appSign;
	}

	/**
	 * The accessors below return the fields themselves. setMonthArr replaces the list whose size
	 * onResume checks.
	 */
	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public String getClearMinutes() {
		return clearMinutes;
	}

	public void setClearMinutes(String clearMinutes) {
		this.clearMinutes = clearMinutes;
	}

	public String getForbidMinutes() {
		return forbidMinutes;
	}

	public void setForbidMinutes(String forbidMinutes) {
		this.forbidMinutes = forbidMinutes;
	}

	public ArrayList<String> getMonthArr() {
		return monthArr;
	}

	public void setMonthArr(ArrayList<String> monthArr) {
		this.monthArr = monthArr;
	}

	public ArrayList<HashMap<String, String>> getTicketInfos() {
		return ticketInfos;
	}

	public void setTicketInfos(ArrayList<HashMap<String, String>> ticketInfos) {
		this.ticketInfos = ticketInfos;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public TextView getHeadRouteName() {
		return headRouteName;
	}

	public void setHeadRouteName(TextView headRouteName) {
		this.headRouteName = headRouteName;
	}

	public TextView getHeadPrice() {
		return headPrice;
	}

	public void setHeadPrice(TextView headPrice) {
		this.headPrice = headPrice;
	}

	public TextView getHeadStartSite() {
		return headStartSite;
	}

	public void setHeadStartSite(TextView headStartSite) {
		this.headStartSite = headStartSite;
	}

	public TextView getHeadEndSite() {
		return headEndSite;
	}

	public void setHeadEndSite(TextView headEndSite) {
		this.headEndSite = headEndSite;
	}

	public TextView getHeadStartTime() {
		return headStartTime;
	}

	public void setHeadStartTime(TextView headStartTime) {
		this.headStartTime = headStartTime;
	}

	public TextView getHeadEndTime() {
		return headEndTime;
	}

	public void setHeadEndTime(TextView headEndTime) {
		this.headEndTime = headEndTime;
	}

	public TextView getPayBtn() {
		return payBtn;
	}

	public void setPayBtn(TextView payBtn) {
		this.payBtn = payBtn;
	}

	public TextView getPrice() {
		return price;
	}

	public void setPrice(TextView price) {
		this.price = price;
	}

	public TextView getPayNum() {
		return payNum;
	}

	public void setPayNum(TextView payNum) {
		this.payNum = payNum;
	}

	public double getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(double payPrice) {
		this.payPrice = payPrice;
	}

	public int getSeleteDay() {
		return seleteDay;
	}

	public void setSeleteDay(int seleteDay) {
		this.seleteDay = seleteDay;
	}

	@Override
	public void onClick(View view) {
		// The pay button goes ahead only when at least one day is selected and the total is above
		// zero. Otherwise it shows a toast.
		switch (view.getId()) {
		case R.id.pay:
			if (seleteDay > 0 && payPrice > 0) {
				getTicketId();
			} else {
				showToast("请至少选一张票");
			}
			break;
		default:
			break;

		}
	}

}
