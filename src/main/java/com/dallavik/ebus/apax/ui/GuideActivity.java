/*
 * Shows three guide pages in a ViewPager. The button on the third page records the guide version
 * in shared preferences, then opens MenuActivity if a session id is stored, or LoginActivity if
 * not. It then finishes so Back does not return here. The page list is filled in onCreate before
 * the adapter is attached, and the adapter hands out those same three view instances by position.
 */
package com.dallavik.ebus.apax.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.ui.user.LoginActivity;
import com.dallavik.ebus.apax.utils.LitePaulUtils;

import java.util.ArrayList;

/**
 * 引导页：三页图片，最后一页的按钮记下引导页版本后进入登录页（已登录则进入首页）。
 */
public class GuideActivity extends BaseActivity {

    /**
     * Holds the page views in swipe order. The adapter's count and instantiateItem read straight
     * from this list, so pages must be added before setAdapter.
     */
    private final ArrayList<View> pages = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        pages.add(getLayoutInflater().inflate(R.layout.item01, null));
        pages.add(getLayoutInflater().inflate(R.layout.item02, null));
        pages.add(getLayoutInflater().inflate(R.layout.item03, null));
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new GuidePagerAdapter());
        // Index 2 is the last page, the only one that carries the start button; changing the page
        // count or order means changing this index.
        pages.get(2).findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the guide version that has been seen, under the key daohang_version.
                saveToSharedPreferences("daohang_version", PaishengApplication.appInstance().daohangVersion);
                String sessionId = LitePaulUtils.getInstance().getUserInfo().getSessionId();
                // A null or empty session id counts as not logged in and leads to LoginActivity;
                // any other value goes to MenuActivity.
                Class<?> next = sessionId == null || "".equals(sessionId) ? LoginActivity.class : MenuActivity.class;
                startActivity(new Intent(GuideActivity.this, next));
                finish();
            }
        });
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are reused, not inflated again: a page removed in destroyItem is added back
            // here as the same instance, which is why isViewFromObject can compare by identity.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
