/*
 * Shows the result screen after a payment attempt. onCreate reads the ids, a direction and a
 * status tag from the launching intent before initUI runs, because initUI chooses its text and
 * image from that tag. When fromtag is 2, the ids are read from shared preferences instead of
 * extras. A title-bar button returns to MainActivity. The order button opens OrderDetailActivity
 * and then finishes this screen.
 */
package cn.com.do1.freeride.Pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.orders.OrderDetailActivity;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.umeng.analytics.MobclickAgent;

public class PayOkActivity extends BaseActivity {
    private TitleBar titleBar;
    private TextView payTypeText;
    private String id;
    /**
     * 0 shows the success text, colour and image; every other value shows the not-completed text
     * and image.
     */
    private int tag;
    private Button OrderListBtn;
    private Context context;
    private Bundle bundle;
    private String orderId;
    /**
     * Defaults to 0 when the intent has no direction extra; forwarded unchanged to the order
     * detail screen.
     */
    private int direction;
    private Handler handler = new Handler();
    private Button paybutton;
    private Time time;

    private String orderNumber;
    private MyRunnable myRunnable;
    private int fromtag = 0;
    private ImageView iv_pay_result_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payok_layout);
        context = this;
        // The bundle is used below without a null check, so the launching intent must carry
        // extras.
        bundle = getIntent().getExtras();
        direction = getIntent().getIntExtra("direction",0);
        fromtag = bundle.getInt("fromtag");
        if(fromtag==2){
             // The current field value, still unset at this point, is passed as the fallback
             // returned when the stored key is missing.
             orderId = SharedPreferencesUtil.getString(context,"shunxingkeji","orderId",orderId);
             id = SharedPreferencesUtil.getString(context,"shunxingkeji","id",id);
        }else{
             orderId = bundle.getString("orderId");
             id = bundle.getString("id");
        }
        DebugLogUtil.d("paylog","id ok"+id);
        DebugLogUtil.d("paylog","orderId ok"+orderId);
        // Read before initUI, which branches on it.
        tag = bundle.getInt("tag");
        initUI();
    }

    private void initUI() {
        titleBar = (TitleBar) findViewById(R.id.pay_title);
        titleBar.setTitleText( this,"支付结果");
        titleBar.setTitleBackground(this);
        titleBar.setLeftText(context,"",false);
        // The left item is hidden, so the title bar's only action is the right-hand home button.
        titleBar.isVisibleLeft(context, false);
        titleBar.setConcealRightLayout(R.mipmap.back_home_blue, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(context,"PayOkActivity_setConcealRightLayout");
                toMain();
            }
        });

        iv_pay_result_image = (ImageView) findViewById(R.id.iv_pay_result_image);
        payTypeText = (TextView) findViewById(R.id.payTypeText);
        OrderListBtn = (Button) findViewById(R.id.OrderListBtn);
        if (tag == 0) {
            payTypeText.setText("支付成功");
            payTypeText.setTextColor(getResources().getColor(R.color.green));
            iv_pay_result_image.setBackgroundResource(R.mipmap.refund_success);
        } else if(tag == 2){
            payTypeText.setText("支付未完成");
            OrderListBtn.setText("查看订单详情");
            iv_pay_result_image.setBackgroundResource(R.mipmap.pay_failed);
        } else {
            payTypeText.setText("支付未完成");
            OrderListBtn.setText("查看订单详情");
            iv_pay_result_image.setBackgroundResource(R.mipmap.pay_failed);
        }
        uiClick();
    }

    private void uiClick() {
        OrderListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(context,"PayOkActivity_OrderListBtn");
                        Intent toOrderDetailActivity = new Intent(PayOkActivity.this, OrderDetailActivity.class);
                        // The detail screen receives the id field under the "orderId" key,
                        // together with direction.
                        toOrderDetailActivity.putExtra("orderId", id);
                        toOrderDetailActivity.putExtra("direction",direction);
                        startActivity(toOrderDetailActivity);
                        // Finishing here removes the result screen, so going back from the details
                        // screen does not return to it.
                        finish();
            }
        });
    }


    /**
     * Returns false without calling the superclass, so key presses do not get the default Activity
     * handling from this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    private void toMain() {
            // Set before startActivity, so the value is in place when MainActivity starts.
            MainActivity.selectid = 0;
            Intent toMainActivity = new Intent(context, MainActivity.class);
            startActivity(toMainActivity);
            finish();
    }

    /**
     * 定义一个倒计时的内部类
     */
    class Time extends CountDownTimer {
        public Time(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

        }

        @Override
        public void onFinish() {// 计时完毕时触发
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Cancels the timer held in the activity's time field on the first tick; onFinish does
            // nothing.
            PayOkActivity.this.time.cancel();
        }

    }

    public class MyRunnable implements Runnable{
        @Override
        public void run() {
            // Follows the same path as the title bar's home button: it opens MainActivity and
            // finishes this screen.
            toMain();
        }
    }
}
