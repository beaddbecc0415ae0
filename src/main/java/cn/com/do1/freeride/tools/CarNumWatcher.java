/*
 * After every edit, classifies the text, saves it to preferences only when it is complete, and
 * reports the state to the optional handler as the message's what value.
 */
package cn.com.do1.freeride.tools;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 车牌号（省份简称之后的部分）输入监听，每次变化向 handler 发送状态：
 * 1 输入中（还没输完），2 格式错误，3 正确；完整的车牌号存入 "CarInfo" 的 "num"
 */
public class CarNumWatcher implements TextWatcher {

    private static final int INPUTTING = 1;
    private static final int ERROR = 2;
    private static final int RIGHT = 3;

    private EditText editText;
    private Handler handler;
    private Context context;

    public CarNumWatcher(EditText editText, Handler handler, Context context) {
        this.editText = editText;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int state = state(s.toString());
        // 只有输完整的车牌号存为 "CarInfo" 的 "num"，提交时从这里读
        context.getSharedPreferences("CarInfo", Context.MODE_PRIVATE).edit()
                .putString("num", state == RIGHT ? s.toString() : "").commit();
        if (handler != null) {
            handler.sendEmptyMessage(state);
        }
    }

    /**
     * 字母开头、其后 5 位（新能源 6 位）字母或数字为正确；还能补全成正确的为输入中
     */
    private static int state(String num) {
        // Order matters: text that passes the complete check is RIGHT even if the partial pattern
        // would also accept it. The partial pattern accepts empty text, or one letter followed by
        // at most four letters or digits. So "A12" is INPUTTING, "1A" is ERROR, and longer text
        // must pass the complete check or it becomes ERROR.
        if (Util.isPlateNumber(num) && !num.matches("^[\\u4e00-\\u9fa5].*")) {
            return RIGHT;
        }
        if (num.matches("^([A-Za-z][A-Za-z0-9]{0,4})?$")) {
            return INPUTTING;
        }
        return ERROR;
    }
}
