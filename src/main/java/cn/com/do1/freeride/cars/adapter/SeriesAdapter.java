/*
 * Shows car series as one flat list and adds a brand heading above the first series of each brand.
 * The constructor turns the per-brand series counts in data into the start position of each brand.
 * getView compares the row position with those starts to decide whether to show the heading and
 * which brand name to use. Headings line up only when series holds each brand's entries in a row,
 * in the same order as data.
 */
package cn.com.do1.freeride.cars.adapter;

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

public class SeriesAdapter extends BaseAdapter {
    private Context context;
    private List<NewSeriesDetailAndTitle> data;
    private int showPosition=0;
    /**
     * Start position of each brand in the flat list, one entry per brand in data, in order.
     */
    private List<Integer> showBrandPosition;
    private List<NewSeries> series;

    public SeriesAdapter(List<NewSeriesDetailAndTitle> data, Context context, List<NewSeries> series) {
        this.data = data;
        this.context = context;
        showBrandPosition=new ArrayList<>();
        this.series = series;
        // The first brand always starts at 0; each later start is the running total of the sizes
        // before it. For brand sizes 2, 3 and 4 the list becomes [0, 2, 5]; the total after the
        // last brand is not added.
        showBrandPosition.add(new Integer(0));
        for(int i=0;i<data.size();i++){

            showPosition = showPosition + data.get(i).getTbcartypevoList().size();
            if(i<data.size()-1){
                showBrandPosition.add(new Integer(showPosition));
            }

        }
        DebugLogUtil.d("SERIES",showBrandPosition.toString());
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
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.series_choose_item, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_series_name = (TextView) convertView.findViewById(R.id.tv_series_name);
            viewHolder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
            viewHolder.line = convertView.findViewById(R.id.line_brand_series);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Searches for a brand that starts at this position. On a match the heading and divider
        // are shown with that brand's name and the search stops.
        for(int i=0;i<data.size();i++){
            if(position==showBrandPosition.get(i)){
                viewHolder.tv_company_name.setVisibility(View.VISIBLE);
                viewHolder.line.setVisibility(View.VISIBLE);
                viewHolder.tv_company_name.setText(data.get(i).getBrandName());
                break;
            }else {

                // Every non-matching brand hides the heading and divider again, so a recycled row
                // that showed a heading loses it when bound to a middle position.
                viewHolder.tv_company_name.setVisibility(View.GONE);
                viewHolder.line.setVisibility(View.GONE);
            }
        }
        // The series name comes from the flat series list by position, independent of data.
        viewHolder.tv_series_name.setText(series.get(position).getCarName());
        return convertView;
    }
    private class ViewHolder
    {
        TextView tv_series_name;
        TextView tv_company_name;
        View line;
    }
}
