/*
 * Pages are prebuilt ImageViews, and the key object for each page is the view itself, which is why
 * isViewFromObject is an identity check.
 */
package cn.com.do1.freeride.fours.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片轮播的 PagerAdapter
 */
public class MyPagerAdapter extends PagerAdapter {
    private List<ImageView> imageList;

    public MyPagerAdapter(List<ImageView> imageList) {
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so each list entry must be a distinct ImageView;
        // destroyItem removes it before the pager adds it again.
        container.addView(imageList.get(position));
        return imageList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
