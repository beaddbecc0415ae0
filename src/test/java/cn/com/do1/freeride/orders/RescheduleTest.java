/*
 * Covers moving a paid maintenance order to another slot. The path runs from the list's reschedule
 * button, through day and slot choice, to the arrival-time and contact form and then the result
 * page. Before each test, a status-2 order at tomorrow's 9:00 slot is seeded and a location is
 * stored, since rescheduling refuses to start without one. Other slots are taken by seeding
 * another phone's order, either before the slot list loads or after the form opened. Results are
 * checked on the order's JSON and on the "ModifyYag" extra, which is 0 for success and 1 for
 * failure.
 */
package cn.com.do1.freeride.orders;

import static cn.com.do1.freeride.TestSupport.settle;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static cn.com.do1.freeride.orders.Orders.PHONE;
import static cn.com.do1.freeride.orders.Orders.tomorrow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import cn.com.do1.freeride.CarMaintenance.TimePickerActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import standin.StandInServer;

/** Reschedule: AlterOrderActivity (day and slot), ModificationDrders (arrival time, contact), ModifyResultsActivity. */
@RunWith(RobolectricTestRunner.class)
public class RescheduleTest {
    private StandInServer server;
    /**
     * The user's own status-2 order in the 9:00 slot, created fresh before each test.
     */
    private JsonObject order;

    @BeforeClass
    public static void s() {
        Orders.start();
    }

    @Before
    public void login() {
        server = Orders.server();
        order = Orders.maintain(PHONE, 2);
        Application app = RuntimeEnvironment.getApplication();
        // Without these stored coordinates the list's reschedule button only shows a toast, as
        // MyOrderActivityTest checks.
        SharedPreferencesUtil.setString(app, "location", "latitude", "39.9");
        SharedPreferencesUtil.setString(app, "location", "longitude", "116.4");
    }

