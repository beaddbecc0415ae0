/*
 * Feeds a ListView with one row per MaintainItem on the order detail screen, using the holder
 * pattern: the first call for a row inflates the layout and caches its three TextViews in the
 * row's tag, and later calls with a recycled view read them back. The list reference is kept as
 * given, so changes the caller makes to it appear after the ListView is told to refresh.
 */
package cn.com.do1.freeride.orders.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.orders.Bean.MaintainItem;

import java.util.List;

/**
 * 订单详情 -- 保养项目列表
 */
public class MaintainContentAdapter extends BaseAdapter {
    private Context context;
    private List<MaintainItem> items;

    public MaintainContentAdapter(Context context, List<MaintainItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not reached while it is null.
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
        // convertView is null only when the ListView has no recycled row to offer; otherwise the
        // holder stored by setTag is reused and no layout is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_maintain_content_item, null);
            itemView = new ItemView();
            itemView.nameShow = (TextView) convertView.findViewById(R.id.tv_maintain_item_name);
            itemView.priceShow = (TextView) convertView.findViewById(R.id.tv_maintain_item_price);
            itemView.descrptionShow = (TextView) convertView.findViewById(R.id.tv_maintain_item_descrption);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        MaintainItem item = items.get(position);
        //机油项目没有配件名，显示机油名
        itemView.nameShow.setText(TextUtils.isEmpty(item.getSparePartsName()) ? item.getEngineOilName() : item.getSparePartsName());
        itemView.priceShow.setText("￥" + item.getOriginalPrice());
        // Visibility is set in both branches because a recycled row may arrive hidden from an item
        // that had no description; GONE also removes the line's space, so rows without a
        // description are shorter.
        if (TextUtils.isEmpty(item.getDescrption())) {
            itemView.descrptionShow.setVisibility(View.GONE);
        } else {
            itemView.descrptionShow.setVisibility(View.VISIBLE);
            itemView.descrptionShow.setText(item.getDescrption());
        }
        return convertView;
    }

    private class ItemView {
        private TextView nameShow;
        private TextView priceShow;
        private TextView descrptionShow;
    }
}
