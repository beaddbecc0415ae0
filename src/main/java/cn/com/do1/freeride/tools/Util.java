/*
 * Static helpers used across the app: package and manifest lookups, regex checks on user input,
 * parsing of a stored Set-Cookie string and its expiry, soft-keyboard control, and date
 * formatting. getCookieMap and isExpired work as a pair, because the map from the first is the
 * input of the second. Each formatting call builds a new SimpleDateFormat, which is not
 * thread-safe, and uses the device's default locale and time zone.
 */
package cn.com.do1.freeride.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import cn.com.do1.freeride.overall.Data.ConstantData;

/**
 * 常用工具
 */
public class Util {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when the package lookup fails.
            return "";
        }
    }

    /**
     * The channel named by the manifest's UMENG_CHANNEL meta-data, or "" without one.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all. A non-string value,
            // such as a number, becomes text through String.valueOf.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean checkPhone(String phone) {
        // The input is trimmed first, so surrounding spaces pass. The second digit must be 3 to 9,
        // so "12345678901" fails.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone.trim());
    }

    /**
     * 把保存的 Set-Cookie 原文拆成 名称->值（属性如 Path、Expires 也在其中）；空串返回 null
     */
    public static HashMap<String, String> getCookieMap(String cookie) {
        // Null or blank input returns null rather than an empty map, so callers must check for
        // null before passing the result to isExpired.
        if (cookie == null || cookie.trim().length() == 0) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        // Each item is split at its first '='. For example, "token=ab=c; Path=/; HttpOnly" gives
        // token->"ab=c", Path->"/" and HttpOnly->"". A repeated name keeps its last value.
        for (String part : cookie.split(";")) {
            String item = part.trim();
            if (item.length() == 0) {
                continue;
            }
            int eq = item.indexOf('=');
            if (eq < 0) {
                map.put(item, "");
            } else {
                map.put(item.substring(0, eq).trim(), item.substring(eq + 1).trim());
            }
        }
        return map;
    }

    /**
     * Cookie 的 Expires 早于现在即为过期；没有 Expires（会话 cookie）不算过期，无法解析的日期算过期
     */
    public static boolean isExpired(HashMap<String, String> cookieMap) {
        String expires = null;
        // The name is matched ignoring case. If several keys differ only in case, the one iterated
        // last in HashMap order wins.
        for (String key : cookieMap.keySet()) {
            if (key.equalsIgnoreCase("Expires")) {
                expires = cookieMap.get(key);
            }
        }
        if (expires == null) {
            return false;
        }
        // format2 (day, month and year separated by spaces) is tried first, then format (separated
        // by hyphens). Locale.US lets English day and month names parse on any device.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss zzz", Locale.US);
        SimpleDateFormat format2 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        Date date;
        try {
            date = format2.parse(expires);
        } catch (ParseException e) {
            try {
                date = format.parse(expires);
            } catch (ParseException e1) {
                return true;
            }
        }
        // Compared with the device clock. An expiry equal to now is not yet expired.
        return date.before(new Date());
    }

    /**
     * 首页大图的高度：屏幕宽度的一半
     */
    public static int getViewHeight() {
        // Integer division, so a 1081 px screen gives 540.
        return ConstantData.getScreenWidth() / 2;
    }

    public static void closeKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding the keyboard needs the window token of a view in that window; no flags are
            // passed.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void openKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard's state, so it may hide a keyboard that is
            // already shown.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 车牌号（不区分大小写）：可带省份简称，字母开头，其后 5 位（新能源 6 位）字母或数字，或 4 位加挂、学、警等汉字
     */
    public static boolean isPlateNumber(String plate) {
        // "京A12345" matches the five-character branch, and "A1234学" matches the four-plus-Chinese
        // branch without a province character. Six trailing alphanumerics cover the longer plates.
        return plate != null && Pattern.matches(
                "^[\\u4e00-\\u9fa5]?[A-Za-z]([A-Za-z0-9]{5,6}|[A-Za-z0-9]{4}[\\u4e00-\\u9fa5])$", plate);
    }

    /**
     * 全是数字
     */
    public static boolean isNumeric(String str) {
        // An empty string fails because + needs at least one digit. Only ASCII 0-9 count.
        return str != null && Pattern.matches("^[0-9]+$", str);
    }

    /**
     * 保留两位小数
     */
    public static String getDecimalFormat(String number) {
        // Throws NumberFormatException on null or non-numeric text. "3" gives "3.00". Rounding
        // follows DecimalFormat's default half-even mode, and the decimal separator follows the
        // default locale.
        return new DecimalFormat("0.00").format(Double.parseDouble(number));
    }

    /**
     * "H:mm" 转成当天时刻（1970-01-01 的本地时间）
     */
    public static Date stringtoDate(String time) throws ParseException {
        // Parsed in the default time zone. Text that does not fit, such as "9-30", throws
        // ParseException.
        return new SimpleDateFormat("H:mm").parse(time);
    }

    public static Date transferLongToDate(long millis) {
        return new Date(millis);
    }

    /**
     * 从 start 到 end 相差的整天数
     */
    public static int getDiscrepantDays(Date start, Date end) {
        // Truncates toward zero: 47 hours counts as 1 day, and an end before the start gives a
        // negative count. Raw milliseconds are used, so a daylight-saving change can shift the
        // result.
        return (int) ((end.getTime() - start.getTime()) / (1000L * 60 * 60 * 24));
    }

    /**
     * 从 start 到 end 相差的整小时数
     */
    public static int getDiscrepantH(Date start, Date end) {
        // Truncates the same way: 119 minutes counts as 1 hour.
        return (int) ((end.getTime() - start.getTime()) / (1000L * 60 * 60));
    }

    private static String format(String pattern, long millis) {
        // A new formatter on each call, shared by all the dateN methods below.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** 时刻 HH:mm */
    public static String date2(long millis) {
        return format("HH:mm", millis);
    }

    /** 日期 yyyy-MM-dd */
    public static String date4(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** 时刻 HH:mm */
    public static String date5(long millis) {
        return format("HH:mm", millis);
    }

    /** 日期和时刻 yyyy-MM-dd HH:mm */
    public static String date7(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** 日期和星期 MM月dd日 EEEE */
    public static String date8(long millis) {
        return DataString.setStringData(new Date(millis));
    }

    /** 小时 HH */
    public static String date9(long millis) {
        return format("HH", millis);
    }

    /** 日期 yyyy-MM-dd（当作一天的键比较，也作 maintainDate 发送） */
    public static String date10(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** 时分数字 HHmm */
    public static String date11(long millis) {
        // Zero-padded, so 9:05 gives "0905" and four-digit values compare correctly as text.
        return format("HHmm", millis);
    }

    /** 日期 yyyy.MM.dd */
    public static String date13(long millis) {
        return format("yyyy.MM.dd", millis);
    }

    /** 日期和时刻 yyyy-MM-dd HH:mm:ss */
    public static String date14(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /** 日期 MM月dd日 */
    public static String dateTrim(long millis) {
        return format("MM月dd日", millis);
    }
}
