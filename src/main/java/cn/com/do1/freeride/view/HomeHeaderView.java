/*
 * Home-page header that shows banner images in a swiping pager, with a row of dot indicators and
 * four entry layouts. The constructor fills the pager with one RollFocusView per banner and one
 * dot per page. It also starts a background thread that every 5 seconds posts the next page index
 * to a Handler, which turns the pager on the UI thread. The thread is interrupted when the view is
 * detached and recreated when it is attached again. A single tap opens WebViewActivity with the
 * current banner's URL, provided that URL is not empty.
 */
package cn.com.do1.freeride.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.ActivityPage.WebViewActivity;
import cn.com.do1.freeride.Adapter.HandViewAdapter;
import cn.com.do1.freeride.overall.Data.ConstantData;
import cn.com.do1.freeride.Model.HomeDataModle;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.Util;
import cn.com.do1.freeride.view.Rollview.RollFocusView;
import cn.com.do1.freeride.view.Rollview.RollViewpage;

import java.util.ArrayList;
import java.util.List;

public class HomeHeaderView extends FrameLayout implements RollViewpage.OnSingleTouchListener {
    private View inflate;
    //广告图片滚动
    private RollViewpage focusGalleryView = null;
    private RollFocusView galleryImageView;
    public List<View> advs = null;
    /**
     * Written both by onPageSelected on the UI thread and by the timer thread, so a manual swipe
     * also moves the point the timer advances from.
     */
    private int currentPage = 0; //当前页

    /**
     * One dot per banner. Index i matches pager page i and Bannerlist entry i.
     */
    private ImageView[] imageViews = null;//焦点
    private ViewGroup viewgroup = null;
    private RecyclerView recyclerView;
    //车辆扣分等。。。
    public LinearLayout BYlayout, WZlayout, JYlayout, WXlayout;
    private TextView BYTextView, WZTextView, JYTextViewt, WXTextViewt;
    private ImageView BYImageView, WZImageView, JYImageView, WXImageView;

    private List<HomeDataModle.ResultEntity.BannerlistEntity> Bannerlist;  //轮播图参数数据
    private HandViewAdapter handViewAdapter;

    private Context mContext;

    private Runnable timerRunnable;
    private Thread timerThread;

