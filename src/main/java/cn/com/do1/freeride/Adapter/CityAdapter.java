/*
 * Lists City objects in a ListView and shows only each city's name, using the city_item layout.
 * The list is held by reference, so changes made to it appear after notifyDataSetChanged.
 */
package cn.com.do1.freeride.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.do1.freeride.Model.City;
import cn.com.do1.freeride.R;

import java.util.List;

/**
 * 城市列表
 */
public class CityAdapter extends BaseAdapter {
    private Context context;
    private List<City> cities;

    public CityAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows its row slot, not the city, if the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no view to reuse. After that, only the name text is
        // bound again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_item, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_city_name);
        name.setText(cities.get(position).getName());
        return convertView;
    }
}
