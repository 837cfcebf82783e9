/*
 * Binds MessageInfo items to item_message rows that show title, content, time and source text. On
 * each bind, the divider include is shown only on the first row, the unread indicator follows the
 * read status, and the icon follows the message type. Rows are recycled through a Holdler tag that
 * caches the views found at inflation.
 */
package com.dallavik.ebus.apax.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.model.MessageInfo;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter{
	
	private ArrayList<MessageInfo> infoList;
	private Context mContext;
	
	public MessageAdapter(ArrayList<MessageInfo> infoList, Context mContext) {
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
	public View getView(int position, View currentView, ViewGroup parent) {
		Holdler holdler = null;
		// A null view means a new row is inflated and its seven views are cached in a Holdler tag
		// for later reuse.
		if(currentView == null){
			currentView = LayoutInflater.from(mContext).inflate(R.layout.item_message, null);
			holdler = new Holdler();
			
			holdler.mIvMessageIcon = (ImageView) currentView.findViewById(R.id.message_icon);
			holdler.mTvMessageTitle = (TextView) currentView.findViewById(R.id.message_title);
			holdler.mTvMessageContent = (TextView) currentView.findViewById(R.id.message_content);
			holdler.mTvMessageTime = (TextView) currentView.findViewById(R.id.message_time);
			holdler.mTvMsgRes = (TextView) currentView.findViewById(R.id.msg_res);
			holdler.mLlReadStatus = (LinearLayout) currentView.findViewById(R.id.read_status_ll);
			holdler.mLlIncludeFgx = (LinearLayout) currentView.findViewById(R.id.include_fgx);
			
			currentView.setTag(holdler);
		}else{
			holdler = (Holdler) currentView.getTag();
		}
		
		// Only the first row shows the divider include; other rows hide it with GONE so it takes
		// no space.
		if(position == 0){
			holdler.mLlIncludeFgx.setVisibility(View.VISIBLE);
		}else{
			holdler.mLlIncludeFgx.setVisibility(View.GONE);
		}
		
		MessageInfo info= infoList.get(position);
		holdler.mTvMessageTitle.setText(info.getTitle());
		holdler.mTvMessageContent.setText(info.getContent());
		holdler.mTvMessageTime.setText(info.getTime());
		
		// Read status 0 shows the indicator and 1 hides it; any other value leaves the visibility
		// the recycled row already had.
		switch (info.getReadStatus()) {
		case 0:
			holdler.mLlReadStatus.setVisibility(View.VISIBLE);
			break;
		case 1:
			holdler.mLlReadStatus.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		// Only types 0 and 2 set an icon; any other type keeps the icon from the layout or from
		// the row's previous bind.
		switch (info.getMsgType()) {
		case 0:
			holdler.mIvMessageIcon.setImageResource(R.drawable.msg_title_icon);
			break;
		case 2:
			holdler.mIvMessageIcon.setImageResource(R.drawable.msg_for_line);
			break;
		default:
			break;
		}

		// The source text is set on every bind, so it always matches the current message.
		holdler.mTvMsgRes.setText(info.getMsgRes());
		
		return currentView;
	}
	
	
	class Holdler{
	
		private ImageView mIvMessageIcon;
		private TextView mTvMessageTitle;
		private TextView mTvMessageContent;
		private TextView mTvMessageTime;
		private TextView mTvMsgRes;
		private LinearLayout mLlReadStatus;
		private LinearLayout mLlIncludeFgx;
		
	}
}
