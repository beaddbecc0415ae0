package cn.com.do1.freeride.tools;

import android.util.Log;

/**
 * 调试日志
 */
public class DebugLogUtil {
    /**
     * Setting this to false silences both methods at runtime.
     */
    public static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text null before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
