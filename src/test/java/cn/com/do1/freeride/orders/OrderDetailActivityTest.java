package cn.com.do1.freeride.orders;

import static cn.com.do1.freeride.TestSupport.waitFor;
import static cn.com.do1.freeride.orders.Orders.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import cn.com.do1.freeride.Pay.PaySelectActivity;
import cn.com.do1.freeride.R;
import standin.OrdersApi;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    private OrdersApi orders;

    @BeforeClass
    public static void s() {
        Orders.start();
    }

    @Before
    public void login() {
        // The returned server is unused; the call is made for its reset and login.
        Orders.server();
        orders = Orders.api();
    }

    /**
     * The status is read from the order's JSON with OrdersApi.status, so the intent carries the
     * same status the server holds.
     */
    private static OrderDetailActivity open(JsonObject order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderId", order.get("id").getAsString())
                .putExtra("orderStatus", OrdersApi.status(order));
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitForStatus(OrderDetailActivity activity, String status) {
        // The status label is empty until the order loads, so matching it marks the load as done.
        waitFor(() -> status.equals(text(activity.getWindow().getDecorView(), R.id.tv_order_status)));
    }

    @Test
    public void theDetailShowsShopCarItemsPricesStatusAndButtons() {
        JsonObject order = Orders.maintain(PHONE, 1);
        OrderDetailActivity activity = open(order);
        waitForStatus(activity, "待支付");
        View v = activity.getWindow().getDecorView();

        assertEquals("北京顺达奥迪4S店", text(v, R.id.tv_shop_name));
        assertEquals("北京市朝阳区东四环北路88号", text(v, R.id.tv_shop_address));
        assertEquals("09:00-10:00", text(v, R.id.tv_shop_duaration));
        // Formatted from the same tomorrow(0) the fixture stores. 09:30 comes from toGroupTime,
        // the 9:00 slot start plus 30 minutes.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(Orders.tomorrow(0));
        assertEquals(day + " 09:30", text(v, R.id.tv_shop_date));
        assertEquals(order.get("orderNum").getAsString(), text(v, R.id.tv_order_num));
        assertEquals("2017款 40 TFSI 进取型", text(v, R.id.tv_car_type));
        // The fixture stores the plate with a lower-case letter, and the screen is expected to
        // show it upper-cased.
        assertEquals("京A12345", text(v, R.id.tv_car_plate));
        assertEquals("3000公里", text(v, R.id.tv_car_mileage));
        assertEquals("张三", text(v, R.id.tv_car_contact));
        ListView items = (ListView) v.findViewById(R.id.lv_order_content);
        View item = items.getAdapter().getView(0, null, items);
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("机油滤清器", text(item, R.id.tv_maintain_item_name));
        assertEquals("￥80", text(item, R.id.tv_maintain_item_price));
        // Taken from countPrice 680, savings from jsPrice 136 and the coupon from couponPrice 20.
        // The order carries randGracePrice "0", and the reduction row is expected hidden. The
        // total is 524 shown with two decimals.
        assertEquals("￥680", text(v, R.id.tv_order_cost));
        assertEquals("￥136", text(v, R.id.tv_cumulative_savings));
        assertEquals("￥20", text(v, R.id.tv_youhujuan));
        assertEquals(View.GONE, v.findViewById(R.id.rl_reduce_in_order).getVisibility());
        assertEquals("￥524.00", text(v, R.id.tv_total_sum));
        assertEquals("去支付", text(v, R.id.bt_first_detail));
        assertEquals("取消订单", text(v, R.id.bt_second_detail));

        v.findViewById(R.id.bt_first_detail).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaySelectActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives orderNum under "orderId", not the id, and the price as the text
        // "524.0".
        assertEquals(order.get("orderNum").getAsString(), pay.getStringExtra("orderId"));
        assertEquals("524.0", pay.getStringExtra("discountPrice"));

        v.findViewById(R.id.bt_second_detail).performClick();
        Intent cancel = shadowOf(activity).getNextStartedActivity();
        assertEquals(CancelOrderActivity.class.getName(), cancel.getComponent().getClassName());
        // Cancelling and refunding both open CancelOrderActivity, told apart by the "from" extra.
        assertEquals("cancel", cancel.getStringExtra("from"));
        assertEquals(order.get("id").getAsString(), cancel.getStringExtra("id"));
    }

    @Test
    public void aRescheduledOrderCannotBeAlteredAgainAndTheRefundShowsOnReturn() {
        JsonObject order = Orders.maintain(PHONE, 2);
        // Marks the order as already rescheduled, so the first button is expected to be disabled.
        order.addProperty("hasModify", true);
        OrderDetailActivity activity = open(order);
        waitForStatus(activity, "待服务");
        View v = activity.getWindow().getDecorView();
        assertFalse(v.findViewById(R.id.bt_first_detail).isEnabled());

        v.findViewById(R.id.bt_second_detail).performClick();
        Intent refund = shadowOf(activity).getNextStartedActivity();
        assertEquals("refund", refund.getStringExtra("from"));
        // The status is changed before the result is delivered, so the reload the activity does on
        // return reads status 6.
        orders.setStatus(order, 6);
        shadowOf(activity).receiveResult(refund, 0, null);

        waitForStatus(activity, "退款中");
        assertEquals(View.GONE, v.findViewById(R.id.bt_first_detail).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.bt_second_detail).getVisibility());
    }

    @Test
    public void aRatedOrderIsDeletedFromTheDetail() {
        // Status 4 shows the delete action in the second button, confirmed with ib_agree.
        String id = Orders.maintain(PHONE, 4).get("id").getAsString();
        OrderDetailActivity activity = open(orders.order(id));
        waitForStatus(activity, "已评价");

        activity.findViewById(R.id.bt_second_detail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_agree).performClick();

        // Deletion finishes the activity. After that the logged-in phone has no orders left on the
        // server.
        waitFor(activity::isFinishing);
        assertTrue(orders.ordersOf(PHONE).isEmpty());
    }

    @Test
    public void anotherUsersOrderIsNotShown() {
        // The order belongs to a different phone, so the server refuses it. The screen only toasts
        // and leaves its fields empty.
        OrderDetailActivity activity = open(Orders.maintain("13900000000", 1));

        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.tv_shop_name));
    }
}
