package com.dallavik.ebus.apax.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.ui.home.RideCodeFragment;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;

import java.util.ArrayList;

/**
 * 首页：左侧菜单列出各个页面，选中的页面显示在 fl_main_container 中。
 */
public class MenuActivity extends BaseActivity {

    private final ArrayList<Page> pages = new ArrayList<Page>();
    private MenuAdapter menuAdapter;
    private View mMenuLayout;
    private TextView mTvTitle, mTvUserName;
    private int currentPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        mMenuLayout = findViewById(R.id.layout_left_menu);
        mTvTitle = (TextView) findViewById(R.id.menu_activity_title);
        mTvUserName = (TextView) findViewById(R.id.left_user_name);
        resetUserName(LitePaulUtils.getInstance().getUserInfo().getUserName());
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuLayout.setVisibility(mMenuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        pages.add(new Page(R.string.title_ride_code, R.drawable.ic_xingcheng, new RideCodeFragment()));
        ListView menuList = (ListView) findViewById(R.id.menu_listview);
        menuAdapter = new MenuAdapter();
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPage(position);
            }
        });
        if (pages.size() > 0) {
            showPage(0);
        }
    }

    private void showPage(int position) {
        mMenuLayout.setVisibility(View.GONE);
        // 再次选中当前页面时不替换：replace 同一个 fragment 会把它移走
        if (position == currentPage) {
            return;
        }
        currentPage = position;
        mTvTitle.setText(pages.get(position).titleId);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_main_container, pages.get(position).fragment).commit();
        menuAdapter.notifyDataSetChanged();
    }

    /** 首页显示的用户名 */
    public void resetUserName(String name) {
        mTvUserName.setText(DataUtils.nullStrToStr(name, ""));
    }

    private static class Page {
        final int titleId;
        final int iconId;
        final Fragment fragment;
        String count = "";

        Page(int titleId, int iconId, Fragment fragment) {
            this.titleId = titleId;
            this.iconId = iconId;
            this.fragment = fragment;
        }
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object getItem(int position) {
            return pages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.residemenu_item, parent, false);
            }
            Page page = pages.get(position);
            ((ImageView) convertView.findViewById(R.id.left_menu_image)).setImageResource(page.iconId);
            TextView text = (TextView) convertView.findViewById(R.id.left_menu_text);
            text.setText(page.titleId);
            text.setTextColor(getResources().getColor(
                    position == currentPage ? R.color.menu_text_color : R.color.menu_text_color_nocheck));
            ((TextView) convertView.findViewById(R.id.menu_num)).setText(page.count);
            return convertView;
        }
    }
}
