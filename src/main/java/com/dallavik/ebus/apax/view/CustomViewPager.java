/*
 * A ViewPager subclass with no added behaviour; it has only the two-argument constructor, which
 * layout inflation uses.
 */
package com.dallavik.ebus.apax.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 线路详情的 ViewPager，翻页速度由 ViewPagerScroller 设置
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
