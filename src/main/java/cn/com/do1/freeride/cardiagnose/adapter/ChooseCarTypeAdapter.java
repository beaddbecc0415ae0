package cn.com.do1.freeride.cardiagnose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.com.do1.freeride.R;

/**
 * 车款列表：一行一个车款名称
 */
public class ChooseCarTypeAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;

    public ChooseCarTypeAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.choose_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_choose_item);
        textView.setText(list.get(position));
        return convertView;
    }
}
