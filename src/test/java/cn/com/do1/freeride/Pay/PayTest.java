/*
 * Drives payment from PaySelectActivity, through the WeChat and Alipay SDK classes, to
 * PayOkActivity, using an order created on the server before each test. Each test resets the
 * server, logs PHONE in, and adds an unpaid order whose orderNum and id become the
 * PaySelectActivity extras. The SDK classes answer unpaid unless a test flips answerPaidForTest;
 * the @After hook flips both back. MaintApi.payRequests records each prepay request, and the tests
 * read its channel and order number from it.
 */
package cn.com.do1.freeride.Pay;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.queryviolation.PaymentResultActivity;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.MaintApi;
import standin.OrdersApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The user who is logged in before every test and who owns the order.
     */
    private static final String PHONE = "13800000022";
    private static StandInServer server;
    private Context app;
    private OrdersApi orders;
    /**
     * The server's reply from addOrder. Its "orderNum" and "id" are the two identifiers that the
     * screens pass along.
     */
    private JsonObject order;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
        server.reset();
    }

    @Before
    public void anUnpaidOrder() {
        // Reset again for each test, so that indexes like payRequests.get(0) see only this test's
        // requests and order.
        server.reset();
        app = RuntimeEnvironment.getApplication();
        logIn(PHONE);
        orders = server.module(OrdersApi.class);
        JsonObject o = new JsonObject();
        o.addProperty("groupId", "1001");
        o.addProperty("companyName", "北京顺达奥迪4S店");
        o.addProperty("countPrice", "680");
        // 544.0 matches the "544" amount that paySelect passes; aPaymentForAnotherAmountIsRefused
        // relies on a different amount not matching it.
        o.addProperty("discountPrice", 544.0);
        order = orders.addOrder(PHONE, o);
    }

    @After
    public void billingAnswersUnpaidAgain() {
        WXAPIFactory.answerPaidForTest(false);
        PayTask.answerPaidForTest(false);
    }

    /**
     * Opens the selection screen for the order with amount "544" and direction 1; the WeChat test
     * expects direction 1 back on the result intent.
     */
    private PaySelectActivity paySelect() {
        Intent intent = new Intent(app, PaySelectActivity.class);
        intent.putExtra("discountPrice", "544");
        intent.putExtra("orderId", order.get("orderNum").getAsString());
        intent.putExtra("id", order.get("id").getAsString());
        intent.putExtra("direction", 1);
        return Robolectric.buildActivity(PaySelectActivity.class, intent).setup().get();
    }

    private static Intent next(final Activity activity) {
        // Polls because the payment starts only after a server round trip on Volley's threads.
        // getNextStartedActivity then consumes the intent it returns.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String shown(Intent payOk) {
        // Builds the result screen from the intent and returns the payment status text it shows.
        PayOkActivity activity = Robolectric.buildActivity(PayOkActivity.class, payOk).setup().get();
        return ((TextView) activity.findViewById(R.id.payTypeText)).getText().toString();
    }

    @Test
    public void anUnpaidWeChatPaymentIsShownUnfinishedAndTheOrderStaysUnpaid() {
        PaySelectActivity pay = paySelect();
        // No channel is chosen first, yet the answer goes to WXPayEntryActivity, so WeChat is the
        // screen's starting selection.
        pay.findViewById(R.id.paybutton).performClick();
        Intent answer = next(pay);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        JsonObject prepay = server.module(MaintApi.class).payRequests.get(0);
        assertEquals("wxpay", prepay.get("channel").getAsString());
        assertEquals(order.get("orderNum").getAsString(), prepay.get("orderId").getAsString());

        // Building the entry activity delivers the SDK's unpaid answer. The entry turns it into a
        // PayOkActivity intent with fromtag 2 and the original direction 1, then finishes itself
        // and the selection screen.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        Intent result = shadowOf(entry).getNextStartedActivity();
        assertEquals(PayOkActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("fromtag", 0));
        assertEquals(1, result.getIntExtra("direction", 0));
        assertTrue(entry.isFinishing());
        assertTrue(pay.isFinishing());
        PayOkActivity payOk = Robolectric.buildActivity(PayOkActivity.class, result).setup().get();
        assertEquals("支付未完成", ((TextView) payOk.findViewById(R.id.payTypeText)).getText().toString());
        // Status stays 1, the value of a fresh order; the Alipay test sees 2 after markPaid.
        assertEquals(1, OrdersApi.status(orders.order(order.get("id").getAsString())));
        // the result page knows the order from what PaySelectActivity saved
        payOk.findViewById(R.id.OrderListBtn).performClick();
        // The order list is opened with the order's "id", not its orderNum.
        assertEquals(order.get("id").getAsString(), shadowOf(payOk).getNextStartedActivity().getStringExtra("orderId"));
    }

    @Test
    public void anAlipayPaymentMarkedPaidShowsSuccess() {
        PayTask.answerPaidForTest(true);
        PaySelectActivity pay = paySelect();
        // zfblayout switches the channel to Alipay before the pay button is pressed.
        pay.findViewById(R.id.zfblayout).performClick();
        pay.findViewById(R.id.paybutton).performClick();
        // The order is marked paid only once the prepay request has arrived, so it is paid before
        // the result is checked. The status of 2 below reflects this.
        waitFor(() -> !server.module(MaintApi.class).payRequests.isEmpty());
        orders.markPaid(order.get("orderNum").getAsString());
        Intent result = next(pay);

        assertEquals("alipay", server.module(MaintApi.class).payRequests.get(0).get("channel").getAsString());
        // Default -1 tells a missing extra apart from the expected 0.
        assertEquals(0, result.getIntExtra("tag", -1));
        assertEquals("支付成功", shown(result));
        assertEquals(2, OrdersApi.status(orders.order(order.get("id").getAsString())));
    }

    @Test
    public void aPaymentForAnotherAmountIsRefused() {
        Intent intent = new Intent(app, PaySelectActivity.class);
        // "1" does not match the order's 544.0. No direction extra is given either.
        intent.putExtra("discountPrice", "1");
        intent.putExtra("orderId", order.get("orderNum").getAsString());
        intent.putExtra("id", order.get("id").getAsString());
        PaySelectActivity pay = Robolectric.buildActivity(PaySelectActivity.class, intent).setup().get();
        pay.findViewById(R.id.paybutton).performClick();
        // Polls for the toast, because the refusal is shown only after the order comes back from
        // the server.
        waitFor(() -> "支付金额与订单不符".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        // The refusal comes before any prepay request, and no next screen is started.
        assertTrue(server.module(MaintApi.class).payRequests.isEmpty());
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void aWeChatAnswerForAViolationOrderGoesToItsResultPage() {
        // Stores payment kind "proxy" and id "77" under "Payment". With these, the WeChat entry
        // sends the answer to PaymentResultActivity instead of PayOkActivity.
        SharedPreferencesUtil.setString(app, "Payment", "payment", "proxy");
        SharedPreferencesUtil.setString(app, "Payment", "id", "77");
        // A plain activity serves as the payer; sendReq starts the answer intent from it.
        Activity payer = Robolectric.buildActivity(Activity.class).setup().get();
        WXAPIFactory.createWXAPI(payer, "YOUR_WECHAT_APP_ID").sendReq(new PayReq());
        Intent answer = shadowOf(payer).getNextStartedActivity();

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        Intent result = shadowOf(entry).getNextStartedActivity();
        assertEquals(PaymentResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("77", result.getStringExtra("orderId"));
        // The result carries resultCode 400, and the stored payment kind is cleared to "" once the
        // answer has been routed.
        assertEquals(400, result.getIntExtra("resultCode", 0));
        assertEquals("", SharedPreferencesUtil.getString(app, "Payment", "payment", ""));
    }
}
