/*
 * Exercises the coupon screen against MaintApi: the counts and lists of its three tabs, redeeming
 * a code, a rejected code, and the rules page opened from both CouponActivity and CouponsActivity.
 * Each test resets the server and logs PHONE in. Coupons are added to MaintApi directly. The
 * screen's results arrive on Volley's threads and through delayed handler messages, so the checks
 * poll with waitFor and move the clock on with later(). shown() and visibleList() read the dialogs
 * and the list of the visible tab.
 */
package cn.com.do1.freeride.Quan;

import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.freeride.CarMaintenance.CouponsActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.TestSupport;
import cn.com.do1.freeride.view.TitleBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.MaintApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
    private static final String PHONE = "13800000023";
    private static StandInServer server;
    /**
     * Taken after each reset; it holds the coupons the tests add and read back.
     */
    private MaintApi maint;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
        server.reset();
    }

    @Before
    public void logIn() {
        server.reset();
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.logIn(PHONE);
        maint = server.module(MaintApi.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the screen's delayed handler messages. */
    private static void later() {
        // Advances the main looper's clock by 300 ms, which runs messages posted with delays up to
        // that length; a plain idle() runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Whether a message dialog with this text was shown (the loading dialog comes and goes beside it). */
    private static boolean shown(String message) {
        // Returns on the first AlertDialog whose message equals the text. Dialogs with no message
        // are skipped, so the loading dialog cannot cause a NullPointerException.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage() != null
                    && message.equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theTabsShowTheCountsAndPagesFromTheServer() {
        // One coupon of each kind, so each tab count reads 1: the first is unused, the second is
        // marked used, and the server treats the third as expired.
        maint.addCoupon(PHONE, "100000000000000001");
        maint.addCoupon(PHONE, "100000000000000003").addProperty("status", "used");
        maint.addCoupon(PHONE, "100000000000000005"); // its days are over
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        final View screen = activity.getWindow().getDecorView();
        // later() runs inside the poll because the counts appear through a delayed message; each
        // pass moves the clock 300 ms before it checks.
        waitFor(() -> {
            later();
            return text(screen, R.id.wy_text).equals("未使用(1)");
        });
        assertEquals("已使用(1)", text(screen, R.id.yy_text));
        assertEquals("已过期(1)", text(screen, R.id.gq_text));
        final ListView unused = visibleList(activity);
        waitFor(() -> unused.getAdapter() != null);
        assertEquals(2, unused.getAdapter().getCount()); // the header row and one coupon
        // Position 1 skips the header row at position 0.
        assertEquals("保养代金券", text(unused.getAdapter().getView(1, null, unused), R.id.title));

        activity.findViewById(R.id.gq_text).performClick();
        // Runs the tab switch, so the fragment that is now visible is the one looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView expired = visibleList(activity);
        // A count of 2 means the header row plus the one expired coupon.
        waitFor(() -> expired.getAdapter() != null && expired.getAdapter().getCount() == 2);
        assertEquals("春季保养券", text(expired.getAdapter().getView(1, null, expired), R.id.title));
    }

    /** The list of the tab on show. */
    private static ListView visibleList(CouponActivity activity) {
        // The last fragment that is not hidden wins. If every fragment is hidden, shown stays null
        // and the lookup below throws.
        android.app.Fragment shown = null;
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                shown = f;
            }
        }
        // getRefreshableView returns the ListView wrapped inside the pull-to-refresh view.
        return ((PullToRefreshListView) shown.getView().findViewById(R.id.quan_pull_refresh_list)).getRefreshableView();
    }

    @Test
    public void redeemingACodeAddsACoupon() {
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        final View screen = activity.getWindow().getDecorView();
        waitFor(() -> {
            later();
            // Waits for the first load to finish, so that a later count of 1 can only come from
            // the redeem.
            return text(screen, R.id.wy_text).equals("未使用(0)");
        });
        ((EditText) activity.findViewById(R.id.quanma_input)).setText("100000000000000002");
        activity.findViewById(R.id.exchange).performClick();
        waitFor(() -> {
            later();
            return shown("兑换成功！");
        });

        // Checked on the server side: the code became exactly one coupon for PHONE.
        assertEquals(1, maint.couponsOf(PHONE).size());
        assertEquals("新车主专享券", maint.couponsOf(PHONE).get(0).get("title").getAsString());
        waitFor(() -> {
            later();
            return text(screen, R.id.wy_text).equals("未使用(1)");
        });
        // A successful redeem empties the code field.
        assertEquals("", text(screen, R.id.quanma_input));
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.quanma_input)).setText("123456789012345678");
        activity.findViewById(R.id.exchange).performClick();
        waitFor(() -> {
            later();
            return shown("兑换码不存在");
        });
        assertEquals(0, maint.couponsOf(PHONE).size());
    }

    /**
     * Opens the rules page from the title bar's right-hand text on both screens.
     */
    @Test
    public void theRulesPageOpensFromBothCouponScreens() {
        CouponActivity mine = Robolectric.buildActivity(CouponActivity.class).setup().get();
        ((TitleBar) mine.findViewById(R.id.tb_quan)).titleBarTextViewRight.performClick();
        Intent rules = shadowOf(mine).getNextStartedActivity();
        assertEquals(ExplainActivity.class.getName(), rules.getComponent().getClassName());
        ExplainActivity explain = Robolectric.buildActivity(ExplainActivity.class, rules).setup().get();
        assertEquals("优惠券使用说明", ((TitleBar) explain.findViewById(R.id.tb_quansm)).titleBarTitleTextView.getText().toString());

        // CouponsActivity is opened with an order amount, a group id and an empty CouponsID,
        // matching the order created in PayTest.
        Intent forOrder = new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class);
        forOrder.putExtra("orderAmount", "544");
        forOrder.putExtra("groupId", "1001");
        forOrder.putExtra("CouponsID", "");
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, forOrder).setup().get();
        ((TitleBar) coupons.findViewById(R.id.tb_coupons)).titleBarTextViewRight.performClick();
        assertEquals(ExplainActivity.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
    }
}
