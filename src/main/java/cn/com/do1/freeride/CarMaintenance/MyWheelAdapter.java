/*
 * Supplies the rows of a wheel picker from a list of strings. Each row is a centred TextView bound
 * to the string at its position.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * 时间选择滚轮的文字适配器：每行一个文字
 */
public class MyWheelAdapter extends BaseWheelAdapter<String> {
    private Context context;

    public MyWheelAdapter(Context context, List<String> list) {
        this.context = context;
        setData(list);
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled TextView is reused as it is. Otherwise a new one gets 8dp of top and bottom
        // padding, for example 24 px at density 3.0.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(0, padding, 0, padding);
        }
        textView.setText(getItem(position));
        return textView;
    }
}
