/*
 * Feeds a grid or list of popular car brands. Each cell shows the brand's logo, loaded from its
 * image URL, and its name from getBrandNameHighest. The shared image loader is fetched and
 * initialised once in the constructor, rows are recycled through ViewHolder, and a null brand list
 * shows nothing.
 */
package cn.com.do1.freeride.cardiagnose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cardiagnose.model.CarBrand;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 热门品牌适配器
 */
public class HotBrandAdapter extends BaseAdapter {
    private List<CarBrand> hotCarBrandList;
    private Context mContext;
    private ImageLoader imageLoader;

    public HotBrandAdapter(Context mContext, List<CarBrand> hotCarBrandList) {
        this.mContext = mContext;
        this.hotCarBrandList = hotCarBrandList;
        initImageLoader();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return hotCarBrandList != null ? hotCarBrandList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return hotCarBrandList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarBrand carBrand = hotCarBrandList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_brand_item, null);
            viewHolder = new ViewHolder();
            viewHolder.hotBrandLogo = (ImageView) convertView.findViewById(R.id.hot_brand_logo);
            viewHolder.hotBrandName = (TextView) convertView.findViewById(R.id.hot_brand_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The URL is passed unchanged, so it must already be in a form the loader accepts, such as
        // an http address.
        imageLoader.displayImage(carBrand.getImgUrl(), viewHolder.hotBrandLogo);
        viewHolder.hotBrandName.setText(carBrand.getBrandNameHighest());


        return convertView;
    }

    static class ViewHolder {
        private ImageView hotBrandLogo;
        private TextView hotBrandName;
    }

    /**
     * Gets the process-wide loader and initialises it with defaults only if nothing has done so
     * yet, leaving any configuration set elsewhere in place.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited())
            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }
}
