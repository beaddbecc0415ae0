package cn.com.do1.freeride.view.Rollview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 轮播图的一页：一张铺满的网络图片，记住它的链接
 */
public class RollFocusView extends FrameLayout {

    private ImageView imageView;
    private String url;

    public RollFocusView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param imgUrl 图片地址
     * @param url    点击后打开的链接
     */
    public void initUIdata(Context context, String imgUrl, String url) {
        this.url = url;
        if (!TextUtils.isEmpty(imgUrl)) {
            Picasso.with(context).load(imgUrl).into(imageView);
        }
    }
}
