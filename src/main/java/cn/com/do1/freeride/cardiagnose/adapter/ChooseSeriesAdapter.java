/*
 * Lists car series grouped by brand. series is one flat list holding every brand's entries in
 * brand order, and data gives each brand with its own list of entries. The constructor turns the
 * brand sizes into the flat position where each brand starts, and getView shows the brand name
 * header, and a divider above it, on rows at those positions. Headers land on the right rows only
 * when the flat order of series matches the order and sizes in data.
 */
package cn.com.do1.freeride.cardiagnose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cars.Bean.NewSeries;
import cn.com.do1.freeride.cars.Bean.NewSeriesDetailAndTitle;
import cn.com.do1.freeride.tools.DebugLogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseSeriesAdapter extends BaseAdapter {
    private List<NewSeriesDetailAndTitle> data;
    private List<NewSeries> series;
    private Context context;
    /**
     * Flat start index of each brand, one entry per brand in data order.
     */
    private List<Integer> showBrandPosition;//需要显示品牌名的位置
    private int showPosition = 0;

    public ChooseSeriesAdapter(List<NewSeriesDetailAndTitle> data, Context context, List<NewSeries> series) {
        this.data = data;
        this.context = context;
        showBrandPosition = new ArrayList<>();
        this.series = series;

        // Running sum of brand sizes: sizes 3, 2 and 4 give start positions 0, 3 and 5. The total
        // 9 is not stored because no brand starts there. When data is empty, only the single 0
        // remains.
        showBrandPosition.add(new Integer(0));
        for (int i = 0; i < data.size(); i++) {     //对每一品牌的数目进行遍历加总，即可得出每个品牌的开始位置
            showPosition += data.get(i).getTbcartypevoList().size();
            if (i < data.size() - 1)                  //最后一个不需要添加
                showBrandPosition.add(new Integer(showPosition));
        }

        DebugLogUtil.d("SERIES", showBrandPosition.toString());
    }

    @Override
    public int getCount() {
        return series.size();
    }

    @Override
    public Object getItem(int position) {
        return series.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_series, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_series_name = (TextView) convertView.findViewById(R.id.tv_series_name);
            viewHolder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
            viewHolder.line = convertView.findViewById(R.id.line_brand_series);
            viewHolder.line_brand_item = convertView.findViewById(R.id.line_brand_item);
            viewHolder.line_brand = convertView.findViewById(R.id.line_brand);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Scans brands in order; the first match shows that brand's header and stops. Every
        // non-matching step hides the header views, so a recycled row does not keep an old header.
        for (int i = 0; i < data.size(); i++) {
            if (position == showBrandPosition.get(i)) {
                viewHolder.tv_company_name.setVisibility(View.VISIBLE);
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.tv_company_name.setText(data.get(i).getBrandName());
                if (position != 0)                           //当位置为第一个的时候，不需要出现分割线
                    viewHolder.line_brand_item.setVisibility(View.VISIBLE);
                else
                    viewHolder.line_brand_item.setVisibility(View.GONE);
                break;
            } else {
                viewHolder.tv_company_name.setVisibility(View.GONE);
                // The line_brand_series view is hidden on both branches, so it never shows.
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.line_brand_item.setVisibility(View.GONE);
            }
        }

        viewHolder.tv_series_name.setText(series.get(position).getCarName());

        // The last row drops its bottom line.
        if (position == series.size() - 1) {
            viewHolder.line_brand.setVisibility(View.GONE);
        } else {
            viewHolder.line_brand.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tv_company_name;
        TextView tv_series_name;
        View line;
        View line_brand;
        View line_brand_item;
    }
}
