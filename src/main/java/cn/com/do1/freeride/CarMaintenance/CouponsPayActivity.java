/*
 * Pays a maintenance order in full by one of two means chosen by the "forFree" extra: 1 for a
 * coupon, 2 for a random-discount activity. onCreate fixes the endpoint and request parameters
 * once and sets the page icon and text to match. Each click of the pay button then posts those
 * same parameters with the stored login cookie. The server's result code becomes a message delayed
 * by 1.5 s, whose handler opens PayOkActivity with tag 0 for "0000" and 1 otherwise, also
 * forwarding the direction extra. A network error leaves the user on the page.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.freeride.Pay.PayOkActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 类ClassName：cn.com.do1.freeride.CarMaintenance.CouponsPayActivity
 * <p/>
 * 类所完成的功能描述 ：维修优惠券支付页
 */

public class CouponsPayActivity extends BaseActivity{
    private Button but_CouponsPay;
    private TitleBar CouponsPayTitle;
    private Context context;
    private String cookie;
    private String itemurl;
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    /**
     * Filled once in onCreate and reused unchanged by every postPay call.
     */
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<>();
    private Handler handler;
    private int messageTag = -1;

    private String orderId;
    private String id;
    private String randGraceActId; //随机立减活动ID
    private String amount;          //金额
    /**
     * Payment mode from the intent: 1 pays with CouponsID, 2 with randGraceActId and amount. The
     * default 0, or any other value, enters neither branch below.
     */
    private int forFree;            //选择方式
    private String  CouponsID;
    private ImageView iv_icon_show;
    private TextView tv_info_show;
    /**
     * Passed through unchanged to PayOkActivity; it is 0 when the launching intent sets none.
     */
    private int direction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponspay_layout);
        context = this;
        intentmap = new LinkedHashMap<>();
        // forFree must be read before the branches below and before initUi, which picks the icon
        // and text from the same value.
        forFree = getIntent().getIntExtra("forFree",0);
        orderId = getIntent().getStringExtra("orderId");
        id = getIntent().getStringExtra("id");
        direction = getIntent().getIntExtra("direction",0);
        // orderId is sent in both modes, and each branch adds only its own fields, so a coupon
        // payment never carries amount.
        intentmap.put("orderId", orderId);
        if (forFree == 1){
            CouponsID = getIntent().getStringExtra("couponId");
            intentmap.put("couponId", CouponsID);
            itemurl = StaticData.ServerIP + "/V2/maintainV2/getMaintainPayCoupon";
        }else if (forFree == 2){
            randGraceActId = getIntent().getStringExtra("randGraceActId");
            amount = getIntent().getStringExtra("amount");
            intentmap.put("randGraceActId", randGraceActId);
            intentmap.put("amount", amount);
            itemurl = StaticData.ServerIP + "/V2/maintainV2/maintainPayRandGrace";
        }

        initUi();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs on the main thread it was created on. Only 0 and 1 lead to payOk, and payOk
                // passes that value on as the tag.
                super.handleMessage(msg);

                switch (msg.what) {
                    case 0:
                        payOk(0);
                        break;
                    case 1:
                        payOk(1);
                        break;
                }
            }
        };
    }
    /**
     * 初始化界面
     */
    private void initUi() {
        CouponsPayTitle = (TitleBar) findViewById(R.id.tb_CouponsPay);
        CouponsPayTitle.setTitleText(this,"支付");
        CouponsPayTitle.setTitleBackground(this);
        CouponsPayTitle.setLeftImageview(this,R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        but_CouponsPay =(Button) findViewById(R.id.but_CouponsPay);
        but_CouponsPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postPay();
            }
        });
        iv_icon_show = (ImageView) findViewById(R.id.iv_icon_show);
        tv_info_show = (TextView) findViewById(R.id.tv_info_show);
        // Same mode test as onCreate; for any other value the layout's own icon and text remain.
        if(forFree == 1){
            iv_icon_show.setImageResource(R.mipmap.icon_couponspay);
            tv_info_show.setText("该订单已选择全部使用优惠券支付");
        }else if (forFree == 2){
            iv_icon_show.setImageResource(R.mipmap.random_reduce);
            tv_info_show.setText("该订单已选择全部使用随机立减支付");
        }
    }

    /**
     * 进行网络数据支付
     */
    private void postPay() {
        MyDialog.showProgressDialog(context);


        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(itemurl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLogUtil.d("xxm", response.toString());

                try {
                    // A readable "0000" gives tag 0 and any other readable code gives tag 1. If
                    // resultCode cannot be read, messageTag keeps its earlier value, -1 before any
                    // response, and the handler ignores it.
                    if (response.getString("resultCode").equals("0000")) {


                        messageTag = 0;


                    } else {
                        messageTag = 1;

                    }

                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("xxm", "解析失败" + e.toString());
                }

                Message msg = new Message();
                msg.what = messageTag;

                // The 1500 ms delay holds the progress dialog on screen before payOk dismisses it
                // and closes this page.
                handler.sendMessageDelayed(msg, 1500);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……" + volleyError.toString());
            }
        }, intentmap
        );
        // The cookie comes from the "shunxingkeji" preferences under "userCookie", with an empty
        // default, and is trimmed before being set on the request.
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        jsonObjectPostRequestDemo.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);

    }

    /**
     * 支付完成后跳转到支付完成页面，携带 orderId、id、tag 和 direction
     */
    private void payOk(int tag) {
        MyDialog.dismissProgressDialog();
        Intent toPayOkActivity = new Intent(context, PayOkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("id", id);
        bundle.putInt("tag", tag);
        // direction goes straight into the intent, while orderId, id and tag go through the
        // bundle. putExtras merges both, so PayOkActivity finds all four among the same extras.
        toPayOkActivity.putExtra("direction",direction);
        toPayOkActivity.putExtras(bundle);
        startActivity(toPayOkActivity);
        finish();
    }

}
