/*
 * Newer home-page header that hands banner image URLs to a RollHeaderView and reacts to its click
 * callback. initUi looks up the views, initUiData copies each banner's image URL into a list in
 * Bannerlist order, and uiOnClick maps a clicked position back to the same Bannerlist entry. A
 * click opens WebViewActivity only for banners of type 1 that have a non-empty URL.
 */
package cn.com.do1.freeride.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.ActivityPage.WebViewActivity;
import cn.com.do1.freeride.Model.HomeDataModle;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.tools.DebugLogUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeHeaderViewNew extends FrameLayout{

    //车辆扣分等。。。
    public LinearLayout BYlayout, WZlayout, JYlayout, WXlayout;
    private TextView BYTextView, WZTextView, JYTextViewt, WXTextViewt;
    private ImageView BYImageView, WZImageView, JYImageView, WXImageView;
    private List<String> imgUrlList;
    private RollHeaderView rollHeaderView;

    private List<HomeDataModle.ResultEntity.BannerlistEntity> Bannerlist;  //轮播图参数数据

    public Context mContext;

    /**
     * Lookup, data loading and click wiring run in that order, because the later steps use
     * rollHeaderView found by initUi.
     */
    public HomeHeaderViewNew(Context context, AttributeSet attrs, List<HomeDataModle.ResultEntity.BannerlistEntity> Bannerlist) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_eventheader_new_layout, this);
        this.mContext = context;
        this.Bannerlist = Bannerlist;
        initUi();
        initUiData();
        uiOnClick();
    }

    private void initUi() {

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

        rollHeaderView = (RollHeaderView) findViewById(R.id.view_pager);

    }

    private void initUiData() {
        // With a null Bannerlist, no image data is passed to rollHeaderView.
        if(Bannerlist != null){
            DebugLogUtil.d("xxm",
                    "Bannerlist != null");
            imgUrlList = new ArrayList<>();
            // The list order matches Bannerlist, which is what lets the click position index
            // Bannerlist.
            for (int i = 0; i < Bannerlist.size(); i++){
                imgUrlList.add(Bannerlist.get(i).getBannerimg());
            }
            rollHeaderView.setImgUrlData(imgUrlList);
        }
    }

    public void uiOnClick() {
        // The position reported by RollHeaderView is used directly as an index into Bannerlist.
        rollHeaderView.setOnHeaderViewClickListener(new RollHeaderView.HeaderViewClickListener() {
            @Override
            public void HeaderViewClick(int position) {
                DebugLogUtil.d("xxm", "点击了 position" + Bannerlist.get(position).getBannerurl());
                //跳转至详情(1) 或 无跳转(0)
                DebugLogUtil.d("xxm", "Banner_type" + Bannerlist.get(position).getBanner_type());
                // Both conditions must hold. Any other type, or an empty or null URL, makes the
                // click do nothing.
                if (Bannerlist.get(position).getBanner_type() == 1 && !TextUtils.isEmpty(Bannerlist.get(position).getBannerurl())) {
                    Bundle bundle = new Bundle();
                    // The URL goes under the same "weburl" key that HomeHeaderView uses for
                    // WebViewActivity.
                    bundle.putString("weburl", Bannerlist.get(position).getBannerurl());
                    Intent toWebViewIntent = new Intent(mContext, WebViewActivity.class);
                    toWebViewIntent.putExtras(bundle);
                    mContext.startActivity(toWebViewIntent);
                }
            }
        });
    }
}
