/*
 * Feeds the CarCityCcronym grid with 32 fixed labels of the form province(abbreviation). They are
 * in the same order as that activity's abbreviation array, so the label at a position names the
 * abbreviation returned for it. getItem and getItemId carry no data, so callers work from the
 * position alone.
 */
package cn.com.do1.WeizhangCheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.do1.R;

public class CityCcronymAdapter extends BaseAdapter {
    private Context mContext;
    private String[] cityCcronym = {"北京(京)", "上海(沪)", "天津(津)", "重庆(渝)", "广东(粤)", "浙江(浙)", "河北(冀)",
            "河南(豫)", "四川(川)", "云南(云)", "辽宁(辽)", "黑龙江(黑)", "湖南(湘)", "安徽(皖)",
            "山东(鲁)", "新疆(新)", "江苏(苏)", "青海(青)", "江西(赣)", "湖北(鄂)", "广西(桂)",
            "甘肃(甘)", "山西(晋)", "内蒙古(蒙)", "陕西(陕)", "吉林(吉)", "福建(闽)", "贵州(贵)",
            "贵州(黔)", "西藏(藏)", "海南(琼)", "宁夏(宁)"};

    public CityCcronymAdapter(Context c) {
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
        // A recycled view already holds its ItemView in its tag, so the layout is inflated and the
        // TextView looked up only when convertView is null.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_cityccronymadapter_iem_layout, null);
            itemView = new ItemView();
            itemView.nameShow = (TextView) convertView.findViewById(R.id.CityCcronym_nameShow);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        itemView.nameShow.setText(cityCcronym[position]);

        return convertView;
    }

    private class ItemView {
        TextView nameShow;
    }
}
