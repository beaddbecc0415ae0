/*
 * Fills a vertical timeline of `ChargeItem` rows, each showing the time, reason, points, fine,
 * place and service price. The rows use the view-holder pattern, so recycled views keep their
 * holder in the tag. Every bind resets both connector lines to the dotted drawable. It then
 * whitens the upper line on the first row and the lower line on the last row, so the timeline has
 * no dangling ends.
 */
package cn.com.do1.freeride.queryviolation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.queryviolation.bean.ChargeItem;

import java.text.SimpleDateFormat;
import java.util.List;

public class ChargeAgencyAdapter extends BaseAdapter{
    private Context context;
    private List<ChargeItem> charges;

    public ChargeAgencyAdapter(Context context, List<ChargeItem> charges){
        this.context = context;
        this.charges = charges;
    }

    @Override
    public int getCount() {
        // Reads the live list, so it must not be null, and changes show only after the list view
        // is notified.
        return charges.size();
    }

    @Override
    public Object getItem(int i) {
        return charges.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ChargeItem charge = charges.get(i);
        ViewHolder viewHolder = null;
        if(view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_charge_agency_item, null);
            viewHolder.tv_violation_time = (TextView)view.findViewById(R.id.tv_violation_time);
            viewHolder.tv_violation_action = (TextView)view.findViewById(R.id.tv_violation_action);
            viewHolder.tv_violation_code = (TextView)view.findViewById(R.id.tv_violation_code);
            viewHolder.tv_violation_money = (TextView)view.findViewById(R.id.tv_violation_money);
            viewHolder.tv_violation_address = (TextView)view.findViewById(R.id.tv_violation_address);
            viewHolder.tv_violation_tip = (TextView)view.findViewById(R.id.tv_violation_tip);
            viewHolder.line1 = view.findViewById(R.id.line1);
            viewHolder.line3 = view.findViewById(R.id.line3);
            view.setTag(viewHolder);
        }else {
            viewHolder =(ViewHolder)view.getTag();
        }
        // Both lines are reset first because a recycled view may still carry white lines from an
        // end row. For 3 items: row 0 hides the top line, row 2 hides the bottom line, and row 1
        // keeps both. A single item hides both.
        viewHolder.line1.setBackground(context.getResources().getDrawable(R.drawable.vertical_otted_line));
        viewHolder.line3.setBackground(context.getResources().getDrawable(R.drawable.vertical_otted_line));
        if(i == 0){
            viewHolder.line1.setBackground(context.getResources().getDrawable(R.color.white));
        }
        if(i == getCount() - 1){
            viewHolder.line3.setBackground(context.getResources().getDrawable(R.color.white));
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        // The time value is boxed as a `Long` and formatted as epoch milliseconds in the pattern
        // above, which includes year, month, day and seconds.
        String format = sdf.format(Long.valueOf(charge.getTime()));

        viewHolder.tv_violation_time.setText(format);
        viewHolder.tv_violation_action.setText(charge.getReason());
        // Points get the "分" suffix and the fine gets "元"; the service price is prefixed with the
        // yuan sign.
        viewHolder.tv_violation_code.setText(charge.getDegree() + "分");
        viewHolder.tv_violation_money.setText(charge.getCount()+"元");
        viewHolder.tv_violation_address.setText(charge.getLocation());
        viewHolder.tv_violation_tip.setText("￥"+charge.getServicePrice());
        return view;
    }

    private class ViewHolder{
        TextView tv_violation_time;
        TextView tv_violation_action;
        TextView tv_violation_code;
        TextView tv_violation_money;
        TextView tv_violation_address;
        TextView tv_violation_tip;
        View line1;
        View line3;
    }
}
