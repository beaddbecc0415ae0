/*
 * Binds the time slots of one shop group into list rows that show the slot's time range,
 * discounted price, amount saved and a reserve button. The chosen day is taken from
 * Select4SActivity.selectDate and the current HHmm time is taken once, both when the adapter is
 * built. When the chosen day is today, slots whose end has already passed get a gray button with
 * no action. Otherwise the slot's useFul flag picks between gray and an active red button.
 * Pressing an active button sends the user to WXuserMessage when no login cookie is saved, or to
 * EVPIActivity with the group and slot indexes.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.do1.freeride.ActivityPage.WXuserMessage;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.tools.Util;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *  保养服务 -- 4S店选择 -- 4S店列表对应服务Item
 */

public class ShopItemAdapter extends BaseAdapter {
    /**
     * Kept across getView calls rather than per row; it starts at 1 and only the today branch
     * changes it.
     */
    private int tag = 1;

    private Context context;
    private List<ShopItemModel.ResultEntity.GroupEntity.ItemsEntity> items;
    /**
     * superiorposition is the index of the group these slots belong to and is passed unchanged to
     * EVPIActivity; itemposition is never assigned.
     */
    private int superiorposition, itemposition;
    private ShopItemModel shopItemModel;
    private String cookie;
    private long time;
    public Date selectDate;
    public Date today;
    private long timeH;

    public ShopItemAdapter(Context context, List<ShopItemModel.ResultEntity.GroupEntity.ItemsEntity> items,
                           ShopItemModel shopItemModel, int superiorposition) {
        this.context = context;
        this.items = items;
        this.shopItemModel = shopItemModel;
        this.superiorposition = superiorposition;
        // The day and the clock time are fixed when the adapter is built, so a later change of
        // selectDate in Select4SActivity reaches rows only through a new adapter.
        time = System.currentTimeMillis();
        selectDate = Select4SActivity.selectDate;
        today = new Date();
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        String str = sdf.format(date);
        // The current time is kept as an HHmm number; for example, 14:05 becomes 1405.
        timeH = Long.valueOf(str);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Always returns 0, so a caller can't get a slot through getItem; rows read the items list
        // directly.
        return 0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Views found on the first inflation are cached in the row's tag, so a recycled row skips
        // the findViewById calls.
        ItemView itemView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_shopitem_layout, null);
             itemView = new ItemView();
            itemView.timeShow = (TextView) convertView
                    .findViewById(R.id.timeShow);

            itemView.priceDiscountTotalShow = (TextView) convertView
                    .findViewById(R.id.priceDiscountTotalShow);
            itemView.reservebutton = (Button) convertView
                    .findViewById(R.id.reservebutton);

            itemView.tv_saved=(TextView)convertView.findViewById(R.id.saved);

            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        String StartTime = Util.date5(items.get(position).getStartTime());
        String EndTime = Util.date5(items.get(position).getEndTime());
        DebugLogUtil.d("xxm", "时间" + StartTime + "-" + EndTime);
        itemView.timeShow.setText(StartTime + "-" + EndTime);

        itemView.priceDiscountTotalShow.setText("￥" + items.get(position).getPriceDiscountTotal());
        // The saving is the purchase total minus the discount total; for example, 500 - 420 gives
        // "省￥80".
        int saved= items.get(position).getPricePurchaseTotal()-items.get(position).getPriceDiscountTotal();
        itemView.tv_saved.setText("省￥"+saved+"");
        //判断选择日期是否为今日，若是则判断当前时间是否已超过items的结束时间
        DebugLogUtil.d("xxm", "selectDate" + Util.date10(selectDate.getTime()));
        DebugLogUtil.d("xxm", "today" + Util.date10(today.getTime()));
        // The two dates are compared as Util.date10 strings, so any time on the same formatted day
        // counts as today.
        if (Util.date10(selectDate.getTime()).equals(Util.date10(today.getTime()))) {
            DebugLogUtil.d("xxm", "======");
            DebugLogUtil.d("xxm", "timeH" + timeH);
            int EndT = Integer.valueOf(Util.date11(items.get(position).getEndTime()));
            int StartT = Integer.valueOf(Util.date11(items.get(position).getStartTime()));
            DebugLogUtil.d("xxm", "EndT" + EndT);
            DebugLogUtil.d("xxm", "StartT" + StartT);
            // A slot is closed once the current HHmm is numerically greater than its end; for
            // example, with timeH 1405 and EndT 1200 the button turns gray and loses its listener.
            if (timeH > EndT) {
                itemView.reservebutton.setBackgroundResource(R.drawable.btn_bg_gray);
                itemView.reservebutton.setOnClickListener(null);
                tag = 0;
            } else {
                tag = 1;
            }
        }

        // A red button gets a new listener on every bind, and a gray one has its listener cleared,
        // so a recycled row never keeps the click action of the slot it showed before.
        if (tag == 1) {
            if (!items.get(position).getUseFul()) {
                itemView.reservebutton.setBackgroundResource(R.drawable.btn_bg_gray);
                itemView.reservebutton.setOnClickListener(null);
            } else {
                itemView.reservebutton.setBackgroundResource(R.drawable.btn_bg_red);
                itemView.reservebutton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "Select4SActivity_yuding");
                        // The cookie is read at click time, so a login made after the list was
                        // built is still seen.
                        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie",
                                "");
                        if (TextUtils.isEmpty(cookie)) {
                            Intent toWXuserMessage = new Intent(context, WXuserMessage.class);
                            context.startActivity(toWXuserMessage);
                        } else {
                            Intent toEVPIActivity = new Intent(context, EVPIActivity.class);
                            Bundle bundle = new Bundle();
                            // The slot is passed as a pair of indexes (group index, slot index)
                            // rather than as an object.
                            bundle.putInt("superiorposition", superiorposition);
                            bundle.putInt("itemposition", position);
                            toEVPIActivity.putExtras(bundle);
                            context.startActivity(toEVPIActivity);
                        }
                    }
                });
            }
        }

        return convertView;
    }

            /**
             * Holder for one row's views, stored in the row view's tag.
             */
            private class ItemView {
    private TextView timeShow;

    private TextView priceDiscountTotalShow;
    private TextView tv_saved;

    private Button reservebutton;

}

}
