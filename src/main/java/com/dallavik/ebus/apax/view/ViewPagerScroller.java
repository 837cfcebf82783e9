/*
 * A Scroller that ignores every requested duration and always scrolls over mScrollDuration.
 * initViewPagerScroll installs it by writing a ViewPager's private mScroller field through
 * reflection, so that pager's page changes run at this fixed speed. setScrollDuration may be
 * called at any time; the new value applies from the next scroll.
 */
package com.dallavik.ebus.apax.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 以固定时长翻页的 Scroller，通过反射替换 ViewPager 的 mScroller
 */
public class ViewPagerScroller extends Scroller {

    private int mScrollDuration = 250;//与 Scroller 的默认时长相同

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration) {
        this.mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The passed duration is dropped, so ViewPager's own computed durations cannot override
        // the fixed one.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
