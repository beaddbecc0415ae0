/*
 * Fills the second-level list of the brand filter with one row per entry, using the
 * item_second_list layout. The list is kept by reference.
 */
package cn.com.do1.freeride.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.fours.Bean.SecondListModel;

import java.util.List;

/**
 * 4S店页品牌筛选的二级列表（所选品牌下的车系）
 */
public class secondListAdapter extends BaseAdapter {
    private Context context;
    private List<SecondListModel.ResultEntity> list;

    public secondListAdapter(Context context, List<SecondListModel.ResultEntity> list) {
        this.context = context;
        this.list = list;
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
        // A row is inflated only when there is no view to reuse. On each call only the name text
        // is set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_second_list, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_second_name);
        // The text shown is the entry's getBrandName value.
        name.setText(list.get(position).getBrandName());
        return convertView;
    }
}
