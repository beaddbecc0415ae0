/*
 * Lists MyCarBean records, showing each car's type and model, plate, mileage and brand logo, with
 * views cached in a ViewHolder on the recycled row. Logos are handed to MyBitmapUtils together
 * with the row position, and the icon is tagged with that position first.
 */
package cn.com.do1.freeride.cars.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import cn.com.do1.freeride.tools.MyBitmapUtils;

import java.util.List;

/**
 * ListView适配器
 *
 */
public class MyCarAdapter extends BaseAdapter {
    private Context context;
    private List<MyCarBean> carList;
    private MyBitmapUtils bitmapUtils;
    /**
     * The list is kept by reference; getCount and getView read it directly, so it must not be null
     * when the list is shown.
     */
    public MyCarAdapter(List<MyCarBean> carList, Context context) {
        this.carList = carList;
        this.context = context;
        bitmapUtils = new MyBitmapUtils(context);
    }


    @Override
    public int getCount() {

        return carList.size();
    }

    @Override
    public Object getItem(int position) {
        return carList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder vh;
        if(convertView==null){
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
            vh.icon = (ImageView) convertView.findViewById(R.id.item_left_civ);
            vh.carLable = (TextView) convertView.findViewById(R.id.item_left_txt);
            vh.carNum = (TextView) convertView.findViewById(R.id.tv_car_num);
            vh.mileage = (TextView) convertView.findViewById(R.id.tv_mileage);
            convertView.setTag(vh);}else {
            vh = (ViewHolder) convertView.getTag();
        }
        if(carList!=null){
                MyCarBean myCar = carList.get(position);
                // Type and model are joined with a space, e.g. "X" and "Y" give "X Y".
                vh.carLable.setText(myCar.getTypeName()+" "+myCar.getModelName());
                vh.carNum.setText(""+myCar.getCarPlate());
                // Unlike the swipe adapter, a mileage of 0 is shown as is: "行驶里程 0公里".
                vh.mileage.setText("行驶里程 "+myCar.getMileage()+"公里");

            // The icon is tagged with its position before the logo is requested, and the same
            // position is passed to display.
            vh.icon.setTag(position);
            if(myCar!=null){
               if(myCar.getBrandLogo()!=null){
                    bitmapUtils.display(vh.icon, myCar.getBrandLogo(), position);
                }else {
                    // With no logo URL the icon is set to plain white, replacing any logo left on
                    // a recycled row.
                    vh.icon.setImageResource(R.color.white);
               }}
        }
      return convertView;
    }
    /**
     * ListView Item设置
     */
    private class ViewHolder {
        private ImageView icon;
        private TextView carLable;
        private TextView carNum;
        private TextView mileage;
    }
}
