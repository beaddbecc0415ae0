/*
 * Pays a maintenance order entirely with a coupon. onCreate reads the order and coupon ids from
 * the launching intent, and the pay button calls postPay, which posts them with the stored login
 * cookie. The response becomes a delayed handler message that ends in payOk. The handler is built
 * at the end of onCreate, and postPay only runs from a later button click, so the handler exists
 * before any response arrives. A "0000" result and any other result code both open PayOkActivity,
 * told apart by tag 0 or 1, while a network error keeps the user on this page.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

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
 * 类ClassName：cn.com.do1.freeride.CarMaintenance.CouponsPay
 * <p/>
 * 类所完成的功能描述 ：优惠券支付
 */
public class CouponsPay extends BaseActivity{
    private Button but_CouponsPay;
    private TitleBar CouponsPayTitle;
    private Context context;
    private String cookie;
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    /**
     * Replaced with a fresh map on every postPay, so parameters from an earlier click do not carry
     * over.
     */
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<String, String>();
    private Handler handler;
    /**
     * Outcome handed to the handler: 0 when resultCode is "0000" and 1 for any other code. It
     * starts at -1 and is only overwritten by a response whose resultCode can be read.
     */
    private int messageTag = -1;
    private String CouponsID;
    private String orderId;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponspay_layout);
        context = this;
        // couponId and orderId are the two request parameters, while id is only passed on to
        // PayOkActivity.
        CouponsID = getIntent().getStringExtra("couponId");
        orderId = getIntent().getStringExtra("orderId");
        id = getIntent().getStringExtra("id");
        DebugLogUtil.d("xxm", "orderId" + orderId);
        DebugLogUtil.d("xxm", "CouponsID" +CouponsID);

        initUi();




        // A Handler built without a looper argument binds to the thread running onCreate, the main
        // thread, so payOk runs where it may start activities. Message values other than 0 and 1
        // fall through the switch and do nothing.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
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
    }

    /**
     * 进行网络数据支付
     */
    private void postPay() {
        MyDialog.showProgressDialog(context);

        String itemurl = StaticData.ServerIP + "/V2/maintainV2/getMaintainPayCoupon";
        intentmap = new LinkedHashMap<>();

        intentmap.put("orderId", orderId);
        intentmap.put("couponId", CouponsID);


        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(itemurl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLogUtil.d("xxm", response.toString());

                // If resultCode is missing, getString throws and an error dialog is shown. The
                // message below is still sent, carrying whatever messageTag held before: -1 on a
                // first attempt, which the handler ignores.
                try {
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

                // The 1500 ms delay keeps the progress dialog on screen until payOk dismisses it
                // and leaves the page.
                handler.sendMessageDelayed(msg, 1500);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a failed request no handler message is sent, so the dialog is dismissed here
                // and the page stays open for another try.
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……" + volleyError.toString());
            }
        }, intentmap
        );
        // The cookie is read from the "shunxingkeji" preferences under "userCookie", defaulting to
        // the empty string. It is trimmed before being attached to the request.
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        jsonObjectPostRequestDemo.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);

    }

    /**
     * 支付完成后跳转到支付完成页面，携带 orderId、id 和 tag
     */
    private void payOk(int tag) {
        // Dismisses the dialog opened in postPay. finish removes this page, so going back from
        // PayOkActivity does not return to it.
        MyDialog.dismissProgressDialog();
        Intent toPayOkActivity = new Intent(context, PayOkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("id", id);
        bundle.putInt("tag", tag);

        toPayOkActivity.putExtras(bundle);
        startActivity(toPayOkActivity);
        finish();
    }

}
