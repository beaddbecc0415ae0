package cn.com.do1.freeride.orders;

import static cn.com.do1.freeride.TestSupport.settle;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static cn.com.do1.freeride.orders.Orders.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.com.do1.freeride.Fragment.MyFragment;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.queryviolation.ProxyOrderDetailActivity;
import standin.OrdersApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
    /**
     * Kept so a test can count the requests made to a given endpoint path.
     */
    private StandInServer server;
    private OrdersApi orders;

    /**
     * Must be static and run before any activity is built, because the application reads the
     * server setting when it starts.
     */
    @BeforeClass
    public static void s() {
        Orders.start();
    }

    @Before
    public void login() {
        // Clears every order and logs the fixed phone in again, so each test sees only the orders
        // it seeds.
        server = Orders.server();
        orders = Orders.api();
    }

    /**
     * The "currentPage" extra picks the tab the list opens on. setup() drives the activity through
     * create, start and resume, so its first load is already requested when this returns.
     */
    private MyOrderActivity open(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("currentPage", page);
        return Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
    }

    private static ListView list(MyOrderActivity activity) {
        // The pull-to-refresh widget wraps an inner ListView, and the adapter is set on that inner
        // view.
        return ((PullToRefreshListView) activity.findViewById(R.id.lv_orders)).getRefreshableView();
    }

    /** The rows of the orders listed now (below the pull header), bound. */
    private static View[] rows(MyOrderActivity activity) {
        ListView list = list(activity);
        // Before the first load there is no adapter, so an empty array is returned and waitFor
        // keeps polling instead of failing with a null pointer.
        if (list.getAdapter() == null) {
            return new View[0];
        }
        // The pull header makes the ListView wrap the real adapter in a HeaderViewListAdapter.
        // Unwrapping it makes index 0 the first order rather than the header.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View[] rows = new View[adapter.getCount()];
        for (int i = 0; i < rows.length; i++) {
            // A null convertView makes the adapter inflate and bind a new view for each position,
            // so each call yields rows with their current data and click listeners.
            rows[i] = adapter.getView(i, null, list);
        }
        return rows;
    }

    /** Waits until the list shows these rows (status and buttons, top to bottom) and returns them. */
    private static View[] waitForRows(MyOrderActivity activity, String... expected) {
        // Both the visibility and the order of the summaries must match. The same rows in a
        // different order, or a list still hidden behind the empty view, keep the wait going.
        waitFor(() -> {
            View[] rows = rows(activity);
            String[] shown = new String[rows.length];
            for (int i = 0; i < rows.length; i++) {
                shown[i] = buttons(rows[i]);
            }
            return activity.findViewById(R.id.lv_orders).getVisibility() == View.VISIBLE && Arrays.equals(expected, shown);
        });
        // Rebuilt after the wait, so callers click freshly bound rows whose contents are the ones
        // just matched.
        return rows(activity);
    }

    private static void waitForNoOrders(MyOrderActivity activity) {
        waitFor(() -> activity.findViewById(R.id.ll_no_orders).getVisibility() == View.VISIBLE);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Joins the state text and the text of each visible button with single spaces, skipping hidden
     * ones. A row with both buttons shown gives "待支付 去支付 取消订单", and a row with neither shown gives
     * just "处理中".
     */
    private static String buttons(View row) {
        StringBuilder b = new StringBuilder(text(row, R.id.tv_order_state));
        for (int id : new int[]{R.id.bt_first, R.id.bt_second}) {
            if (row.findViewById(id).getVisibility() == View.VISIBLE) {
                b.append(' ').append(text(row, id));
            }
        }
        return b.toString();
    }

    private static void confirm(int button) {
        // Only the most recently shown dialog is used. Which button id confirms depends on the
        // dialog: ib_agree for maintenance deletion, ok_button or clean_button for agency actions.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
    }

    @Test
    public void theListFiltersByTypeAndStatusAndEachRowHasTheButtonsOfItsStatus() {
        Orders.maintain(PHONE, 1);
        Orders.maintain(PHONE, 2);
        Orders.maintain(PHONE, 3);
        Orders.agency(PHONE, 1);
        Orders.agency(PHONE, 3);
        // Belongs to another phone and must not appear, so five rows are expected rather than six.
        Orders.maintain("13900000000", 1);
        MyOrderActivity activity = open(0);

        // Rows come out in the reverse of creation order: agency 3, agency 1, maintenance 3, 2, 1.
        // That makes all[1] the agency order costing 230.0 and all[4] the first maintenance order
        // costing 680.
        View[] all = waitForRows(activity, "处理中", "待支付 去支付 取消订单", "待评价 再下一单 去评价",
                "待服务 修改信息 退款", "待支付 去支付 取消订单");
        assertEquals("项目服务：违章代缴", text(all[1], R.id.tv_order_type));
        assertEquals("订单金额：￥230.0", text(all[1], R.id.tv_order_cost));
        assertEquals("北京顺达奥迪4S店", text(all[4], R.id.tv_4s_name));
        assertEquals("订单金额：￥680", text(all[4], R.id.tv_order_cost));

        // Type tabs and status tabs combine, and the chosen status tab stays selected when the
        // type changes. The last type switch, to agency while the rated-status tab is active,
        // leaves no matching order and shows the empty view.
        activity.findViewById(R.id.rl_wzdb).performClick();
        assertEquals("违章代办", text(activity.getWindow().getDecorView(), R.id.tv_order_type));
        waitForRows(activity, "处理中", "待支付 去支付 取消订单");
        activity.findViewById(R.id.rl_daifuwu).performClick();
        waitForRows(activity, "处理中");
        activity.findViewById(R.id.rl_baoyang).performClick();
        waitForRows(activity, "待服务 修改信息 退款");
        activity.findViewById(R.id.rl_daipingjia).performClick();
        waitForRows(activity, "待评价 再下一单 去评价");
        activity.findViewById(R.id.rl_wzdb).performClick();
        waitForNoOrders(activity);
    }

    @Test
    public void theMyTabsCountOpensTheListOnThatStatus() {
        Orders.maintain(PHONE, 2);
        // The id of the first status-3 order is kept. A second one is created after it, so on the
        // list the kept one is the second row.
        String rated = Orders.maintain(PHONE, 3).get("id").getAsString();
        Orders.maintain(PHONE, 3);
        // Resets static selection state left over from other tests before MainActivity is built.
        MainActivity.selectid = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.bootomBar.MyLayout.performClick();
        // Lets the fragment switch finish before the fragment's view is read.
        settle();
        View my = ((MyFragment) main.getmFragments()[3]).getView();
        // Only the two status-3 orders count toward this badge; the status-2 order does not.
        waitFor(() -> "2".equals(text(my, R.id.tv_eva_num)));

        my.findViewById(R.id.ll_wait_evaluate).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent MyFragment actually started, so the tab extra it chose is the one
        // under test.
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class, next).setup().get();

        assertEquals("待评价", text(activity.getWindow().getDecorView(), R.id.tv_order_state));
        // Index 1 is the older of the two rated-status orders, the one whose id was kept.
        View row = waitForRows(activity, "待评价 再下一单 去评价", "待评价 再下一单 去评价")[1];
        row.findViewById(R.id.bt_second).performClick();
        Intent eva = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderEvaActivity.class.getName(), eva.getComponent().getClassName());
        assertEquals(rated, eva.getStringExtra("id"));
        assertEquals("北京顺达奥迪4S店", eva.getStringExtra("fourSonName"));
    }

    @Test
    public void aRowOpensTheDetailScreenOfItsKind() {
        String maintain = Orders.maintain(PHONE, 2).get("id").getAsString();
        String agency = Orders.agency(PHONE, 1).get("id").getAsString();
        MyOrderActivity activity = open(0);
        View[] rows = waitForRows(activity, "待支付 去支付 取消订单", "待服务 修改信息 退款");

        // The agency order was created last, so it is row 0. Agency rows open
        // ProxyOrderDetailActivity with only the order id. Maintenance rows open
        // OrderDetailActivity and also pass the status.
        rows[0].findViewById(R.id.ll_order_list_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProxyOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(agency, next.getStringExtra("orderId"));

        rows[1].findViewById(R.id.ll_order_list_item).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(maintain, next.getStringExtra("orderId"));
        assertEquals(2, next.getIntExtra("orderStatus", 0));
    }

    @Test
    public void deletingAFinishedOrderRemovesItFromTheServerAndTheList() {
        String kept = Orders.maintain(PHONE, 2).get("id").getAsString();
        // A status-8 order shows the delete button in the second slot. Being created last, it is
        // row 0.
        String cancelled = Orders.maintain(PHONE, 8).get("id").getAsString();
        MyOrderActivity activity = open(0);
        View row = waitForRows(activity, "已取消 再下一单 删除订单", "待服务 修改信息 退款")[0];

        row.findViewById(R.id.bt_second).performClick();
        confirm(R.id.ib_agree);

        // Waits for the deletion on the server first, then for the list to reload without the row.
        waitFor(() -> orders.order(cancelled) == null);
        waitForRows(activity, "待服务 修改信息 退款");
        assertEquals(kept, orders.ordersOf(PHONE).get(0).get("id").getAsString());
    }

    @Test
    public void anAgencyOrderIsCancelledThenDeletedFromTheList() {
        String id = Orders.agency(PHONE, 1).get("id").getAsString();
        MyOrderActivity activity = open(0);

        // On a pending agency order the cancel button is the second one. After confirmation the
        // order becomes status 7 and its single delete button moves to the first slot.
        waitForRows(activity, "待支付 去支付 取消订单")[0].findViewById(R.id.bt_second).performClick();
        confirm(R.id.ok_button);
        View row = waitForRows(activity, "已取消 删除订单")[0];
        assertEquals(7, OrdersApi.status(orders.order(id)));

        row.findViewById(R.id.bt_first).performClick();
        confirm(R.id.ok_button);
        waitForNoOrders(activity);
        assertNull(orders.order(id));
    }

    @Test
    public void aFailedAgencyOrderAsksARefundFromTheList() {
        String id = Orders.agency(PHONE, 6).get("id").getAsString();
        MyOrderActivity activity = open(0);

        // A status-6 agency order shows a lone refund button. Confirming moves the order to status
        // 10, and the row then shows no buttons.
        waitForRows(activity, "处理失败 退款")[0].findViewById(R.id.bt_first).performClick();
        confirm(R.id.ok_button);

        waitForRows(activity, "退款中");
        assertEquals(10, OrdersApi.status(orders.order(id)));
    }

    @Test
    public void closingTheConfirmationLeavesTheAgencyOrderAsItWas() {
        String id = Orders.agency(PHONE, 1).get("id").getAsString();
        MyOrderActivity activity = open(0);

        waitForRows(activity, "待支付 去支付 取消订单")[0].findViewById(R.id.bt_second).performClick();
        // clean_button dismisses the dialog. settle() then drains pending work, so any request it
        // had triggered would already be recorded before the call count is checked.
        confirm(R.id.clean_button);
        settle();

        assertEquals(1, OrdersApi.status(orders.order(id)));
        assertEquals(0, server.calls("/illegalV2/illegalOrderOperation").size());
    }

    @Test
    public void reschedulingFromTheListNeedsTheLocation() {
        Orders.maintain(PHONE, 2);
        // This test stores no location, so the reschedule button only shows a toast and starts
        // nothing.
        MyOrderActivity activity = open(2);

        waitForRows(activity, "待服务 修改信息 退款")[0].findViewById(R.id.bt_first).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("无法获取定位信息", ShadowToast.getTextOfLatestToast());
    }
}
