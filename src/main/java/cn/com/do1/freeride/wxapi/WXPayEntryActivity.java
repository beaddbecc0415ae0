/*
 * Receives WeChat payment results and sends the user to the matching result screen. onCreate and
 * onNewIntent both hand the launching intent to the SDK, which calls back onResp. onResp reads a
 * marker that the paying screen left in the Payment preferences to tell violation-proxy orders
 * from maintenance orders, then starts the chosen screen. The activity finishes after every
 * response, whether or not it was a payment.
 */
package cn.com.do1.freeride.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.do1.freeride.Pay.PayOkActivity;
import cn.com.do1.freeride.queryviolation.PaymentResultActivity;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果的回调页面（微信要求放在 包名.wxapi 下）。
 * 违章代办订单（PaymentMethodActivity 在 "Payment" 中记下 payment=proxy 和 id）转到 PaymentResultActivity，
 * 保养订单转到 PayOkActivity（fromtag 2：订单号取自 PaySelectActivity 保存的 shunxingkeji.orderId / id）。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this one rather than the
        // intent that first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        DebugLogUtil.d("WXPay", "onResp errCode " + resp.errCode);
        // Only payment responses are routed; any other response type just finishes the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any errCode other than ERR_OK, a user cancel included, counts as unpaid.
            boolean paid = resp.errCode == BaseResp.ErrCode.ERR_OK;
            // When the marker is missing, the empty default sends the result down the maintenance
            // branch.
            String payment = SharedPreferencesUtil.getString(this, "Payment", "payment", "");
            if (TextUtils.equals(payment, "proxy")) {
                // 违章代办订单
                SharedPreferencesUtil.remove(this, "Payment", "payment");
                Intent result = new Intent(this, PaymentResultActivity.class);
                result.putExtra("orderId", SharedPreferencesUtil.getString(this, "Payment", "id", ""));
                // The result screen receives 200 when the payment went through and 400 otherwise.
                result.putExtra("resultCode", paid ? 200 : 400);
                startActivity(result);
            } else {
                // 保养订单：关闭等待结果的 PaySelectActivity
                sendBroadcast(new Intent("close"));
                Intent payOk = new Intent(this, PayOkActivity.class);
                payOk.putExtra("fromtag", 2);
                // tag is 0 when paid and 1 otherwise; direction falls back to 0 when shaquea holds
                // no value.
                payOk.putExtra("tag", paid ? 0 : 1);
                payOk.putExtra("direction", SharedPreferencesUtil.getInt(this, "shaquea", "direction", 0));
                startActivity(payOk);
            }
        }
        // Finishing here keeps this screen out of the back stack whichever branch ran.
        finish();
    }
}
