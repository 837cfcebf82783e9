/*
 * Shows a bottom popup that lists company addresses for single selection. Tapping a row sets the
 * isSelete flag on the CompanyAddress objects in the caller's list, remembers the row index and
 * the chosen address, and redraws the adapter, which draws each check icon from those flags.
 * Confirm closes the window only after an address has been tapped, and the caller then reads the
 * choice through getSeleteCompany. Cancel, or lifting a finger above the pop_layout area, closes
 * it without that check.
 */
package com.dallavik.ebus.apax.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.model.CompanyAddress;

import java.util.ArrayList;

public class CompanyAddrSeletePopWindow extends PopupWindow {

	private Button btn_confirm, btn_cancel;
	private View mMenuView;
	private Activity mSuperContext;
	private ListView addressListV;
	/**
	 * The last tapped address. It stays null until a row is tapped, and the confirm button tests
	 * for that.
	 */
	private CompanyAddress seleteCompany;
	private ArrayList<CompanyAddress> addressList;
	/**
	 * The row whose flag this window last set, or -1 before any tap. Only that row is cleared on
	 * the next tap, so flags already set on list items before the window opened stay as they are.
	 */
	private int oldSeletePosition;

	public CompanyAddrSeletePopWindow(Activity context,
			ArrayList<CompanyAddress> addList) {
		super(context);
		this.addressList = addList;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		btn_confirm = (Button) mMenuView.findViewById(R.id.btn_confirm);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		addressListV = (ListView) mMenuView.findViewById(R.id.listView);
		oldSeletePosition = -1;
		mSuperContext = context;
		final AddressAdapter adapter = new AddressAdapter(context);
		addressListV.setAdapter(adapter);
		addressListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View currenView,
					int position, long id) {
				// For taps on rows 2 then 5: the first tap clears nothing and flags row 2, and the
				// second clears row 2, flags row 5 and stores 5.
				if (oldSeletePosition >= 0) {
					CompanyAddress oldSelete = addressList
							.get(oldSeletePosition);
					oldSelete.setIsSelete(false);
				}
				oldSeletePosition = position;
				CompanyAddress newSelete = addressList.get(position);
				newSelete.setIsSelete(true);
				seleteCompany = addressList.get(position);
				System.out.print(seleteCompany.getAddrName());
				// Without this redraw the check icons would keep showing the old flags.
				adapter.notifyDataSetChanged();

			}
		});
		//取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 销毁弹出框
				dismiss();
			}
		});
		this.addressList = addList;
		// 设置按钮监听
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirm never hands back the choice itself; it only dismisses. When nothing has
				// been tapped yet, it shows a toast and leaves the window open.
				if (seleteCompany != null) {
					dismiss();
				} else {
					PaishengApplication.appInstance().showToast("您还没有选择地址哦！");
				}

			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.Animations_GrowFromBottom);

		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The touch y is in mMenuView coordinates, so a release above the top of
				// pop_layout counts as outside the panel. Returning true consumes every touch on
				// this view.
				int popTop = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < popTop) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
	
	private class AddressAdapter extends BaseAdapter{
		private Activity mContext;
		
		public AddressAdapter(Activity context){
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// Rows are read straight from addressList by position; getItem and getItemId play no
			// part in that.
			return addressList.size();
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
			ViewHolder holdler;
			// A row is inflated only when no recycled view is given. Its two child views are
			// cached in the tag so reused rows skip findViewById.
			if (currentView == null) {
				currentView = LayoutInflater.from(mContext).inflate(R.layout.item_company_address,
						null);
				holdler = new ViewHolder();
				holdler.mTvAddress = (TextView) currentView
						.findViewById(R.id.address_detail);
				holdler.mIvCheck = (ImageView) currentView.findViewById(R.id.check_btn);
				currentView.setTag(holdler);
			} else {
				holdler = (ViewHolder) currentView.getTag();
			}
			CompanyAddress companyModel = addressList.get(position);
			holdler.mTvAddress.setText(companyModel.getAddrName().toString());
			if (companyModel.getIsSelete()) {
				holdler.mIvCheck.setImageResource(R.drawable.route_type_check_checked);
			} else {
				holdler.mIvCheck.setImageResource(R.drawable.route_type_check_nochecked);
			}
			return currentView;
		}
		
		private class ViewHolder {
			public TextView mTvAddress;
			public ImageView mIvCheck;
		}
		
	}
    
	/**
	 * Null when nothing was tapped. Cancelling does not clear it, so an address tapped before
	 * cancel is still returned.
	 */
	public CompanyAddress getSeleteCompany() {
		return seleteCompany;
	}

	public void setSeleteCompany(CompanyAddress seleteCompany) {
		this.seleteCompany = seleteCompany;
	}

}
