/*
 * Lists 32 fixed province names, each followed by its plate abbreviation in parentheses, one per
 * row. The row count is the array length. `getItem` returns null and `getItemId` returns 0, so a
 * click handler must map the position back to the array itself.
 */
package cn.com.do1.freeride.queryviolation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.do1.freeride.R;

public class CityCcronymAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The order matters, since callers that react to a click only get a position into this array.
     */
    private String[] cityCcronym = new String[]{"北京(京)", "上海(沪)", "天津(津)", "重庆(渝)", "广东(粤)",
            "浙江(浙)", "河北(冀)", "河南(豫)", "四川(川)", "云南(云)", "辽宁(辽)",
            "黑龙江(黑)", "湖南(湘)", "安徽(皖)", "山东(鲁)", "新疆(新)", "江苏(苏)", "青海(青)",
            "江西(赣)", "湖北(鄂)", "广西(桂)", "甘肃(甘)", "山西(晋)", "内蒙古(蒙)", "陕西(陕)",
            "吉林(吉)", "福建(闽)", "贵州(贵)", "贵州(黔)" , "西藏(藏)", "海南(琼)", "宁夏(宁)"};

    public CityCcronymAdapter(Context context) {

        mContext = context;
    }

    @Override
    public int getCount() {

        return cityCcronym.length;

    }

    @Override
    public Object getItem(int arg0) {

        // No item object is exposed; callers read the position instead.
        return null;
    }

    @Override
    public long getItemId(int arg0) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        ItemView holder = null;
        // Views are recycled through the holder stored in the tag, so the text is set on every
        // bind.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_cityccronymadapter_iem_layout, null);
            holder = new ItemView();
            holder.nameShow = (TextView) convertView.findViewById(R.id.CityCcronym_nameShow);
            convertView.setTag(holder);

        } else {

            holder = (ItemView) convertView.getTag();

        }

        holder.nameShow.setText(cityCcronym[position]);

        return convertView;
    }

    private class ItemView {
        TextView nameShow;

    }
}
