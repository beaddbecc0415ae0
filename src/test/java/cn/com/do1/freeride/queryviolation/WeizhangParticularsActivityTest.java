/*
 * Tests the violation details screen for 京A12345. query() builds the Illegal bean as the form
 * would send it and waits for the plate label to fill. rows() waits until the list holds the given
 * number of violations plus one extra item. The tests cover the summary figures and switching
 * between untreated and treated tabs. They also cover which violations start ticked and are sent
 * to ChargeAgencyActivity, a violation locked by a live agency order, and an engine-number
 * mismatch that is answered without recording a car query.
 */
package cn.com.do1.freeride.queryviolation;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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

import java.util.Collections;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.queryviolation.bean.Illegal;
import standin.OrdersApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeizhangParticularsActivityTest {
    private static final String PHONE = "13800000052";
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

    /** The details of 京A12345 (北京市: the engine number's last 6) as the query form sends them. */
    private static WeizhangParticularsActivity query(String engine) {
        Illegal illegal = new Illegal();
        illegal.setCarNo("京A12345");
        illegal.setProvinceId("1");
        illegal.setCityId("101");
        illegal.setCarenginelen(engine);
        // The frame number is left empty because only the engine number is set for this city.
        illegal.setCarcodelen("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeizhangParticularsActivity.class).putExtra("illegal", illegal);
        final WeizhangParticularsActivity activity = Robolectric.buildActivity(WeizhangParticularsActivity.class, intent).setup().get();
        waitFor(() -> text(activity, R.id.tv_car_plate_num).length() > 0);
        return activity;
    }

    private static ListView rows(WeizhangParticularsActivity activity, final int count) {
        final ListView list = (ListView) activity.findViewById(R.id.ParticularsList);
        // The adapter reports one item more than the violations: 3 untreated violations mean a
        // count of 4.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 1);
        return list;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The colour a tab's placeholder background fills it with. */
    private static int fill(TextView tab) {
        // Reads pixel (0,0) of the tab's bitmap background as its fill colour, so selected and
        // unselected tabs can be compared.
        return ((BitmapDrawable) tab.getBackground()).getBitmap().getPixel(0, 0);
    }

    private static View row(ListView list, int position) {
        // Builds a new row view each time, so it reflects the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theDetailsShowCountFineAndPointsInUntreatedAndTreatedTabs() {
        // "123456" is the engine number the server accepts for this car, while "654321" gets the
        // mismatch message below.
        WeizhangParticularsActivity activity = query("123456");
        ListView list = rows(activity, 3);

        assertEquals("京A12345", text(activity, R.id.tv_car_plate_num));
        // The three figures sum over all 3 untreated violations: 3 items, 450 yuan, 5 points.
        assertEquals("3条", text(activity, R.id.tv_undeal_illegal));
        assertEquals("450元", text(activity, R.id.tv_countS));
        assertEquals("5分", text(activity, R.id.tv_degreeS));
        assertEquals("机动车违反禁令标志指示", text(row(list, 0), R.id.wz_causeshow));
        assertEquals("200元", text(row(list, 0), R.id.wz_penaltyshow));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.cb_proxy_online).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.ll_tv).getVisibility());
        // Two violations start ticked, for 350 yuan and 3 points. The unticked one is therefore
        // 450 - 350 = 100 yuan and 5 - 3 = 2 points.
        assertEquals("共计罚款：350 元", text(activity, R.id.tv_punishment_money));
        assertEquals("已选 2 笔,扣 3 分", text(activity, R.id.tv_items_and_code));

        TextView done = (TextView) activity.findViewById(R.id.tv_done_list);
        // The treated tab holds 1 violation. Its fill must differ from its own text colour and
        // from the untreated tab's fill.
        done.performClick();
        list = rows(activity, 1);
        assertNotEquals(done.getCurrentTextColor(), fill(done));
        assertNotEquals(fill((TextView) activity.findViewById(R.id.tv_undeal_list)), fill(done));
        assertEquals("超速行驶未达20%", text(row(list, 0), R.id.wz_causeshow));

        activity.findViewById(R.id.tv_undeal_list).performClick();
        // Switching back shows the 3 untreated violations again.
        rows(activity, 3);
    }

    @Test
    public void theTickedViolationsGoToTheAgency() {
        WeizhangParticularsActivity activity = query("123456");
        ListView list = rows(activity, 3);

        // Row 0 starts ticked, and tapping the row unticks it. The selection drops from 2 items
        // and 3 points to 1 item and 0 points, so row 0 carried the 3 points.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("已选 1 笔,扣 0 分", text(activity, R.id.tv_items_and_code));
        activity.findViewById(R.id.bt_go_proxy).performClick();

        Intent agency = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargeAgencyActivity.class.getName(), agency.getComponent().getClassName());
        // Only 9002 is still ticked. carId comes from the server's answer, because the bean built
        // in query() sets none.
        assertEquals(Collections.singletonList("9002"), agency.getStringArrayListExtra("proxy"));
        assertEquals("W1", agency.getStringExtra("carId"));
    }

    @Test
    public void untickingTheBoxItselfLeavesTheViolationOut() {
        WeizhangParticularsActivity activity = query("123456");
        ListView list = rows(activity, 3);

        // Tapping the checkbox itself unticks row 0 just as tapping the row does, giving the same
        // selection and the same ids sent on.
        row(list, 0).findViewById(R.id.cb_proxy_online).performClick();
        assertEquals("已选 1 笔,扣 0 分", text(activity, R.id.tv_items_and_code));
        activity.findViewById(R.id.bt_go_proxy).performClick();
        assertEquals(Collections.singletonList("9002"), shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("proxy"));
    }

    @Test
    public void aViolationInALiveAgencyOrderIsShownInProcessAndCannotBeTicked() {
        // A live order in status 2 for violation 9001 puts row 0 in process.
        JsonObject order = new JsonObject();
        order.addProperty("orderType", OrdersApi.ILLEGAL);
        order.addProperty("illegalInfoId", "9001");
        order.addProperty("orderStatu", 2);
        server.module(OrdersApi.class).addOrder(PHONE, order);
        WeizhangParticularsActivity activity = query("123456");
        ListView list = rows(activity, 3);

        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_process).getVisibility());
        // Row 0 starts unticked here, so the selection is 1 item and 0 points from the start, and
        // the tap leaves it that way.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("已选 1 笔,扣 0 分", text(activity, R.id.tv_items_and_code));
    }

    @Test
    public void anEngineNumberThatDoesNotMatchShowsTheAuthoritysMessage() {
        WeizhangParticularsActivity activity = query("654321");
        // The screen shows the server's mismatch text and hides the list and the agency button.
        assertEquals("发动机号与车管所登记的不符，请核对", text(activity, R.id.tv_no_illegal_record));
        assertTrue(activity.findViewById(R.id.tv_no_illegal_record).isShown());
        assertFalse(activity.findViewById(R.id.ParticularsList).isShown());
        assertFalse(activity.findViewById(R.id.bt_go_proxy).isShown());
        // No car query was recorded, because the mismatch answer came first.
        assertTrue(server.module(standin.ViolationApi.class).queriedCars.isEmpty());
    }
}