    /** Another customer's paid order that holds this hour of shop 1001 tomorrow. */
    private static void holdSlot(int hour) {
        // Another phone's paid order, moved to the given hour by editing its timeId and startTime
        // so that hour counts as booked.
        JsonObject other = Orders.maintain("13900000000", 2);
        other.addProperty("timeId", "1001-" + hour);
        other.addProperty("startTime", tomorrow(hour));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** ModificationDrders for the 15:00 slot of tomorrow, as AlterOrderActivity starts it. */
    private Intent slot15() {
        // The extra key "statrTime" is used as spelled. The date uses slashes, unlike the dash
        // format the detail screen shows.
        return new Intent(RuntimeEnvironment.getApplication(), ModificationDrders.class)
                .putExtra("id", order.get("id").getAsString())
                .putExtra("maintainDate", new SimpleDateFormat("yyyy/MM/dd").format(tomorrow(0)))
                .putExtra("statrTime", tomorrow(15)).putExtra("endTime", tomorrow(16)).putExtra("timeId", "1001-15")
                .putExtra("latitude", "39.9").putExtra("longitude", "116.4");
    }

    /** Once the order is loaded, picks the arrival time in the time picker. */
    private static void pickTime(ModificationDrders activity, String time) {
        // The contact field is filled from the loaded order, so its value signals the load has
        // finished.
        waitFor(() -> "张三".equals(((EditText) activity.findViewById(R.id.contacts_editText)).getText().toString()));
        activity.findViewById(R.id.yy_timeSHow).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is expected to receive the 15:00 slot start, not the order's old 9:00 start.
        assertEquals(tomorrow(15), picker.getLongExtra("StartTime", 0));
        // Delivers the picked time as the picker would, with result code 0 and the "Time" extra.
        shadowOf(activity).receiveResult(picker, 0, new Intent().putExtra("Time", time));
    }

    private static Intent resultPage(ModificationDrders activity) {
        // The form finishes itself before the result page is read from the started intents.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyResultsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void aPaidOrderMovesToAnotherSlotAndContactAndTheResultPageShowsSuccess() {
        holdSlot(14);
        Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("currentPage", 2);
        MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class, listIntent).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_orders)).getRefreshableView();
        // Counts through the HeaderViewListAdapter, whose count includes its header and footer
        // views besides the orders.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(0, null, rows)
                .findViewById(R.id.bt_first).performClick();
        Intent alterIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(AlterOrderActivity.class.getName(), alterIntent.getComponent().getClassName());

        AlterOrderActivity alter = Robolectric.buildActivity(AlterOrderActivity.class, alterIntent).setup().get();
        ListView slots = (ListView) alter.findViewById(R.id.lv_duaration_choose);
        // Eight hourly slots starting at 9:00, so index 5 is 14:00-15:00 and index 6 is
        // 15:00-16:00.
        waitFor(() -> slots.getAdapter() != null && slots.getAdapter().getCount() == 8);
        assertEquals("北京顺达奥迪4S店", text(alter.getWindow().getDecorView(), R.id.tv_name_show));
        // The slot views are read only after this click, from the same adapter.
        alter.findViewById(R.id.ll_day_after).performClick();
        View taken = slots.getAdapter().getView(5, null, slots);
        View free = slots.getAdapter().getView(6, null, slots);
        assertEquals("14:00-15:00", text(taken, R.id.tv_duaration_time));
        assertFalse(taken.findViewById(R.id.bt_duaration_choose).isEnabled());
        assertTrue(free.findViewById(R.id.bt_duaration_choose).isEnabled());
        free.findViewById(R.id.bt_duaration_choose).performClick();
        Intent modifyIntent = shadowOf(alter).getNextStartedActivity();
        // Choosing a slot finishes AlterOrderActivity after starting the form.
        assertTrue(alter.isFinishing());
        // Android drops the receivers of a finished activity once it is destroyed; Robolectric keeps them.
        for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("close"))) {
            alter.unregisterReceiver(r);
        }

        ModificationDrders modify = Robolectric.buildActivity(ModificationDrders.class, modifyIntent).setup().get();
        pickTime(modify, "15:30");
        ((EditText) modify.findViewById(R.id.contacts_editText)).setText("李四");
        ((EditText) modify.findViewById(R.id.phone_editText)).setText("13900001111");
        // The sex_w choice is expected to be stored as contactsSex "1".
        modify.findViewById(R.id.sex_w).performClick();
        modify.findViewById(R.id.pay_button).performClick();
        Intent result = resultPage(modify);

        assertEquals(0, result.getIntExtra("ModifyYag", -1));
        assertEquals("1001-15", order.get("timeId").getAsString());
        assertEquals(tomorrow(15), order.get("startTime").getAsLong());
        // toGroupTime follows the picked 15:30, which is the 15:00 slot start plus 30 minutes.
        assertEquals(tomorrow(15) + 30 * 60000L, order.get("toGroupTime").getAsLong());
        assertEquals("李四", order.get("contactsName").getAsString());
        assertEquals("13900001111", order.get("contactsPhone").getAsString());
        assertEquals("1", order.get("contactsSex").getAsString());
        // This flag is what makes the detail screen disable a second reschedule.
        assertTrue(order.get("hasModify").getAsBoolean());
        ModifyResultsActivity page = Robolectric.buildActivity(ModifyResultsActivity.class, result).setup().get();
        assertEquals("修改成功", text(page.getWindow().getDecorView(), R.id.ModifyResultsText));
        page.findViewById(R.id.OrderListBtn).performClick();
        assertEquals(order.get("id").getAsString(), shadowOf(page).getNextStartedActivity().getStringExtra("orderId"));
    }

    @Test
    public void aSlotTakenMeanwhileShowsFailureAndTheOrderKeepsItsTime() {
        ModificationDrders modify = Robolectric.buildActivity(ModificationDrders.class, slot15()).setup().get();
        // The slot is taken after the form has loaded. The conflict is therefore found only by the
        // server on submit, which answers with failure and keeps the order in "1001-9".
        holdSlot(15);
        pickTime(modify, "15:30");
        modify.findViewById(R.id.pay_button).performClick();

        Intent result = resultPage(modify);
        assertEquals(1, result.getIntExtra("ModifyYag", -1));
        assertEquals("1001-9", order.get("timeId").getAsString());
        ModifyResultsActivity page = Robolectric.buildActivity(ModifyResultsActivity.class, result).setup().get();
        assertEquals("修改失败", text(page.getWindow().getDecorView(), R.id.ModifyResultsText));
    }

    @Test
    public void noArrivalTimeIsRefused() {
        ModificationDrders modify = Robolectric.buildActivity(ModificationDrders.class, slot15()).setup().get();

        // No arrival time has been picked, so submitting only toasts. No update request is sent
        // and the form stays open.
        modify.findViewById(R.id.pay_button).performClick();
        settle();

        assertEquals("请选择到店时间", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls("/V2/maintainV2/updateMaintainTimeV3").isEmpty());
        assertFalse(modify.isFinishing());
    }
}
