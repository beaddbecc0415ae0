/*
 * Shows the result of a payment. It reads a result code and an order id from the launching intent,
 * then sets the icon and text for code 200 or 400. It offers two ways out, to the main screen or
 * to the order detail page, and logs an analytics event for each before leaving.
 */
package cn.com.do1.freeride.queryviolation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.MainActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 支付结果页
 */

public class PaymentResultActivity extends BaseActivity {

    private ImageView iv_pay_result_icon;
    private Button bt_look_for_order_detail;
    //支付结果描述
    private TextView tv_result_description;
    //跳转主页面
    private LinearLayout ll_pay_result_home;
    /**
     * Read from the "resultCode" extra, which defaults to 400 when missing, so an absent code
     * shows as an unfinished payment.
     */
    private int resultCode;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result);
        //获取支付结果码
        resultCode = getIntent().getIntExtra("resultCode", 400);
        // Is null when the intent has no "orderId" extra; it is passed unchanged to the detail
        // page.
        orderId = getIntent().getStringExtra("orderId");
        //跳转主页
        ll_pay_result_home = (LinearLayout) findViewById(R.id.ll_pay_result_home);
        ll_pay_result_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PaymentResultActivity.this,"PaymentResultActivity_home");
                Intent i = new Intent(PaymentResultActivity.this, MainActivity.class);
                // Writes the static MainActivity.selectid as 0 before the main screen starts.
                MainActivity.selectid=0;
                // This activity is not finished here, unlike the detail button, so it stays on the
                // back stack.
                startActivity(i);
            }
        });
        //跳转订单详情页
        bt_look_for_order_detail = (Button) findViewById(R.id.bt_look_for_order_detail);
        bt_look_for_order_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PaymentResultActivity.this,"PaymentResultActivity_detail");
            Intent i=new Intent(PaymentResultActivity.this,ProxyOrderDetailActivity.class);
                i.putExtra("orderId",orderId);
                i.putExtra("formtag",0);
                startActivity(i);
                // Finishing after the launch keeps Back on the detail page from returning here.
                finish();

            }
        });
        iv_pay_result_icon = (ImageView) findViewById(R.id.iv_pay_result_icon);
        tv_result_description = (TextView) findViewById(R.id.tv_result_description);
        // Any code other than 200 or 400 matches no case, so the icon and text keep their layout
        // defaults.
        switch (resultCode) {
            case 200:
                iv_pay_result_icon.setImageResource(R.mipmap.refund_success);
                tv_result_description.setText("支付成功");
                tv_result_description.setVisibility(View.VISIBLE);
                iv_pay_result_icon.setVisibility(View.VISIBLE);
                break;
            case 400:
                iv_pay_result_icon.setImageResource(R.mipmap.pay_failed);
                tv_result_description.setText("支付未完成");
                tv_result_description.setVisibility(View.VISIBLE);
                iv_pay_result_icon.setVisibility(View.VISIBLE);
                break;
        }
    }

}
