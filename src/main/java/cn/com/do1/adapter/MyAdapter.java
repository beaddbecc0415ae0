/*
 * Shows a string array as plain text rows in person_item, one row per element, with each row's
 * divider line hidden.
 */
package cn.com.do1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.R;

public class MyAdapter extends BaseAdapter {
    private String[] s;
    private Context c;

    public MyAdapter(String[] s, Context c) {
        super();
        this.s = s;
        this.c = c;
    }

    @Override
    public int getCount() {
        return s.length;
    }

    @Override
    public Object getItem(int position) {
        return s[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a new view on every call and ignores convertView, so no row is recycled.
            View view = LayoutInflater.from(c).inflate(R.layout.person_item, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_item_person);
        tv.setText(s[position]);
            ImageView iv_line = (ImageView) view.findViewById(R.id.iv_line);
            // INVISIBLE hides the divider but still keeps its space in the layout.
            iv_line.setVisibility(View.INVISIBLE);
            return view;

    }
}
