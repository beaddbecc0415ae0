/*
 * Supplies a list view with 31 fixed province-level names, one per row, without abbreviations;
 * unlike CityCcronymAdapter it has a single 贵州 entry. getItem returns null and getItemId 0, so any
 * click handler must map the position itself.
 */
package cn.com.do1.WeizhangCheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.do1.R;

public class CityListAdapter extends BaseAdapter  {
    private Context mContext;
    private String[] cityCcronym = {"北京", "上海", "天津", "重庆", "广东", "浙江", "河北", "河南",
            "四川", "云南","辽宁", "黑龙江", "湖南", "安徽",
            "山东", "新疆", "江苏", "青海", "江西", "湖北", "广西",
            "甘肃", "山西", "内蒙古", "陕西", "吉林", "福建", "贵州",
            "西藏", "海南", "宁夏"};

    public CityListAdapter(Context c) {
        mContext = c;
    }

    @Override
    public int getCount() {
        return cityCcronym.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView;
        // Only a fresh row is inflated; a recycled row reuses the TextView cached in its tag, and
        // each call then overwrites its text for the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_citylist_item_layout, null);
            itemView = new ItemView();
            itemView.citynameShow = (TextView) convertView.findViewById(R.id.citynameShow);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }

        itemView.citynameShow.setText(cityCcronym[position]);

        return convertView;
    }

    private class ItemView {
        TextView citynameShow;
    }
}
