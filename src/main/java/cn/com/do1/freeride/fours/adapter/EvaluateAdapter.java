/*
 * Binds a list of Evaluate reviews to rows, caching each row's four views in a ViewHolder kept in
 * the view tag. getCount treats a null list as empty, so the ListView then never asks getItem or
 * getView for a row.
 */
package cn.com.do1.freeride.fours.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.fours.Bean.Evaluate;

/**
 * 店铺评价列表：用户、星级、时间和内容
 */
public class EvaluateAdapter extends BaseAdapter {
    private Context context;
    private List<Evaluate> evaluates;

    public EvaluateAdapter(Context context, List<Evaluate> evaluates) {
        this.context = context;
        this.evaluates = evaluates;
    }

    @Override
    public int getCount() {
        return evaluates == null ? 0 : evaluates.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_evaluate_item, null);
            holder = new ViewHolder();
            holder.tv_user = (TextView) convertView.findViewById(R.id.tv_eva_user);
            holder.rb_star = (RatingBar) convertView.findViewById(R.id.rb_eva_star);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_eva_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_eva_content);
            // Keeping the holder in the tag lets recycled rows skip the four findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Evaluate evaluate = evaluates.get(position);
        holder.tv_user.setText(evaluate.getMobile());
        // The int star count widens to the float that setRating takes.
        holder.rb_star.setRating(evaluate.getEvaluateNumber());
        // Formats the millisecond timestamp as year-month-day in the device's default time zone; a
        // new formatter is built for every row.
        holder.tv_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(evaluate.getEvaluateTime())));
        holder.tv_content.setText(evaluate.getEvaluateInfo());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_user;
        RatingBar rb_star;
        TextView tv_time;
        TextView tv_content;
    }
}
