/*
 * Lists cancel or refund reasons as plain strings and marks one of them. selected holds the chosen
 * row index and starts at -1, so no row is marked until a caller picks one. Rows reuse their
 * TextView and icon through the holder kept in each view's tag.
 */
package cn.com.do1.freeride.orders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.freeride.R;

import java.util.List;

/**
 * 取消订单 / 申请退款 -- 理由列表，选中的一行高亮
 */
public class ReasonAdapter extends BaseAdapter {
    private Context context;
    private List<String> reasons;
    private int selected = -1;

    public ReasonAdapter(Context context, List<String> reasons) {
        this.context = context;
        this.reasons = reasons;
    }

    /**
     * 选中的理由
     */
    public void selectedItemPosition(int position) {
        // Only records the index; the list shows the new mark after the caller calls
        // notifyDataSetChanged, since nothing here does.
        this.selected = position;
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_reason_item, null);
            itemView = new ItemView();
            itemView.reasonShow = (TextView) convertView.findViewById(R.id.tv_reason);
            itemView.chosenIcon = (ImageView) convertView.findViewById(R.id.iv_reason_chosen);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        itemView.reasonShow.setText(reasons.get(position));
        // Both branches reset the color and the icon, so a recycled row never keeps the mark of
        // the row it showed before; INVISIBLE rather than GONE keeps the icon's space, so the text
        // does not shift when the mark moves.
        if (position == selected) {
            itemView.reasonShow.setTextColor(context.getResources().getColor(R.color.b1));
            itemView.chosenIcon.setVisibility(View.VISIBLE);
        } else {
            itemView.reasonShow.setTextColor(context.getResources().getColor(R.color.D5));
            itemView.chosenIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ItemView {
        private TextView reasonShow;
        private ImageView chosenIcon;
    }
}
