/*
 * Renders each table row from a map whose keys are column indexes written as strings. The number
 * of columns comes from the width array, not from the map. Constructing the adapter attaches it to
 * the given ListView, so no separate setAdapter call is needed.
 */
package cn.com.do1.freeride.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.view.custometableview.ItemCell;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 表格列表的适配器：每行是 "0".."n-1" 键下的 ItemCell，按表头的列宽（像素）排开，列间加竖线。
 * 构造时即把自己设置给 ListView。
 */
public class CustomeTableViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, Object>> lists;
    private int[] arrCellWidth;

    public CustomeTableViewAdapter(Context context, ArrayList<HashMap<String, Object>> lists, ListView listView,
                                   boolean isReadOnly, int[] arrCellWidth) {
        this.context = context;
        this.lists = lists;
        this.arrCellWidth = arrCellWidth;
        listView.setAdapter(this);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        HashMap<String, Object> rowMap = lists.get(position);
        // The fixed row height is 40dp converted to pixels. At density 2.0 it is 80 px.
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < arrCellWidth.length; i++) {
            // Keys run "0", "1", and so on: for widths {100, 200, 150} the row reads keys "0" to
            // "2". A missing key gives an empty cell, and a value that is not an ItemCell throws
            // ClassCastException.
            ItemCell cell = (ItemCell) rowMap.get(i + "");
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setText(cell == null ? "" : cell.getCellValue());
            row.addView(text, new LinearLayout.LayoutParams(arrCellWidth[i], height));
            // A divider follows every cell except the last, so three cells get two lines.
            if (i != arrCellWidth.length - 1) {
                row.addView(LayoutInflater.from(context).inflate(R.layout.atom_line_v_view, row, false));
            }
        }
        return row;
    }
}
