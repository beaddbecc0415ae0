/*
 * Backs a list view with one row per violation item, inflated from the proxy order row layout.
 * getView inflates a new row only when no recycled view is passed in. It looks up the seven text
 * views once and stores them in a ViewHolder set as the view's tag. A recycled view gets its
 * holder back from that tag.
 */
package cn.com.do1.freeride.queryviolation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalItem;

import java.util.List;

public class ProxyInOrderAdapter extends BaseAdapter {

    private List<NewIllegalItem> illegalDetails;
    private Context context;

    /**
     * Keeps the caller's list rather than a copy, and getCount and getItem read it directly, so it
     * must not be null.
     */
    public ProxyInOrderAdapter(Context context, List<NewIllegalItem> illegalDetails) {
        this.context = context;
        this.illegalDetails = illegalDetails;
    }

    @Override
    public int getCount() {
        // The count follows the list size, so every item has a row.
        return illegalDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return illegalDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_proxy_order_item, null);
            vh.tv_violation_time = (TextView) convertView.findViewById(R.id.tv_violation_time);
            vh.tv_violation_action = (TextView) convertView.findViewById(R.id.tv_violation_action);
            vh.tv_violation_code = (TextView) convertView.findViewById(R.id.tv_violation_code);
            vh.tv_violation_money = (TextView) convertView.findViewById(R.id.tv_violation_money);
            vh.tv_violation_address = (TextView) convertView.findViewById(R.id.tv_violation_address);
            vh.tv_violation_principal = (TextView) convertView.findViewById(R.id.tv_violation_principal);
            vh.tv_violation_tip = (TextView) convertView.findViewById(R.id.tv_violation_tip);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * Caches the seven text views of one row so that rebinding a recycled row needs no lookups.
     */
    private class ViewHolder {
        TextView tv_violation_time, tv_violation_action, tv_violation_code, tv_violation_money, tv_violation_address,
                tv_violation_principal, tv_violation_tip;
    }
}