    /**
     * Bannerlist must not be null, because its size is read for the log and for the loops. initUi
     * must run before initUiData, since that step uses focusGalleryView and viewgroup.
     */
    public HomeHeaderView(Context context, AttributeSet attrs, List<HomeDataModle.ResultEntity.BannerlistEntity> Bannerlist) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_eventheader_layout, this);
        this.mContext = context;
        this.Bannerlist = Bannerlist;
        DebugLogUtil.d("xxm", "HomeHeaderView" + Bannerlist.size());
        initUi();
        initUiData();
        uiOnClick();
    }

    private void initUi() {
        DebugLogUtil.d("xxm",
                "initUi");
        //广告图片滚动
        focusGalleryView = (RollViewpage) findViewById(R.id.homelistheaderview_rollview);
        viewgroup = (LinearLayout) findViewById(R.id.news_toutiao_handview_viewgroup);//圆点
        // Sizes the pager to the full screen width and the height from Util.getViewHeight.
        int starHeight = Util.getViewHeight();
        FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(ConstantData.ScreenWidth, starHeight);
        focusGalleryView.setLayoutParams(lytp);

        //车辆扣分等。。。
        BYlayout = (LinearLayout) findViewById(R.id.by_layout);
        WZlayout = (LinearLayout) findViewById(R.id.wz_layout);
        JYlayout = (LinearLayout) findViewById(R.id.jy_layout);
        WXlayout = (LinearLayout) findViewById(R.id.wx_layout);
        BYTextView = (TextView) findViewById(R.id.by_text);
        WZTextView = (TextView) findViewById(R.id.wz_text);
        JYTextViewt = (TextView) findViewById(R.id.jy_text);
        WXTextViewt = (TextView) findViewById(R.id.wx_text);
        BYImageView = (ImageView) findViewById(R.id.by_image);
        WZImageView = (ImageView) findViewById(R.id.wz_image);
        JYImageView = (ImageView) findViewById(R.id.jy_image);
        WXImageView = (ImageView) findViewById(R.id.wx_image);
    }

    private void initUiData() {
        DebugLogUtil.d("xxm",
                "initUiData");
        //广告图片滚动
        advs = new ArrayList<View>();
        // Pages are added in Bannerlist order, so a pager position indexes straight into
        // Bannerlist in onSingleTouch.
        for (int i = 0; i < Bannerlist.size(); i++) {
            galleryImageView = new RollFocusView(mContext);
            galleryImageView.initUIdata(mContext, Bannerlist.get(i).getBannerimg(), Bannerlist.get(i).getBannerurl());
            advs.add(galleryImageView);
        }
        handViewAdapter = new HandViewAdapter(mContext, advs);
        DebugLogUtil.d("xxm",
                "advs");
        focusGalleryView.setAdapter(handViewAdapter);
        // Keeps up to 3 pages on each side of the current one alive, so their image views are not
        // rebuilt while swiping.
        focusGalleryView.setOffscreenPageLimit(3);     // 轮播图片的缓存的个数
        focusGalleryView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {//广告container滚动监听事件
            @Override
            public void onPageSelected(int arg0) { //arg0为当前选中页的index
                currentPage = arg0;
                // Marks only the selected page's dot as focused and resets every other dot to
                // blurred.
                for (int i = 0; i < advs.size(); i++) {
                    if (i == arg0) {
                        imageViews[i].setBackgroundResource(R.mipmap.banner_dian_focus);   //当前的图片滚动到哪里就更换
                    } else {
                        imageViews[i].setBackgroundResource(R.mipmap.banner_dian_blur);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        //白点
        imageViews = new ImageView[advs.size()];
        for (int i = 0; i < advs.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            // The dot size and margins are raw pixel values, not density-scaled units.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            layoutParams.setMargins(5, 5, 5, 5);
            imageView.setLayoutParams(layoutParams);
            imageViews[i] = imageView;
            // The pager opens on page 0, so the first dot starts focused.
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.mipmap.banner_dian_focus);
            } else {
                imageViews[i].setBackgroundResource(R.mipmap.banner_dian_blur);
            }
            viewgroup.addView(imageViews[i]);
        }
        //开启定时器每5秒切换一张图片
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                focusGalleryView.setCurrentItem(msg.what);
                super.handleMessage(msg);
            }
        };
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // The loop runs until the thread is interrupted, which happens when the view is
                // detached from its window. An interrupt is logged and ends the loop.
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(5000);
                        // Wraps past the last page. With 3 banners, currentPage 2 becomes 3, which
                        // is greater than 2, so it resets to 0. With no banners the limit is -1,
                        // so the value resets to 0 every time.
                        currentPage++;
                        if (currentPage > advs.size() - 1) {
                            currentPage = 0;
                        }
                        // Pager calls must happen on the UI thread, so the index is handed to the
                        // Handler rather than applied here.
                        handler.sendEmptyMessage(currentPage);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }

                }
            }
        };
        // Started during construction, before the view is attached. onAttachedToWindow starts
        // another thread only when this field is null, so the first attach keeps this one.
        timerThread = new Thread(timerRunnable);
        timerThread.start();
    }

    public void uiOnClick() {
        focusGalleryView.setOnSingleTouchListener(this);
        // This listener does nothing; taps are handled through onSingleTouch, registered just
        // above.
        focusGalleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach has cleared timerThread, a new thread runs the same runnable. currentPage
        // is kept, so rotation resumes from the last shown page.
        if (timerThread == null && timerRunnable != null) {
            timerThread = new Thread(timerRunnable);
            timerThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timerThread != null) {
            // The interrupt wakes the thread from sleep with InterruptedException, and the
            // runnable then returns. If it lands between sleeps, the loop condition stops it
            // instead.
            timerThread.interrupt();
            timerThread = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSingleTouch() {
        // The pager position indexes Bannerlist directly, because pages were built in the same
        // order.
        int item = Integer.valueOf(focusGalleryView.getCurrentItem());
        Bundle bundle = new Bundle();
        bundle.putString("weburl", Bannerlist.get(item).getBannerurl());
        DebugLogUtil.d("xxm", "活动" + Bannerlist.get(item).getBannerurl());
        // An empty or null URL only logs. The WebViewActivity is started only when there is a URL
        // to pass under "weburl".
        if (TextUtils.isEmpty(Bannerlist.get(item).getBannerurl())) {
            DebugLogUtil.d("xxm", "活动" + Bannerlist.get(item).getBannerurl());
        } else {
            Intent toWebViewIntent = new Intent(mContext, WebViewActivity.class);
            toWebViewIntent.putExtras(bundle);
            mContext.startActivity(toWebViewIntent);
        }
    }
}
