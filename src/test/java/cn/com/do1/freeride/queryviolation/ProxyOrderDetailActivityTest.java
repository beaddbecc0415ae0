/*
 * Checks the agency-order detail screen for orders in statuses 1, 6 and 9. detail() adds the order
 * and opens the screen, then waits until the status label shows the expected text. The tests tap
 * the two action buttons and check both the screen and the order held by OrdersApi. The codes used
 * here are 1 unpaid, 7 after cancel, 6 failed, 10 after the refund request and 9 for wrong data.
 * confirm() needs the button tap to open its dialog at once, or getLatestDialog has nothing to
 * tap.
 */
package cn.com.do1.freeride.queryviolation;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.do1.freeride.R;
import standin.OrdersApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProxyOrderDetailActivityTest {
    private static final String PHONE = "13800000056";
    private static StandInServer server;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void login() {
        server.reset();
        logIn(PHONE);
    }

    /** The detail of a new order in this status, once its status is shown. */
    private static ProxyOrderDetailActivity detail(int status, String reason, String shown) {
        String id = AgencyOrders.add(PHONE, status, reason).get("id").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProxyOrderDetailActivity.class).putExtra("orderId", id);
        ProxyOrderDetailActivity activity = Robolectric.buildActivity(ProxyOrderDetailActivity.class, intent).setup().get();
        // The order reaches the screen from the server after setup, so the status label is the
        // sign that loading has finished.
        waitFor(() -> shown.equals(text(activity, R.id.tv_order_status)));
        return activity;
    }

    private static String text(ProxyOrderDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void confirm(ProxyOrderDetailActivity activity, int button) {
        activity.findViewById(button).performClick();
        // Taps OK on the confirmation dialog the button just opened. Without that dialog there is
        // no OK button to find.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
    }

    private static int status(String id) {
        // Reads the status straight from the server's copy of the order, independent of what the
        // screen shows.
        return OrdersApi.status(server.module(OrdersApi.class).order(id));
    }

    @Test
    public void anUnpaidOrderCanBePaidOrCancelledAndThenDeleted() {
        final ProxyOrderDetailActivity activity = detail(1, "", "待支付");
        assertEquals("京A12345", text(activity, R.id.tv_car_type_proxy));
        assertEquals("390.0", text(activity, R.id.tv_order_cost));
        assertEquals("选择处理2条违章信息", text(activity, R.id.tv_proxy_item_num));

        // On an unpaid order the first button only starts PaymentMethodActivity with the order id
        // and price. The test does not check the order's status after this tap.
        activity.findViewById(R.id.bt_first_action).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentMethodActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("id"));
        assertEquals("390.0", pay.getStringExtra("price"));

        // A confirmed cancel sets the order to 7. The screen then turns the first button into
        // delete and hides the second.
        confirm(activity, R.id.bt_second_action);
        waitFor(() -> "已取消".equals(text(activity, R.id.tv_order_status)));
        assertEquals(7, status("1"));
        assertEquals("删除订单", text(activity, R.id.bt_first_action));
        assertEquals(View.GONE, activity.findViewById(R.id.bt_second_action).getVisibility());

        confirm(activity, R.id.bt_first_action);
        // A confirmed delete closes the screen, and the server no longer holds the order.
        waitFor(activity::isFinishing);
        assertNull(server.module(OrdersApi.class).order("1"));
    }

    @Test
    public void aFailedOrderCanBeRefunded() {
        final ProxyOrderDetailActivity activity = detail(6, "", "处理失败");

        // On a failed order the first button asks for a refund. Confirming it sets status 10 and
        // hides both buttons.
        confirm(activity, R.id.bt_first_action);

        waitFor(() -> "退款中".equals(text(activity, R.id.tv_order_status)));
        assertEquals(10, status("1"));
        assertEquals(View.GONE, activity.findViewById(R.id.bt_first_action).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bt_second_action).getVisibility());
    }

    @Test
    public void anOrderWithWrongDataShowsWhyAndOpensItsEdit() {
        ProxyOrderDetailActivity activity = detail(9, "行驶证照片不清晰", "信息有误");
        // The reminder box is visible for an order in status 9 and shows the reason the order was
        // added with.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_wrrong_remind).getVisibility());
        assertEquals("行驶证照片不清晰", text(activity, R.id.tv_remind_word));

        // The second button opens the edit screen with the same id and ALTER, the same extras
        // ProxyOrderAlterActivityTest passes in.
        activity.findViewById(R.id.bt_second_action).performClick();

        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProxyOrderAlterActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra("id"));
        assertEquals(ProxyOrderDetailActivity.ALTER, edit.getStringExtra("doWhat"));
    }
}
