/*
 * Lists joined groups with a check icon and records which group is selected while rows are bound.
 * A nonzero companyId selects the group whose id equals it, and a zero companyId selects position
 * 0. The selection is stored in checkedInfo and checkedView as a side effect of getView.
 * getCheckedInfo therefore returns null until the matching row has been drawn at least once.
 */
package com.dallavik.ebus.apax.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.model.JoinedGroup;

import java.util.ArrayList;

public class ChooseGroupAdapter extends BaseAdapter {

    private ArrayList<JoinedGroup> infoList;
    private Context mContext;
    private int companyId;
    private JoinedGroup checkedInfo;
    /**
     * Icon of the row last marked as checked; it is set only inside getView.
     */
    private ImageView checkedView;

    public ChooseGroupAdapter(Context mContext, ArrayList<JoinedGroup> infoList, int companyId) {
        this.mContext = mContext;
        this.infoList = infoList;
        this.companyId = companyId;
    }

    @Override
    public int getCount() {

        return infoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the model at position; getItemId below returns 0 for every row.
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View courrentView, ViewGroup parent) {
        Holdler holdler;
        if (courrentView == null) {
            courrentView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_group, null);
            holdler = new Holdler();
            holdler.mTvGroupName = (TextView) courrentView.findViewById(R.id.group_name);
            holdler.isGroupChecked = (ImageView) courrentView.findViewById(R.id.is_group_checked);
            holdler.mRlGroupCheck = (RelativeLayout) courrentView.findViewById(R.id.group_check_rl);
            courrentView.setTag(holdler);
        } else {
            holdler = (Holdler) courrentView.getTag();
        }
        // Each bind starts from the unchecked icon, because a recycled row may still show the
        // checked one.
        holdler.isGroupChecked.setVisibility(View.VISIBLE);
        JoinedGroup info = infoList.get(position);
        holdler.mTvGroupName.setText(info.getName());
        holdler.isGroupChecked.setImageResource(R.drawable.route_type_check_nochecked);
        // For example, companyId 12 checks only the row whose group id is 12, and companyId 0
        // checks the first row. The matching model also gets setChecked(true). checkedInfo is
        // overwritten each time a match is bound and is never cleared.
        if (companyId != 0) {
            if (info.getGroupId() == companyId) {
                checkedView = holdler.isGroupChecked;
                checkedView.setImageResource(R.drawable.route_type_check_checked);
                checkedInfo = infoList.get(position);
                checkedInfo.setChecked(true);
            }
        } else {
            if (position == 0) {
                checkedView = holdler.isGroupChecked;
                checkedView.setImageResource(R.drawable.route_type_check_checked);
                checkedInfo = infoList.get(0);
                checkedInfo.setChecked(true);
            }
        }
        return courrentView;
    }

    /**
     * Gives the group chosen by the latest getView that found a match, or null before any such
     * bind.
     */
    public JoinedGroup getCheckedInfo() {
        return checkedInfo;
    }

    /**
     * Holds one row's views in its tag; mRlGroupCheck is looked up but not used in getView.
     */
    private class Holdler {
        private RelativeLayout mRlGroupCheck;
        private TextView mTvGroupName;
        private ImageView isGroupChecked;

    }
}
