/*
 * A static wrapper over private-mode SharedPreferences in which every read and write names both
 * the file and the key. Reads return defValue when the key is absent. Writes use commit, so they
 * finish on the calling thread before returning.
 */
package cn.com.do1.freeride.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，每个值由文件名和键确定
 */
public class SharedPreferencesUtil {

    private static SharedPreferences sp(Context context, String fileName) {
        // Opened on every call. Android caches SharedPreferences by name, so repeated lookups
        // reuse the same instance.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        return sp(context, fileName).getString(key, defValue);
    }

    public static void setString(Context context, String fileName, String key, String value) {
        // commit writes synchronously to disk, and its boolean result is ignored here and in the
        // other setters.
        sp(context, fileName).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String fileName, String key, int defValue) {
        return sp(context, fileName).getInt(key, defValue);
    }

    public static void setInt(Context context, String fileName, String key, int value) {
        sp(context, fileName).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        return sp(context, fileName).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String fileName, String key, boolean value) {
        sp(context, fileName).edit().putBoolean(key, value).commit();
    }

    public static void remove(Context context, String fileName, String key) {
        // Removing a key that does not exist changes nothing.
        sp(context, fileName).edit().remove(key).commit();
    }
}
