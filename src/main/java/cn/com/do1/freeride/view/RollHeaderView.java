/*
 * An image carousel: a ViewPager over a list of image URLs, with a row of dots overlaid at the
 * bottom centre. setImgUrlData rebuilds both the adapter and the dots, and the page-change
 * listener keeps the focused dot in step with the page. startRoll posts rollTask on a main-thread
 * Handler. The task moves one page every 4000 ms and posts itself again while rolling is true.
 * Detaching from the window clears both the flag and the pending post.
 */
package cn.com.do1.freeride.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import cn.com.do1.freeride.R;

/**
 * 顶部轮播图：一组网络图片，底部圆点指示当前页；startRoll 后每 4 秒自动翻到下一张（最后一张后回到第一张）；
 * 点击图片报告它的序号
 */
public class RollHeaderView extends FrameLayout {

    private static final long ROLL_DELAY = 4000;

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private List<String> imgUrlList = new ArrayList<String>();
    private HeaderViewClickListener headerViewClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by startRoll and cleared on detach. rollTask checks it so that a run starting after
     * detach does not post itself again.
     */
    private boolean rolling;

    public interface HeaderViewClickListener {
        void HeaderViewClick(int position);
    }

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            if (!rolling) {
                return;
            }
            if (imgUrlList.size() > 1) {
                // Wraps around with the modulo, so with 3 images page 2 goes back to page 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imgUrlList.size());
            }
            // Posts itself again even with one image or none, so rolling begins once more data
            // arrives, without another startRoll.
            handler.postDelayed(this, ROLL_DELAY);
        }
    };

    public RollHeaderView(Context context) {
        this(context, null);
    }

    public RollHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(dotLayout, dotParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public void setImgUrlData(List<String> list) {
        // A copy, so later changes to the caller's list cannot change the adapter's count.
        imgUrlList = list != null ? new ArrayList<String>(list) : new ArrayList<String>();
        // A new adapter each time sends the pager back to the first page.
        viewPager.setAdapter(new ImagePagerAdapter());
        dotLayout.removeAllViews();
        // The dots are 8 dp. At density 2 that is 16 px dots with 8 px side and top margins and a
        // 16 px bottom margin.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < imgUrlList.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size);
            dotLayout.addView(dot, params);
        }
        // Needed because onPageSelected does not fire for the first page shown.
        showDot(0);
    }

    public void setOnHeaderViewClickListener(HeaderViewClickListener headerViewClickListener) {
        this.headerViewClickListener = headerViewClickListener;
    }

    /**
     * 开始自动翻页（重复调用只保留一个计时）
     */
    public void startRoll() {
        rolling = true;
        // Removing first keeps a single pending task however often this is called. The first flip
        // always comes a full 4000 ms after the call.
        handler.removeCallbacks(rollTask);
        handler.postDelayed(rollTask, ROLL_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once detached, a re-attached view does not roll until startRoll is called again.
        rolling = false;
        handler.removeCallbacks(rollTask);
    }

    private void showDot(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            // Every dot is restyled each time, so exactly one shows the focus image. A position
            // past the number of dots leaves them all blurred.
            dotLayout.getChildAt(i).setBackgroundResource(
                    i == position ? R.mipmap.banner_dian_focus : R.mipmap.banner_dian_blur);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is the ImageView itself, which is why instantiateItem returns the view it
            // adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // An empty or null URL leaves the page blank instead of being passed to Picasso.
            if (!TextUtils.isEmpty(imgUrlList.get(position))) {
                Picasso.with(getContext()).load(imgUrlList.get(position)).into(imageView);
            }
            // position is captured for each page, so a click reports that page's index in
            // imgUrlList.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headerViewClickListener != null) {
                        headerViewClickListener.HeaderViewClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view when ViewPager drops a page outside its offscreen range.
            container.removeView((View) object);
        }
    }
}
