/*
 * Reads back a string list from the private "strList" preferences file, using the stored size to
 * decide how many indexed entries to read.
 */
package cn.com.do1.freeride.cardiagnose.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 在 SharedPreferences 里存取字符串列表：key + "size" 存个数，key + i 存第 i 项
 */
public class SharedPrefsStrListUtil {
    private static final String FILE_NAME = "strList";

    public static List<String> getStrListValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        List<String> strList = new ArrayList<String>();
        // A missing size entry reads as 0, so an unknown key gives an empty list rather than null.
        int size = sp.getInt(key + "size", 0);
        for (int i = 0; i < size; i++) {
            // For example, key "img" with "imgsize" = 2 reads "img0" and "img1"; a counted index
            // with no entry adds null.
            strList.add(sp.getString(key + i, null));
        }
        return strList;
    }
}
