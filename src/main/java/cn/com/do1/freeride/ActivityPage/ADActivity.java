/*
 * Shows an advertisement image over a translucent window, sized from a width and height encoded at
 * the end of its URL. onCreate reads the image URL and target page URL from the launching Intent,
 * loads two slide animations and calls initUI. initUI sizes the image view and then calls setUI,
 * which loads the picture with Picasso and wires the listeners. Tapping the image opens
 * BarShareActivity on the target page and closes this screen; tapping the close icon only closes
 * it.
 */
package cn.com.do1.freeride.ActivityPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.Data.ConstantData;
import cn.com.do1.freeride.tools.DebugLogUtil;

import com.squareup.picasso.Picasso;

/**
 * Describe:广告.
 */
public class ADActivity extends Activity {

    private Context context;
    private ImageView adCloseIM, ADiamgeView;

    private Button participationBtn;
    private TextView adCountdownText;

    private Animation outAnim;
    private Animation inputAnim;
    private RelativeLayout rootLayout;
    private Intent toWebView;
    // 接收传递过来的数据
    private Bundle bundle;
    private String iamgeUrl, H5Url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// hide the title bar
        setContentView(R.layout.activity_homead_layout);

        // translucent status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // translucent navigation bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Kept so the anonymous listeners and Picasso can use the activity as their Context.
        context = this;

        // 接收传递过来的数据
        bundle = getIntent().getExtras();
        // The launcher must supply "imageUrl" and "webUrl" extras; with no extras at all,
        // getExtras returns null and these reads throw.
        iamgeUrl = bundle.getString("imageUrl");
        H5Url = bundle.getString("webUrl");

        // output animation
        outAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        // into the animation
        inputAnim = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
        initUI();
    }

    private void initUI() {
        ADiamgeView = (ImageView) findViewById(R.id.iv_home_ad);
        adCloseIM = (ImageView) findViewById(R.id.ad_close_Im);
        participationBtn = (Button) findViewById(R.id.participationBtn);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);

        // 图片地址格式: url?@宽&&高
        String[] Url = iamgeUrl.split("\\?@");
        // Example: "…/ad.png?@750&&1000" splits into the base URL and "750&&1000"; if "?@" is
        // absent, Url has one element and Url[1] throws.
        DebugLogUtil.d("xxm", Url[1]);
        // Width comes first and height second; a missing "&&" makes newb[1] throw, and a
        // non-numeric part makes Float.valueOf throw NumberFormatException.
        String[] newb = Url[1].split("&&");
        DebugLogUtil.d("xxm", "w=" + newb[0] + "h=" + newb[1]);
        float imageW = Float.valueOf(newb[0]);
        float imageH = Float.valueOf(newb[1]);
        DebugLogUtil.d("xxm", "imageW=" + imageW + "imageH=" + imageH);
        // Height per unit of width, e.g. 1000 / 750 ≈ 1.333.
        float imageRadio = imageH / imageW;
        DebugLogUtil.d("xxm", "imageRadio=" + imageRadio);

        // Height at full screen width minus 100 px; with a 1080 px screen and ratio 1.333 this is
        // 1440 − 100 = 1340.
        int viewH = (int) (ConstantData.getScreenWidth() * imageRadio) - 100;

        // 按图片宽高比设置广告图大小
        LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(
                ConstantData.getScreenWidth() - 100, viewH);
        // The width is also cut by 100 px, so that example gives a 980 × 1340 view with 10 px
        // margins on every side.
        lytp.setMargins(10, 10, 10, 10);
        ADiamgeView.setLayoutParams(lytp);

        setUI();
    }

    private void setUI() {
        // The whole string, including the size suffix, is passed to Picasso as the request URL.
        Picasso.with(context).load(iamgeUrl).into(ADiamgeView);
        inputAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the entry animation ends, the root layout's background switches to the
                // transparent colour.
                rootLayout.setBackground(getResources().getDrawable(R.color.transparent));
            }
        });

        //右上角关闭图片
        adCloseIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so that this exit uses the push-up/slide-down pair
                // instead of the default transition.
                overridePendingTransition(R.anim.push_up_in, R.anim.slide_down_out);
            }
        });

        // 跳转到h5页面
        ADiamgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Bundle replaces the received one. Only "weburl" is set, which is the key
                // BarShareActivity reads, so that activity's four share extras arrive as null.
                bundle = new Bundle();
                bundle.putString("weburl", H5Url);
                toWebView = new Intent(context, BarShareActivity.class);
                toWebView.putExtras(bundle);
                startActivity(toWebView);
                finish();
                overridePendingTransition(R.anim.push_up_in, R.anim.slide_down_out);
            }
        });
    }
}
