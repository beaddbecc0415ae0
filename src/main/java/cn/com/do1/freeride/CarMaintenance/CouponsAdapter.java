/*
 * Binds coupon entries to rows of the coupons_item layout. It fills in title, amount, business
 * text, description and a start-end validity range from Util.date13, and shows the selection image
 * only on the row whose id equals selectId. Rows are reused through an ItemView holder stored as
 * the view's tag. The adapter keeps the caller's list by reference, so items appended to it
 * elsewhere appear after notifyDataSetChanged, and setSelecr moves the mark and redraws.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.tools.Util;

import java.util.List;

public class CouponsAdapter extends BaseAdapter {
   private Context context;
    private List<CoupinsModel.ResultEntity.DataEntity.ContentsEntity> contents;
    /**
     * Compared with equals against each row's id; null marks no row.
     */
    private String selectId = "";

    public CouponsAdapter(Context context, List<CoupinsModel.ResultEntity.DataEntity.ContentsEntity> contents, String selectId) {
        this.context = context;
        // Stores the list reference, not a copy, so the activity's appends to its list reach this
        // adapter.
        this.contents = contents;
        this.selectId = selectId;
    }

    public void refresh(List<CoupinsModel.ResultEntity.DataEntity.ContentsEntity> contents) {
        notifyDataSetChanged();
    }

    public void setSelecr(String select) {
        this.selectId = select;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemView itemView = null;
        // A new row is inflated and its views are looked up once. Recycled rows reuse the holder
        // from their tag, so every bound field is set again on each call to replace the old row's
        // values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.coupons_item, null);
            itemView = new ItemView();
            itemView.coupons_title = (TextView) convertView.findViewById(R.id.coupons_title);
            itemView.amount = (TextView) convertView.findViewById(R.id.amount);
            itemView.couponBusinessStr = (TextView) convertView.findViewById(R.id.couponBusinessStr);
            itemView.description = (TextView) convertView.findViewById(R.id.description);
            itemView.time = (TextView) convertView.findViewById(R.id.time);
            itemView.selectImage = (ImageView) convertView.findViewById(R.id.selectImage);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();

        }
        // The mark is recomputed for each row, so a recycled row that showed the image hides it
        // unless its own id matches.
        if (contents.get(position).getId().toString().equals(selectId)) {
            itemView.selectImage.setVisibility(View.VISIBLE);
        } else {
            itemView.selectImage.setVisibility(View.GONE);
        }
        itemView.coupons_title.setText(contents.get(position).getTitle());
        itemView.amount.setText(contents.get(position).getAmount());
        itemView.couponBusinessStr.setText(contents.get(position).getCouponBusinessStr());
        itemView.description.setText(contents.get(position).getDescription());
        itemView.time.setText(Util.date13(contents.get(position).getActiveStartTime()) + "-" + Util.date13(contents.get(position).getActiveEndTime()));

        return convertView;
    }

    private class ItemView {
        private TextView coupons_title;
        private TextView amount;
        private TextView couponBusinessStr;
        private TextView description;
        private TextView time;
        private ImageView selectImage;
    }

    /**
     * Appends quanlist to the held list when it is not null, and notifies in either case.
     */
    public void setData(List<CoupinsModel.ResultEntity.DataEntity.ContentsEntity> quanlist, boolean isNextPage) {
        if (quanlist != null) {
            if (true) {
                contents.addAll(quanlist);
            } else {
                contents = quanlist;
            }
        }
        notifyDataSetChanged();
    }

}
