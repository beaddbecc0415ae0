/*
 * Tests PaymentMethodActivity for an unpaid agency order created through AgencyOrders. The WeChat
 * and Alipay SDK classes expose answerPaidForTest to choose whether a payment reports paid, and
 * the @After method returns both to unpaid so a paid answer cannot leak into the next test. A test
 * picks a channel and taps pay, and the server records a prepay with that channel. It then follows
 * the started intents to PaymentResultActivity and checks the order's status on the server.
 */
package cn.com.do1.freeride.queryviolation;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.wxapi.WXPayEntryActivity;
import standin.OrdersApi;
import standin.StandInServer;
import standin.ViolationApi;

@RunWith(RobolectricTestRunner.class)
public class PaymentMethodActivityTest {
    private static final String PHONE = "13800000055";
    private static StandInServer server;
    private JsonObject order;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void anUnpaidAgencyOrder() {
        server.reset();
        logIn(PHONE);
        // Status 1 is the unpaid state, and the reason is left empty.
        order = AgencyOrders.add(PHONE, 1, "");
    }

    @After
    public void billingAnswersUnpaidAgain() {
        WXAPIFactory.answerPaidForTest(false);
        PayTask.answerPaidForTest(false);
    }

    /** The payment screen as the agency screen opens it for the new order. */
    private PaymentMethodActivity payment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentMethodActivity.class)
                .putExtra("id", order.get("id").getAsString()).putExtra("price", "390").putExtra("from", "charge");
        PaymentMethodActivity activity = Robolectric.buildActivity(PaymentMethodActivity.class, intent).setup().get();
        assertEquals("￥390", ((TextView) activity.findViewById(R.id.tv_proxy_sum)).getText().toString());
        return activity;
    }

    private static Intent next(final Activity activity) {
        // Peeks without consuming while waiting, then pops the intent once it exists.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String shown(Activity result) {
        return ((TextView) result.findViewById(R.id.tv_result_description)).getText().toString();
    }

    private int status() {
        // Reads the order fresh from the server, so the status reflects what the screens caused
        // rather than the object created in setup.
        return OrdersApi.status(server.module(OrdersApi.class).order(order.get("id").getAsString()));
    }

    @Test
    public void aWeChatPaymentLeftUnpaidShowsNotPaidAndTheOrderStaysUnpaid() {
        PaymentMethodActivity activity = payment();
        // No channel is chosen first, so the prepay goes out with channel "WX".
        activity.findViewById(R.id.bt_pay).performClick();

        Intent answer = next(activity);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("WX", server.module(ViolationApi.class).prepays.get(0).get("channel").getAsString());
        // The entry activity is built from the intent the payment screen started, and it
        // immediately starts the result screen with the order id.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        Intent resultIntent = shadowOf(entry).getNextStartedActivity();
        assertEquals(PaymentResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        assertEquals(order.get("id").getAsString(), resultIntent.getStringExtra("orderId"));

        assertEquals("支付未完成", shown(Robolectric.buildActivity(PaymentResultActivity.class, resultIntent).setup().get()));
        // The order remains at status 1.
        assertEquals(1, status());
    }

    @Test
    public void anAlipayPaymentMarkedPaidShowsPaidAndTheOrderInProcess() {
        // Set before the screen is built, so the Alipay task answers paid when the pay button runs
        // it.
        PayTask.answerPaidForTest(true);
        PaymentMethodActivity activity = payment();
        activity.findViewById(R.id.ll_payment_method_ali).performClick();
        activity.findViewById(R.id.bt_pay).performClick();
        waitFor(() -> !server.module(ViolationApi.class).prepays.isEmpty());
        // Marks the order paid on the server once the prepay has arrived, so the result and detail
        // screens read a paid order.
        server.module(OrdersApi.class).markPaid(order.get("id").getAsString());

        Intent resultIntent = next(activity);
        assertEquals("ZFB", server.module(ViolationApi.class).prepays.get(0).get("channel").getAsString());
        PaymentResultActivity result = Robolectric.buildActivity(PaymentResultActivity.class, resultIntent).setup().get();
        assertEquals("支付成功", shown(result));

        result.findViewById(R.id.bt_look_for_order_detail).performClick();
        Intent detailIntent = shadowOf(result).getNextStartedActivity();
        final ProxyOrderDetailActivity detail = Robolectric.buildActivity(ProxyOrderDetailActivity.class, detailIntent).setup().get();
        final TextView status = (TextView) detail.findViewById(R.id.tv_order_status);
        // The detail screen loads asynchronously, and "处理中" corresponds to status 2 on the server.
        waitFor(() -> "处理中".equals(status.getText().toString()));
        assertEquals(2, status());
    }
}
