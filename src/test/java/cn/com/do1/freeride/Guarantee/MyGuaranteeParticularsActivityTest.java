/*
 * Checks the policy detail screen, opened with an InsurId extra as the list screen sends it. Every
 * test is logged in as the holder of P1002. A commercial policy must show its syx section with the
 * coverage texts, checkboxes and total. A policy owned by another user must be refused with a
 * toast and not shown.
 */
package cn.com.do1.freeride.Guarantee;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.do1.freeride.R;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyGuaranteeParticularsActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void login() {
        server.reset();
        // Logging in as this number makes P1002 the user's own policy and P1001 another user's.
        logIn("13700000000");
    }

    private static MyGuaranteeParticularsActivity open(String insurId) {
        // The intent targets the screen directly and carries only the policy id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGuaranteeParticularsActivity.class).putExtra("InsurId", insurId);
        return Robolectric.buildActivity(MyGuaranteeParticularsActivity.class, intent).setup().get();
    }

    private static String text(MyGuaranteeParticularsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCommercialPolicyShowsItsCommercialSectionOnly() {
        final MyGuaranteeParticularsActivity activity = open("P1002");
        // Waiting for the owner name gives the detail response time to arrive before the other
        // fields are checked.
        waitFor(() -> "李四".equals(text(activity, R.id.ownerName_show)));

        assertEquals("人保财险", text(activity, R.id.insuranceType_show));
        assertEquals("商业险", text(activity, R.id.insuranceKind_show));
        // For this policy kind only the syx section is visible; jqx stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.syx_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.jqx_layout).getVisibility());
        assertEquals("粤B88888", text(activity, R.id.carNo_show));
        assertEquals("2024-03-01", text(activity, R.id.intdate_show));
        assertEquals("2025-02-28", text(activity, R.id.insurance_end_show));
        // Amount-based coverages are shown as display texts taken from the server's policy data.
        assertEquals("50万", text(activity, R.id.dsfzrx_show));
        assertEquals("不投保", text(activity, R.id.ckzwx_show));
        assertEquals("国产", text(activity, R.id.blddx_show));
        assertEquals("2000元", text(activity, R.id.clhhx_show));
        // Coverages without an amount are shown as checkboxes, checked when the policy includes
        // them.
        assertTrue(((CheckBox) activity.findViewById(R.id.clssx_checkBox)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.qcdqx_checkBox)).isChecked());
        assertEquals("4200", text(activity, R.id.totalQuotation_show));
    }

    @Test
    public void anotherUsersPolicyIsNotShown() {
        final MyGuaranteeParticularsActivity activity = open("P1001");
        // The refusal arrives as a toast, and the other owner's name must never reach the screen.
        waitFor(() -> "保单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("张三".equals(text(activity, R.id.ownerName_show)));
    }
}
