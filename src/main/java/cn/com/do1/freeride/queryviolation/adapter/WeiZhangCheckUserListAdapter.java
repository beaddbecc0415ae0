/*
 * Shows each NewIllegalCarInfo as a row with its plate and its province and city, reusing row
 * views through a ViewHolder stored in each view's tag. The adapter keeps the caller's list, so
 * the caller edits that list and then asks the ListView to refresh.
 */
package cn.com.do1.freeride.queryviolation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalCarInfo;

/**
 * 违章查询的车辆列表：车牌和查询地区
 */
public class WeiZhangCheckUserListAdapter extends BaseAdapter {
    private Context context;
    private List<NewIllegalCarInfo> cars;

    public WeiZhangCheckUserListAdapter(Context context, List<NewIllegalCarInfo> cars) {
        this.context = context;
        this.cars = cars;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are not reached while it is null.
        return cars == null ? 0 : cars.size();
    }

    @Override
    public Object getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_weizhang_car_item, null);
            holder = new ViewHolder();
            holder.tv_plate = (TextView) convertView.findViewById(R.id.tv_wz_car_plate);
            holder.tv_region = (TextView) convertView.findViewById(R.id.tv_wz_car_region);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewIllegalCarInfo car = cars.get(position);
        holder.tv_plate.setText(car.getCarPlate());
        // Example: province Guangdong and city Shenzhen show as "Guangdong-Shenzhen"; a null name
        // is written as the text null by string concatenation.
        holder.tv_region.setText(car.getProvinceName() + "-" + car.getCityName());
        return convertView;
    }

    /**
     * Static, so each holder carries no reference to the adapter.
     */
    private static class ViewHolder {
        TextView tv_plate;
        TextView tv_region;
    }
}
