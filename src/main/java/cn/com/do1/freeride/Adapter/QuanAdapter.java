/*
 * Shows a list of coupons in a ListView: title, whole-number amount, business text, description
 * and the active date range. Rows are recycled by keeping an ItemView in each row's tag. The
 * adapter holds the caller's list by reference. setData appends each non-null page and notifies.
 * clear empties the list without notifying, so a refresh or setData call has to follow before the
 * list redraws.
 */
package cn.com.do1.freeride.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.do1.freeride.Model.QuanModel;
import cn.com.do1.freeride.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QuanAdapter extends BaseAdapter{
    private Context context;
    private List<QuanModel.QuanModelResult.QuanEntity> info;
    public QuanAdapter(Context context,List<QuanModel.QuanModelResult.QuanEntity> info){
        this.context=context;
        this.info=info;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows instead of throwing.
        return info!=null?info.size():0;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.quan_item, null);
            itemView = new ItemView();
            itemView.title = (TextView) convertView.findViewById(R.id.title);
            itemView.amount = (TextView) convertView.findViewById(R.id.amount);
            itemView.couponBusinessStr = (TextView) convertView.findViewById(R.id.couponBusinessStr);
            itemView.description= (TextView) convertView.findViewById(R.id.description);
            itemView.quantime = (TextView) convertView.findViewById(R.id.quantime);
            convertView.setTag(itemView);
        }else{
            itemView = (ItemView) convertView.getTag();
        }
        itemView.title.setText(info.get(position).getTitle());
        // Casting to int drops any fraction, so an amount of 9.9 shows as "9".
        itemView.amount.setText(Integer.toString((int)info.get(position).getAmount()));
        itemView.couponBusinessStr.setText(info.get(position).getCouponBusinessStr());
        itemView.description.setText(info.get(position).getDescription());
        // Start and end times are read as milliseconds since the epoch and formatted as
        // year.month.day in the device's default time zone, joined by " - ".
        SimpleDateFormat sdf  = new SimpleDateFormat("yyyy.MM.dd");
        Date sd=new Date(info.get(position).getActiveStartTime());
        Date ed=new Date(info.get(position).getActiveEndTime());
        String sDateTime = sdf.format(sd);
        String eDateTime = sdf.format(ed);
        itemView.quantime.setText(sDateTime+" - "+eDateTime);
        return convertView;
    }

    /**
     * The argument is not stored; this only redraws whatever the held list already contains.
     */
    public void refresh(List<QuanModel.QuanModelResult.QuanEntity>info){
        notifyDataSetChanged();
    }

    /**
     * A non-null page is appended to the held list, which must therefore be non-null and mutable.
     * A null page only triggers a redraw.
     */
    public void setData(List<QuanModel.QuanModelResult.QuanEntity> quanlist,boolean isNextPage){
        if(quanlist!=null){
            if(true){
                info.addAll(quanlist);
            }else{
                info = quanlist;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place; since no notify happens here, the view still shows old rows
     * until the next refresh or setData.
     */
    public void clear(){
        info.clear();
    }

    /**
     * Caches the five text views of one coupon row.
     */
    private class ItemView{
        private TextView title;
        private TextView amount;
        private TextView couponBusinessStr;
        private TextView description;
        private TextView quantime ;
    }


}
