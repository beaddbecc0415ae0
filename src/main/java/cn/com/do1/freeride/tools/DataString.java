/*
 * Formats a date either as display text or as a sortable digit string. Each call creates a new
 * SimpleDateFormat, so no formatter instance, which is not thread-safe, is shared.
 */
package cn.com.do1.freeride.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 预约日期的文字
 */
public class DataString {

    /**
     * 显示用：MM月dd日 星期几
     */
    public static String setStringData(Date date) {
        return new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA).format(date);
    }

    /**
     * 数字 yyyyMMdd，可按整数比较
     */
    public static String setStringData2(Date date) {
        // The fixed width of eight digits makes numeric order match date order.
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    /**
     * 今天，显示用
     */
    public static String StringData() {
        return setStringData(new Date());
    }
}
