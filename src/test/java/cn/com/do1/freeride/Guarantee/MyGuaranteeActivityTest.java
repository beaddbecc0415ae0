/*
 * Checks the policy list screen. open() logs a phone in, builds MyGuaranteeActivity and waits for
 * its list request to reach the server. The tests then read rows through the list adapter. One
 * number has two policies on the server and the other has none, which gives the filled and empty
 * cases.
 */
package cn.com.do1.freeride.Guarantee;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.do1.freeride.R;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyGuaranteeActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
    }

    private static MyGuaranteeActivity open(String phone) {
        // The login comes before the build because the list request is made for the logged-in
        // phone. The recorded call shows only that the request was sent, not that its answer is
        // shown.
        logIn(phone);
        MyGuaranteeActivity activity = Robolectric.buildActivity(MyGuaranteeActivity.class).setup().get();
        waitFor(() -> !server.calls("/user/searchListByMobiel").isEmpty());
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theUsersPoliciesShowTheirStatusAndOpenTheirDetail() {
        MyGuaranteeActivity activity = open("13700000000");
        final ListView list = (ListView) activity.findViewById(R.id.GuaranteelistView);
        // The adapter is therefore awaited separately before any rows are read.
        waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        // Rows are built directly with getView, which needs no layout pass.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("李四", text(first, R.id.userNameShow));
        assertEquals("2024-04-02 09:00:00", text(first, R.id.buyTime_show));
        assertEquals("待配送", text(first, R.id.stateShow));
        // Each row shows its status as text, and the two policies give two different statuses.
        assertEquals("待补录", text(list.getAdapter().getView(1, null, list), R.id.stateShow));

        // A row's itemLayout opens the detail screen with that row's policy id as the InsurId
        // extra.
        first.findViewById(R.id.itemLayout).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyGuaranteeParticularsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P1002", detail.getStringExtra("InsurId"));
    }

    @Test
    public void aUserWithoutPoliciesSeesTheEmptyNotice() {
        final MyGuaranteeActivity activity = open("13900000002");
        // With no policies the empty notice shows and the list is hidden in its place.
        waitFor(() -> activity.findViewById(R.id.null_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.GuaranteelistView).getVisibility());
    }
}
