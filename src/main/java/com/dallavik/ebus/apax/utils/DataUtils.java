/*
 * Static string and time helpers. The time methods share the pattern yyyy-MM-dd HH:mm:ss with the
 * Chinese locale and build a new formatter on each call.
 */
package com.dallavik.ebus.apax.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class DataUtils {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * null、空串以及服务器的 "null" 都返回 def
     */
    public static String nullStrToStr(String str, String def) {
        return isStrNull(str) ? def : str;
    }

    public static boolean isStrNull(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getData2() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date());
    }

    /** 当前日期 yyyy-MM-dd */
    public static String getData() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * time2 比 time1 晚了超过 seconds 秒时返回 true；无法解析的时间按超时处理
     */
    public static boolean daysBetweenSecond(String time1, String time2, int seconds) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
        try {
            // For 10:00:00 and 10:01:30 on the same day, diff is 90000 ms, so seconds 60 gives
            // true and seconds 90 gives false.
            long diff = format.parse(time2).getTime() - format.parse(time1).getTime();
            return diff / 1000 > seconds;
        } catch (ParseException e) {
            // A null time reaches the next catch as a NullPointerException from parse and is also
            // treated as exceeded.
            return true;
        } catch (NullPointerException e) {
            return true;
        }
    }

    /** 手机号码：1 开头的 11 位数字，第二位 3-9 */
    public static boolean isMobileNum(String mobiles) {
        // Matches 13812345678 but not 12812345678 or a 12-digit number.
        return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }
}
