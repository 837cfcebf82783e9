/*
 * Shows the comments for one route, taken from the intent extra "route_id", in a pull-to-refresh
 * list, and lets the user post a new comment with a rating of 1, 2 or 3 chosen from the good, mode
 * and poor rows. Every load goes through initData, which requests one page of 20 and uses pageNo
 * and isRequstMore to decide whether the result replaces the list or is appended to it. Refresh,
 * the error button and a successful post all reset both fields before calling it, while load-more
 * only sets isRequstMore.
 */
package com.dallavik.ebus.apax.ui.roadline;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.CommentList;
import com.dallavik.ebus.apax.api.volley.request.CommentAddRequest;
import com.dallavik.ebus.apax.api.volley.request.CommentListRequset;
import com.dallavik.ebus.apax.api.volley.response.CommentAddResponse;
import com.dallavik.ebus.apax.api.volley.response.CommentListResponse;
import com.dallavik.ebus.apax.ui.adapter.CommentListAdapter;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.dallavik.ebus.apax.view.listivew.XListView;

import java.util.ArrayList;

/**
 * Comment list of a route
 * 
 *
 */
public class CommentListActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Next page to request, starting at 1. It only advances after a successful response, so a
	 * failed load asks for the same page again.
	 */
	private int pageNo = 1;
	
	private TextView  mTvTitleText;
	private XListView listView;
	
	private LinearLayout
	mLlErrorLayout;
	private Button
	mBtnErrorBtn;
	private TextView
	mTvErroText;
	
	/**
	 * Rating sent with a new comment: 1 from the good row, 2 from the mode row, 3 from the poor
	 * row, and 2 before any row is tapped.
	 */
	private int commentResult;
	private TextView
	mTvSendComment;
	private EditText
	mEtCommentText;
	private ImageView
	mIvModeComment,
	mIvGoodComment,
	mIvPoorComment;
	private LinearLayout
	mLlGoodCommentLl,
	mLlModeCommentLl,
	mLlPoorCommentLl;
	/**
	 * The list adapter
	 */
	private CommentListAdapter adapter;
	/**
	 * Backing rows of the adapter. The adapter is built over this same list, so changes here show
	 * once notifyDataSetChanged runs.
	 */
	private ArrayList<CommentList> infoList;

	private Dialog progressDialog;
	/**
	 * Index of the first row added by the latest response, used to scroll the list there.
	 */
	private int selectionItem;
	
	/**
	 * False makes a response replace the list and true makes it append. Only onLoadMore sets it,
	 * and every reset path clears it.
	 */
	private boolean isRequstMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		initView();
		initData(true);
	}
	
	/**
	 * 初始化View
	 */
	private void initView(){
		//初始化头部
		findViewById(R.id.title_back_btn).setOnClickListener(onBackClickListener);
		mTvTitleText = (TextView)findViewById(R.id.title_txt);
		mTvSendComment = (TextView)findViewById(R.id.send_comment);
		mEtCommentText = (EditText)findViewById(R.id.comment_text);
		mLlGoodCommentLl = (LinearLayout)findViewById(R.id.good_comment_ll);
		mLlModeCommentLl = (LinearLayout)findViewById(R.id.mode_comment_ll);
		mLlPoorCommentLl = (LinearLayout)findViewById(R.id.poor_comment_ll);
		mIvModeComment = (ImageView)findViewById(R.id.mode_comment);
		mIvGoodComment = (ImageView)findViewById(R.id.good_comment);
		mIvPoorComment = (ImageView)findViewById(R.id.poor_comment);
		mTvTitleText.setText(getResources().getString(R.string.activity_comment_list));
		listView = (XListView) findViewById(R.id.listView);
		
		/* 设置监听器 */
		listView.setXListViewListener(listViewListener);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setPullRefreshEnable(true);
		/* 设置能够上拉加载更多 */
		listView.setPullLoadEnable(true);
		mLlGoodCommentLl.setOnClickListener(this);
		mLlModeCommentLl.setOnClickListener(this);
		mLlPoorCommentLl.setOnClickListener(this);
		mTvSendComment.setOnClickListener(this);
		
		infoList = new ArrayList<CommentList>();
		adapter = new CommentListAdapter(infoList, this);
		
		mLlErrorLayout = (LinearLayout)findViewById(R.id.error_layout);
		mBtnErrorBtn = (Button)findViewById(R.id.error_btn);
		mTvErroText = (TextView)findViewById(R.id.error_text);
		mBtnErrorBtn.setOnClickListener(errorBtnListener);
		
		commentResult = 2;
		mBtnErrorBtn.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Initialize data
	 */
	protected void initData(boolean isShow) {
		
		// page size is 20
		CommentListRequset getCommonList = new CommentListRequset(
									LitePaulUtils.getInstance().getUserInfo().getSessionId(),
					 				String.valueOf(getIntent().getIntExtra("route_id", -1)), 
					 				String.valueOf(pageNo), 
					 				String.valueOf(20));
		
		// The request carries the session id, the route id (-1 when the intent has no "route_id"),
		// pageNo and a page size of 20. Only callers passing true get a blocking progress dialog;
		// pull gestures rely on the list's own header and footer.
		if(isShow)
			progressDialog = ProgressDialogUtil.showProgressDialog(CommentListActivity.this, "正在为您请求数据", true);
		// The loading text is set up front but is only seen if the error layout is already
		// visible.
		mTvErroText.setText("亲，正在为您加载评论信息");
						
		VolleyCenter.getVolley().addGetRequest(getCommonList, new VolleyListenerImpl<CommentListResponse>(new CommentListResponse()){

			@Override
			public void deleveryResponse(CommentListResponse response) {
				// Both list indicators are stopped on every response, success or failure,
				// whichever gesture started the load.
				ProgressDialogUtil.cancleProgressDialog(progressDialog);
				listView.stopLoadMore();
				listView.stopRefresh();
					listView.setRefreshTime(DataUtils.getData2());
					if (response.isSuccess()) {
						mLlErrorLayout.setVisibility(View.GONE);
						// Advancing here makes the next load-more ask for the following page;
						// after page 1 succeeds, pageNo is 2.
						pageNo++;
						// On a first-page load the old rows are dropped before adding and pull-up
						// loading is on again. An empty first page shows the "no comments yet"
						// message instead.
						if(!isRequstMore){
							infoList.clear();
							listView.setPullLoadEnable(true);
							if(response.getCommentList().size() == 0){
								mLlErrorLayout.setVisibility(View.VISIBLE);
								mTvErroText.setText("亲，还没有评论哦！");
								mBtnErrorBtn.setVisibility(View.INVISIBLE);
							}
						}
						// Taken before appending, so it points at the first new row: with 20 rows
						// shown and 7 loaded, it is 20 and the list grows to 27, and pull-up
						// loading then turns off because 7 is under 20.
						selectionItem = infoList.size();
						infoList.addAll(response.getCommentList());
						// A page with fewer than 20 rows, or a total under 20, means there is
						// nothing more to load, so pull-up loading is turned off until the next
						// first-page load.
						if(response.getCommentList().size() < 20){
							listView.setPullLoadEnable(false);
						}
							adapter.notifyDataSetChanged();
	
						listView.setAdapter(adapter);
						listView.setSelection(selectionItem);
						
						// This also turns pull-up loading off when the reported total is under 20,
						// even if this page held a full 20 rows.
						if(response.getTotal() < 20){
							listView.setPullLoadEnable(false);
						}
					} else {
						
						// On failure the list keeps its old rows and pageNo is unchanged, so a
						// retry asks for the same page.
						mLlErrorLayout.setVisibility(View.VISIBLE);
						mTvErroText.setText("亲，网络不给力，请检查网络并重试");
						mBtnErrorBtn.setVisibility(View.INVISIBLE);
					}
					
			}
		});
	}
	
	
	@Override
	public void onClick(View view) {
		// Each rating row resets all three images through doSetImage before marking its own, so
		// only one rating shows as checked.
		switch (view.getId()) {
		case R.id.good_comment_ll:
			commentResult = 1;
			doSetImage();
			mIvGoodComment.setImageResource(R.drawable.route_type_check_checked);
			break;

		case R.id.mode_comment_ll:
			commentResult = 2;
			doSetImage();
			mIvModeComment.setImageResource(R.drawable.route_type_check_checked);
			break;
			
		case R.id.poor_comment_ll:
			commentResult = 3;
			doSetImage();
			mIvPoorComment.setImageResource(R.drawable.route_type_check_checked);
			break;
		case R.id.send_comment:
			doSendCommend();
			break;
		}
	}
	/**
	 * 提交评论
	 */
	private void doSendCommend() {
		String commentText = mEtCommentText.getText().toString();
		// Only empty text is rejected; text made only of spaces passes and is sent.
		if(commentText.length() == 0){
			showToast("请输入评价内容");
		}else{
			// The route id is built as in initData, so a missing extra sends -1 here too.
			CommentAddRequest request = new CommentAddRequest(
					LitePaulUtils.getInstance().getUserInfo().getSessionId(),
			 		String.valueOf(getIntent().getIntExtra("route_id", -1)), 
					"2",
					String.valueOf(commentResult),
					commentText);
			
			progressDialog = ProgressDialogUtil.showProgressDialog(CommentListActivity.this, "", true);				
			VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<CommentAddResponse>(new CommentAddResponse()){

				@Override
				public void deleveryResponse(CommentAddResponse response) {
					// On failure only the dialog closes; the typed text stays so the user can send
					// it again.
					ProgressDialogUtil.cancleProgressDialog(progressDialog);
					if (response.isSuccess()) {
						mEtCommentText.setText("");
						// After a successful post the list reloads from page 1 in replace mode
						// without a progress dialog, so the rows are rebuilt from the server.
						pageNo = 1;
						isRequstMore = false;
						initData(false);
					}
						
				}
			});
		}
	}

	/***
	 * 先将3个ImageView置为未选中图片
	 */
	private void doSetImage() {
		// Clearing all three first lets the caller mark exactly one rating as checked.
		mIvModeComment.setImageResource(R.drawable.route_type_check_nochecked);
		mIvGoodComment.setImageResource(R.drawable.route_type_check_nochecked);
		mIvPoorComment.setImageResource(R.drawable.route_type_check_nochecked);
	}
	
	/** 异常界面重新加载按钮监听 */
	private View.OnClickListener errorBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retry restarts from page 1 in replace mode and shows the progress dialog.
			pageNo = 1;

			isRequstMore = false;
			
			initData(true);
		}
	};

	/** listView的刷新和查看更多 */
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			pageNo = 1;
			
			isRequstMore = false;
			
			initData(false);
		}
		
		@Override
		public void onLoadMore() {
			// pageNo is left as is, so the request uses the value advanced by the last successful
			// load.
			isRequstMore = true;
			
			initData(false);
		}
	};


	/** listView的item点击事件 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
		}
	};
}
