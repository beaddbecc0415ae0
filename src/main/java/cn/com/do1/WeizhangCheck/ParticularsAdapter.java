/*
 * Turns the IllegalDetail array of one IllegalTotal into list rows, each showing the time,
 * location, reason and two further values of one record. The array is fetched once in the
 * constructor. getView binds position i to illegalDetails[i], reusing row views through a cached
 * holder.
 */
package cn.com.do1.WeizhangCheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.do1.Model.IllegalDetail;
import cn.com.do1.Model.IllegalTotal;
import cn.com.do1.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ParticularsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept only for the constructor's getList call; the adapter never reads it again.
     */
    private IllegalTotal illegalTotal;
    private IllegalDetail[] illegalDetails;
    /**
     * Scratch field overwritten at the start of every getView call; it always refers to the record
     * last bound, not to a fixed row.
     */
    private IllegalDetail illegalDetail;

    public ParticularsAdapter(Context c,IllegalTotal illegalTotal) {
        mContext = c;
        this.illegalTotal = illegalTotal;
        // If getList later returns a different array, this adapter keeps showing the one read
        // here.
        illegalDetails = illegalTotal.getList();
    }
    @Override
    public int getCount() {
        return illegalDetails.length;
    }

    @Override
    public Object getItem(int position) {
        return illegalDetails[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes when records are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        illegalDetail = illegalDetails[position];
        ItemView itemView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_particulars_layout, null);
            itemView = new ItemView();
           itemView.wztimeshow = (TextView) convertView.findViewById(R.id.wz_timeshow);
            itemView.wzcityShow = (TextView) convertView.findViewById(R.id.wz_cityShow);
            itemView.wzaddshow = (TextView) convertView.findViewById(R.id.wz_addshow);
            itemView.wzcauseshow = (TextView) convertView.findViewById(R.id.wz_causeshow);
            itemView.wzpointsshow = (TextView) convertView.findViewById(R.id.wz_pointsshow);
            itemView.wzpenaltyshow = (TextView) convertView.findViewById(R.id.wz_penaltyshow);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        // A formatter is made per row; HH gives 24-hour hours and the device's default time zone
        // applies, so 2 p.m. shows as 14.
        SimpleDateFormat simpleDateFormat =new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       itemView.wztimeshow.setText(simpleDateFormat.format(new Date(illegalDetail.getTime())));
        itemView.wzcityShow.setText(illegalDetail.getLocation());
        itemView.wzcauseshow.setText(illegalDetail.getReason());
        itemView.wzpointsshow.setText(illegalDetail.getDegree());
        itemView.wzpenaltyshow.setText(illegalDetail.getCount());
        return convertView;
    }

    private class ItemView {
        TextView wztimeshow,wzcityShow,wzaddshow,wzcauseshow,wzpointsshow,wzpenaltyshow;
    }
}
