/*
 * Lists one shop's AlterItem time slots with time range, discounted price, saving and a choose
 * button, and reports the picked slot through AlterOrder.commitAlter. Availability starts from
 * each item's useful flag and is narrowed by the clock when selectDate falls on today. dateChanged
 * only stores the date, so a redraw such as notifyDataSetChanged must follow before rows reflect
 * it.
 */
package cn.com.do1.freeride.orders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.orders.Bean.AlterItem;
import cn.com.do1.freeride.tools.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 修改订单 -- 选择保养时间段。已过去的时间段（所选日期为今天时）和不可用的时间段置灰，不可点。
 */
public class DuarationChooseAdapter extends BaseAdapter {

    /**
     * 选中时间段后回调
     */
    public interface AlterOrder {
        void commitAlter(long startTime, long endTime, String timeId);
    }

    private Context context;
    private List<AlterItem> items;
    private AlterOrder alterOrder;
    /**
     * Date the slots apply to; starts as the moment of construction.
     */
    private Date selectDate;

    public DuarationChooseAdapter(Context context, List<AlterItem> items, AlterOrder alterOrder) {
        this.context = context;
        this.items = items;
        this.alterOrder = alterOrder;
        this.selectDate = new Date();
    }

    /**
     * 所选日期改变
     */
    public void dateChanged(Date date) {
        this.selectDate = date;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_duaration_choose_item, null);
            itemView = new ItemView();
            itemView.timeShow = (TextView) convertView.findViewById(R.id.tv_duaration_time);
            itemView.priceShow = (TextView) convertView.findViewById(R.id.tv_duaration_price);
            itemView.savedShow = (TextView) convertView.findViewById(R.id.tv_duaration_saved);
            itemView.chooseButton = (Button) convertView.findViewById(R.id.bt_duaration_choose);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        final AlterItem item = items.get(position);
        itemView.timeShow.setText(Util.date5(item.getStartTime()) + "-" + Util.date5(item.getEndTime()));
        itemView.priceShow.setText("￥" + item.getPriceDiscountTotal());
        // The saving is the purchase total minus the discounted total, shown after 省￥.
        itemView.savedShow.setText("省￥" + (item.getPricePurchaseTotal() - item.getPriceDiscountTotal()));

        boolean usable = item.getUseFul();
        //所选日期为今天时，已结束的时间段不可选
        if (Util.date10(selectDate.getTime()).equals(Util.date10(System.currentTimeMillis()))) {
            // The clock as a four-digit HHmm number, so 14:05 gives 1405, is compared with the
            // integer parsed from Util.date11 of the slot's end; if that parse yields 1400 the
            // slot is disabled, while an end of 1405 stays usable until 1406.
            long now = Long.valueOf(new SimpleDateFormat("HHmm").format(new Date()));
            if (now > Integer.valueOf(Util.date11(item.getEndTime()))) {
                usable = false;
            }
        }
        // A disabled button takes no clicks, so the listener below fires only for usable slots;
        // the gray background only mirrors the state.
        itemView.chooseButton.setEnabled(usable);
        itemView.chooseButton.setBackgroundResource(usable ? R.drawable.btn_bg_red : R.drawable.btn_bg_gray);
        // A new listener on every bind makes a recycled row report its current item, not the one
        // it first showed.
        itemView.chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alterOrder.commitAlter(item.getStartTime(), item.getEndTime(), item.getTimeId());
            }
        });
        return convertView;
    }

    private class ItemView {
        private TextView timeShow;
        private TextView priceShow;
        private TextView savedShow;
        private Button chooseButton;
    }
}
