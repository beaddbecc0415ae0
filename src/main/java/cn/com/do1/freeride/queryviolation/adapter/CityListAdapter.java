/*
 * Shows 31 fixed province names without abbreviations, one per row, using a recycled view holder.
 * Like the abbreviation adapter, it exposes no item objects or ids: `getItem` is null and
 * `getItemId` is 0. A selection therefore has to be resolved from the position alone.
 */
package cn.com.do1.freeride.queryviolation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.do1.freeride.R;

public class CityListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The position of a tapped row indexes this array, so any reordering changes what a selection
     * means.
     */
    private String[] cityCcronym = new String[]{"北京", "上海", "天津", "重庆", "广东",
            "浙江", "河北", "河南", "四川", "云南", "辽宁",
            "黑龙江", "湖南", "安徽", "山东", "新疆", "江苏", "青海",
            "江西", "湖北", "广西", "甘肃", "山西", "内蒙古", "陕西",
            "吉林", "福建", "贵州", "西藏", "海南", "宁夏"};

    public CityListAdapter(Context context) {

        mContext = context;
    }

    @Override
    public int getCount() {

        return cityCcronym.length;

    }

    @Override
    public Object getItem(int arg0) {

        return null;
    }

    @Override
    public long getItemId(int arg0) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        ItemView holder = null;
        // A new row inflates the layout and stores its holder. A recycled row reuses the holder,
        // and only the text is rebound.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_citylist_item_layout, null);

            holder = new ItemView();
            holder.citynameShow = (TextView) convertView.findViewById(R.id.citynameShow);
            convertView.setTag(holder);

        } else {

            holder = (ItemView) convertView.getTag();

        }

        holder.citynameShow.setText(cityCcronym[position]);

        return convertView;
    }

    private class ItemView {
        TextView citynameShow;

    }
}
