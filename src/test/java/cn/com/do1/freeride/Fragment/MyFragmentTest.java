/*
 * Checks the fourth main tab in its logged-out and logged-in states. Logged out, every entry that
 * needs an account must start WXuserMessage, and no maintain lookup may reach the server. Logged
 * in, the test first stores the login, phone and avatar URL and adds three orders to the shared
 * server. It then checks the header, the per-status counters and which screens the entries start.
 * The helpers read started activities from the activity that openMyTab builds, so openMyTab must
 * run before them in each test.
 */
package cn.com.do1.freeride.Fragment;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.settle;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.com.do1.freeride.ActivityPage.ShareActivity;
import cn.com.do1.freeride.ActivityPage.WXuserMessage;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cars.MyCarActivity;
import cn.com.do1.freeride.orders.MyOrderActivity;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import standin.OrdersApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    /**
     * The same number logs in and owns the orders added by order(), so the counts the tab shows
     * for the logged-in user include those orders.
     */
    private static final String PHONE = "13800000000";
    private static StandInServer server;
    /**
     * Assigned by openMyTab; next() reads from it, so it is null until the tab has been opened.
     */
    private MainActivity activity;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void fresh() {
        server.reset();
        MainActivity.selectid = 0;
    }

    private View openMyTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.bootomBar.MyLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 3 of getmFragments() is the tab under test.
        return activity.getmFragments()[3].getView();
    }

    private String next() {
        // Each call takes the oldest started activity not yet read. The loop in the logged-out
        // test therefore checks one entry's start per click.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static TextView text(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    /**
     * Adds one order with the given orderStatu under PHONE. As the later assertions show, two
     * status-1 orders give a pay count of 2 and one status-2 order gives a service count of 1.
     */
    private void order(int status) {
        JsonObject order = new JsonObject();
        order.addProperty("orderStatu", status);
        server.module(OrdersApi.class).addOrder(PHONE, order);
    }

    @Test
    public void loggedOutTheEntriesThatNeedALoginOpenTheLoginScreen() {
        View root = openMyTab();
        assertEquals("请登录", text(root, R.id.tv_nick_name_show).getText().toString());
        // With no login the pay counter is hidden rather than showing a number.
        assertEquals(View.GONE, root.findViewById(R.id.tv_pay_num).getVisibility());

        // Asserting right after each click keeps the starts of different entries apart.
        for (int entry : new int[]{R.id.tv_cars, R.id.tv_quan, R.id.rl_setting, R.id.rl_all_orders,
                R.id.ll_wait_pay, R.id.ll_wait_service, R.id.ll_wait_evaluate}) {
            root.findViewById(entry).performClick();
            assertEquals(WXuserMessage.class.getName(), next());
        }
        // The header starts the login screen for a result rather than with a plain start, so it is
        // read from the for-result queue.
        root.findViewById(R.id.ll_login_or_person_info).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WXuserMessage.class.getName(), login.intent.getComponent().getClassName());
        // Without a login the tab must not ask the server for the user's maintain data.
        assertTrue(server.calls("/v2/user/searchUserMaintain").isEmpty());
    }

    @Test
    public void loggedInTheTabShowsTheAvatarPhoneAndOrderCountsAndItsEntriesOpenTheirScreens() {
        logIn(PHONE);
        // These preference values are stored before the activity is built, so the header has the
        // phone and avatar URL when it first shows.
        SharedPreferencesUtil.setString(RuntimeEnvironment.getApplication(), "shunxingkeji", "mobile", PHONE);
        SharedPreferencesUtil.setString(RuntimeEnvironment.getApplication(), "shunxingkeji", "headimgurl", server.address() + "/images/home/app-icon.png");
        order(1);
        order(1);
        order(2);
        View root = openMyTab();
        // Waiting for the pay counter to show ensures the order counts have arrived before they
        // are checked.
        waitFor(() -> root.findViewById(R.id.tv_pay_num).getVisibility() == View.VISIBLE);

        assertEquals(PHONE, text(root, R.id.tv_nick_name_show).getText().toString());
        assertEquals("2", text(root, R.id.tv_pay_num).getText().toString());
        assertEquals("1", text(root, R.id.tv_service_num).getText().toString());
        // No orders in the evaluate state were added, so that counter stays hidden instead of
        // showing 0.
        assertEquals(View.GONE, root.findViewById(R.id.tv_eva_num).getVisibility());
        // The avatar load is detected as a request for the icon path on the server.
        waitFor(() -> !server.calls("/images/home/app-icon.png").isEmpty());

        root.findViewById(R.id.ll_wait_service).performClick();
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        // The wait-service entry opens the order list with currentPage 2.
        assertEquals(2, orders.getIntExtra("currentPage", 0));
        root.findViewById(R.id.tv_cars).performClick();
        assertEquals(MyCarActivity.class.getName(), next());
        // The share entry uses share info fetched from the server. Waiting for that call and then
        // settling lets its response be applied before the click.
        waitFor(() -> !server.calls("/article/getAppShareInfo").isEmpty());
        settle();
        root.findViewById(R.id.rl_share_tel).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share URL passed on is the one from the server's share info.
        assertEquals(server.address() + "/h5/app/share.html", share.getStringExtra("AppShareUrl"));
    }
}
