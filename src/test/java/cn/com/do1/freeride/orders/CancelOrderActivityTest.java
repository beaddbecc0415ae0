/*
 * Covers cancelling and refunding maintenance orders that Orders.maintain creates for the shared
 * PHONE. open passes the order id and a "from" mode, "cancel" or "refund". reason() picks a reason
 * row by building its view and clicking it, then writes the note. The tests read the status and
 * reason fields straight from the order JsonObject, and they check the result code, the next
 * activity, and that a missing reason or a server refusal leaves the order as it was.
 */
package cn.com.do1.freeride.orders;

import static cn.com.do1.freeride.TestSupport.settle;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static cn.com.do1.freeride.orders.Orders.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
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

import cn.com.do1.freeride.R;
import standin.OrdersApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CancelOrderActivityTest {
    private StandInServer server;

    @BeforeClass
    public static void s() {
        Orders.start();
    }

    @Before
    public void login() {
        // The server comes from Orders for each test, after Orders.start has run once for the
        // class.
        server = Orders.server();
    }

    private static CancelOrderActivity open(JsonObject order, String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancelOrderActivity.class)
                .putExtra("id", order.get("id").getAsString()).putExtra("from", from);
        return Robolectric.buildActivity(CancelOrderActivity.class, intent).setup().get();
    }

    /** Picks the reason in this row and writes a note. */
    private static void reason(CancelOrderActivity activity, int row, String note) {
        ListView reasons = (ListView) activity.findViewById(R.id.lv_reasons);
        // getView builds a fresh row, so no layout is needed. Position and id are both row, so
        // either one picks the reason.
        reasons.performItemClick(reasons.getAdapter().getView(row, null, reasons), row, row);
        ((EditText) activity.findViewById(R.id.et_some_words)).setText(note);
    }

    @Test
    public void anUnpaidOrderIsCancelledWithItsReason() {
        // The second argument is the status the order starts in, which OrdersApi.status reads
        // back: 1 here and in the test with no reason, 2 and 3 on the refund paths.
        JsonObject order = Orders.maintain(PHONE, 1);
        CancelOrderActivity activity = open(order, "cancel");
        assertEquals("继续取消", ((TextView) activity.findViewById(R.id.bt_im_sure)).getText().toString());
        reason(activity, 2, "改天再去");

        activity.findViewById(R.id.bt_im_sure).performClick();

        // The server updates the order object itself, so its fields can be read without a new
        // fetch. Status 8 marks it cancelled.
        waitFor(() -> OrdersApi.status(order) == 8);
        // Row 2 is stored as reason text in qxYy, and the note goes to qxBz.
        assertEquals("临时有事儿，故无法前往", order.get("qxYy").getAsString());
        assertEquals("改天再去", order.get("qxBz").getAsString());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("订单已取消", ((TextView) dialog.findViewById(R.id.alignTv)).getText().toString());
        dialog.findViewById(R.id.ib_cancel).performClick();
        // Closing the confirmation dialog through ib_cancel sets result code 1020 and finishes the
        // activity.
        assertEquals(1020, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPaidOrderAsksARefundAndTheRefundPageFollows() {
        JsonObject order = Orders.maintain(PHONE, 2);
        CancelOrderActivity activity = open(order, "refund");
        // An empty note is accepted; only a reason row is required.
        reason(activity, 0, "");

        activity.findViewById(R.id.bt_im_sure).performClick();

        waitFor(activity::isFinishing);
        // A paid order moves to status 6, and its reason goes to tkYy rather than qxYy.
        assertEquals(6, OrdersApi.status(order));
        assertEquals("我们之间距离太远", order.get("tkYy").getAsString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RefundSuccessActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noReasonChosenIsRefused() {
        JsonObject order = Orders.maintain(PHONE, 1);
        CancelOrderActivity activity = open(order, "cancel");
        ((EditText) activity.findViewById(R.id.et_some_words)).setText("不想去了");

        activity.findViewById(R.id.bt_im_sure).performClick();
        // Settling lets any pending work run, so the missing request checked below cannot just be
        // late.
        settle();

        assertEquals("请选择一个理由", ShadowToast.getTextOfLatestToast());
        // No request was sent to the cancel endpoint, so the missing reason is caught before any
        // network call.
        assertTrue(server.calls("/V2/maintainV2/QxMaintainOrder").isEmpty());
        assertEquals(1, OrdersApi.status(order));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theServersRefusalIsShownAndTheOrderStays() {
        JsonObject order = Orders.maintain(PHONE, 3);
        CancelOrderActivity activity = open(order, "refund");
        reason(activity, 5, "");

        activity.findViewById(R.id.bt_im_sure).performClick();

        // The server's refusal text is shown as a toast, and the order keeps status 3.
        waitFor(() -> "该订单不能申请退款".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, OrdersApi.status(order));
        assertFalse(activity.isFinishing());
    }
}
