/*
 * Shows coupons in a list, one row each with a title, amount, business text, description and
 * active date range. Rows are recycled through an ItemView held in the row's tag. setData appends
 * pages onto the list given to the constructor, which must not be null because getCount reads its
 * size.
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

public class UnusableCouponsAdapter extends BaseAdapter {

    private Context context;

    private String selectId = "";

    private List<CoupinsModel.ResultEntity.DataEntity.ContentsEntity> contents;

    public UnusableCouponsAdapter(Context context,
                                  List<CoupinsModel.ResultEntity.DataEntity.ContentsEntity> contents) {
        super();
        this.context = context;
        this.contents = contents;
    }

    public void refresh(List<CoupinsModel.ResultEntity.DataEntity.ContentsEntity> contents) {
        // Redraws rows from the list the adapter already holds.
        this.notifyDataSetChanged();
    }

    public void setSelecr(String select) {
        this.selectId = select;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int arg0) {
        return 0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemView view;
        // On first use the row is inflated and its views are cached in the tag; recycled rows
        // reuse them without calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.unusablecoupons_item,
                    null);
            view = new ItemView();
            view.coupons_title = (TextView) convertView.findViewById(R.id.coupons_title);
            view.amount = (TextView) convertView.findViewById(R.id.amount);
            view.couponBusinessStr = (TextView) convertView
                    .findViewById(R.id.couponBusinessStr);
            view.description = (TextView) convertView.findViewById(R.id.description);
            view.time = (TextView) convertView.findViewById(R.id.time);
            view.selectImage = (ImageView) convertView.findViewById(R.id.selectImage);
            convertView.setTag(view);
        } else {
            view = (ItemView) convertView.getTag();
        }

        view.coupons_title.setText(contents.get(position).getTitle());
        view.amount.setText(contents.get(position).getAmount());
        view.couponBusinessStr.setText(contents.get(position).getCouponBusinessStr());
        view.description.setText(contents.get(position).getDescription());
        // Both ends of the active period go through Util.date13 and are joined with "-" into one
        // text.
        view.time.setText((Util.date13(contents.get(position).getActiveStartTime())) + "-"
                + (Util.date13(contents.get(position).getActiveEndTime())));
        return convertView;
    }

    private class ItemView {
        private TextView coupons_title, amount, couponBusinessStr, description, time;
        private ImageView selectImage;
    }

    public void setData(List<CoupinsModel.ResultEntity.DataEntity.ContentsEntity> quanlist, boolean isNextPage) {
        // A non-null list is appended to contents in place, so the list object passed to the
        // constructor grows too; a null list adds nothing but still triggers a redraw.
        if (quanlist != null) {
            if (true) {
                this.contents.addAll(quanlist);
            } else {
                this.contents = quanlist;
            }
        }
        this.notifyDataSetChanged();
    }
}
