/*
 * Formats a Date as a 14-digit timestamp, yyyyMMddHHmmss, in the default time zone.
 */
package cn.com.do1.freeride.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {

    /**
     * 取得String yyyyMMddHHmmss 格式的时间
     * @param dt 要转换的时间对象
     */
    public static String getSimpleDateStr(Date dt){
        // A new formatter on each call, because SimpleDateFormat instances are not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(dt);
    }
}
