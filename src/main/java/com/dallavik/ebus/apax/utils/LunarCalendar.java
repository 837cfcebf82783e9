package com.dallavik.ebus.apax.utils;

/**
 * 农历；日历页只创建它，不调用其方法
 */
public class LunarCalendar {
}
