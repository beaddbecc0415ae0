/*
 * Brand picker list whose first row is a "热门品牌" header holding a grid of hot brands, with the
 * remaining rows being sortBrandlList entries shifted down by one. Section logic uses the
 * character code of each brand's pinyin initial as the section key. A row shows its letter header
 * only when it is the first brand with that initial. Tapping a hot brand launches
 * CarSeriesActivity with the brand id, icon URL and name. getSections returns null, so this
 * adapter supplies no section labels.
 */
package cn.com.do1.freeride.cardiagnose.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cardiagnose.CarSeriesActivity;
import cn.com.do1.freeride.cardiagnose.model.CarBrand;
import cn.com.do1.freeride.cardiagnose.view.MyGridView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class SelectBrandAdapter extends BaseAdapter implements SectionIndexer {
    private List<CarBrand> sortBrandlList;
    private Context mContext;
    private List<CarBrand> hotCarBrandList;
    private View preView;
    private HotBrandAdapter hotBrandAdapter;

    public SelectBrandAdapter(Context context, List<CarBrand> carBrandList, List<CarBrand> hotCarBrandList) {
        this.mContext = context;
        this.sortBrandlList = carBrandList;
        this.hotCarBrandList = hotCarBrandList;
        // One hot-brand adapter is built here and reattached each time row 0 is bound.
        hotBrandAdapter = new HotBrandAdapter(mContext, hotCarBrandList);
    }

    @Override
    public int getCount() {
        // The extra row is the hot-brand header; with a null list only the header remains.
        return sortBrandlList != null ? sortBrandlList.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        // The header row maps to no item, and row n maps to list index n-1.
        return position >= 1 ? sortBrandlList.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_brand_item, null);
            viewHolder = new ViewHolder();
            viewHolder.brandChar = (TextView) convertView.findViewById(R.id.brand_title);
            viewHolder.brandName = (TextView) convertView.findViewById(R.id.brand_name);
            viewHolder.myGridView = (MyGridView) convertView.findViewById(R.id.brand_grid);
            viewHolder.lineView = convertView.findViewById(R.id.div_line);
            viewHolder.lineItemView = convertView.findViewById(R.id.div_items_line);
            viewHolder.brandLogo = (ImageView) convertView.findViewById(R.id.brand_logo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Row 0 resets every view in the holder to header state, because the recycled view may
        // have last shown a brand.
        if (position == 0) {
            viewHolder.myGridView.setVisibility(View.VISIBLE);
            viewHolder.brandChar.setText("热门品牌");
            viewHolder.brandChar.setVisibility(View.VISIBLE);
            viewHolder.brandName.setVisibility(View.GONE);
            viewHolder.myGridView.setAdapter(hotBrandAdapter);
            viewHolder.lineView.setVisibility(View.GONE);
            viewHolder.brandLogo.setVisibility(View.GONE);
            viewHolder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // i indexes hotCarBrandList directly, matching the order hotBrandAdapter was
                    // given.
                    toSelectSeries(hotCarBrandList.get(i));
                }
            });

        } else {
            CarBrand carBrand = sortBrandlList.get(position - 1);
            viewHolder.myGridView.setVisibility(View.GONE);
            viewHolder.brandName.setVisibility(View.VISIBLE);
            viewHolder.brandLogo.setVisibility(View.VISIBLE);
            viewHolder.brandName.setText(carBrand.getBrandNameHighest());
            viewHolder.lineView.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(carBrand.getImgUrl()).into(viewHolder.brandLogo);
            // Converts to a list index; the section is the char code of the pinyin's first
            // character.
            int section = getSectionForPosition(position - 1);
            // Example with pinyin "Aodi", "Aerfa", "Baoma": index 1 has section 'A', whose first
            // index is 0, so it gets no header. Index 2 has 'B' and is the first 'B', so it shows
            // "Baoma" as its header.
            if (position - 1 == getPositionForSection(section)) {
                viewHolder.brandChar.setVisibility(View.VISIBLE);
                viewHolder.brandChar.setText(carBrand.getBrandPinyi());
                viewHolder.lineView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.brandChar.setVisibility(View.GONE);
                viewHolder.lineView.setVisibility(View.VISIBLE);
                preView = viewHolder.lineView;
            }
            if (position == sortBrandlList.size() - 1) {
                viewHolder.lineView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan returning the first index whose upper-cased initial equals sectionIndex as a
        // char code, or -1 when no brand matches.
        for (int i = 0; i < sortBrandlList.size(); i++) {
            String sortStr = sortBrandlList.get(i).getBrandPinyi();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the initial as its char code, e.g. 'B' gives 66, which getPositionForSection
        // compares against.
        return sortBrandlList.get(position).getBrandPinyi().charAt(0);
    }


    static class ViewHolder {
        TextView brandChar;
        TextView brandName;
        MyGridView myGridView;
        View lineView;
        View lineItemView;
        ImageView brandLogo;

    }

    /**
     * The extras carry the brand id, icon URL and display name to the series screen.
     */
    private void toSelectSeries(CarBrand carBrand) {
        Intent toSelectCarSeries = new Intent(mContext, CarSeriesActivity.class);
        toSelectCarSeries.putExtra("BrandId", carBrand.getBrandHighestId());
        toSelectCarSeries.putExtra("BrandIcon", carBrand.getImgUrl());
        toSelectCarSeries.putExtra("BrandName", carBrand.getBrandNameHighest());
        mContext.startActivity(toSelectCarSeries);
    }
}
