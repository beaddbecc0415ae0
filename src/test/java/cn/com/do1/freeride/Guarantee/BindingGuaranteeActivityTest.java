/*
 * Checks binding an insurance policy to the logged-in user. The form needs an SMS code sent to the
 * holder's number, a province picked on a separate screen, a plate number, a policy number and an
 * engine number. fill() drives these in order and reads the code the server issued for HOLDER. It
 * takes the engine number as an argument so one test can leave it empty. The tests cover success
 * through MyGuaranteeActivity, a field refused before any request, and a wrong code refused by the
 * server.
 */
package cn.com.do1.freeride.Guarantee;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.do1.freeride.R;
import standin.FoursApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BindingGuaranteeActivityTest {
    /**
     * PHONE is the logged-in user the policy is bound to; HOLDER is the number the SMS code is
     * sent to and checked against.
     */
    private static final String PHONE = "13900000001";
    private static final String HOLDER = "13700000000";
    private static StandInServer server;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void login() {
        server.reset();
        // Every test runs logged in as PHONE, on a server reset just before the login.
        logIn(PHONE);
    }

    private static void type(BindingGuaranteeActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks for the holder's SMS code and fills the form of policy SY2024000002 (粤B88888). */
    private static void fill(BindingGuaranteeActivity activity, String engine) {
        type(activity, R.id.phoneEdit, HOLDER);
        activity.findViewById(R.id.getverificationCode_button).performClick();
        // Waiting for the sent-code toast means the code request has been answered, so the server
        // has a code for HOLDER to read on the next line.
        waitFor(() -> "验证码已发送，请查看短信".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.verificationCode, server.smsCodes.get(HOLDER));

        activity.findViewById(R.id.provinceLayout).performClick();
        // The province screen is started for a result. Answering it with result code 1 and a
        // CityCcronym extra fills the province field, which the first test checks after fill.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, 1, new Intent().putExtra("CityCcronym", "粤"));
        type(activity, R.id.et_carnum, "B88888");
        type(activity, R.id.ed_baodanbianhao, "SY2024000002");
        type(activity, R.id.ed_fadongjihao, engine);
    }

    @Test
    public void aBoundPolicyJoinsTheUsersPolicies() {
        MyGuaranteeActivity policies = Robolectric.buildActivity(MyGuaranteeActivity.class).setup().get();
        policies.findViewById(R.id.btn_BindingGuarantee).performClick();
        // The bind screen is built from the intent MyGuaranteeActivity started, so its result can
        // later be fed back to the policy list.
        Intent bindIntent = shadowOf(policies).getNextStartedActivity();
        final BindingGuaranteeActivity activity = Robolectric.buildActivity(BindingGuaranteeActivity.class, bindIntent).setup().get();
        fill(activity, "GB654321");
        assertEquals("粤", ((TextView) activity.findViewById(R.id.tv_province)).getText().toString());

        activity.findViewById(R.id.btn_BindingGuaranteeOK).performClick();

        // The screen finishes on success; waiting for that covers the server round trip.
        waitFor(activity::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The bound policy, id P1002, is now listed under PHONE on the server.
        assertEquals("P1002", server.module(FoursApi.class).policiesOf(PHONE).get(0).get("insurId").getAsString());
        // Result code 2 is what the list screen receives below, after which its list should hold
        // the one bound policy.
        assertEquals(2, shadowOf(activity).getResultCode());

        shadowOf(policies).receiveResult(bindIntent, 2, new Intent());
        final ListView list = (ListView) policies.findViewById(R.id.GuaranteelistView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void aMissingFieldIsRefusedBeforeAnyRequest() {
        BindingGuaranteeActivity activity = Robolectric.buildActivity(BindingGuaranteeActivity.class).setup().get();
        // An empty engine number is caught by the screen itself: the toast shows and no bind
        // request is recorded.
        fill(activity, "");

        activity.findViewById(R.id.btn_BindingGuaranteeOK).performClick();

        assertEquals("请填写正确发动机号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls("/user/BindingInsurance").isEmpty());
    }

    @Test
    public void aWrongSmsCodeIsRefusedByTheServer() {
        final BindingGuaranteeActivity activity = Robolectric.buildActivity(BindingGuaranteeActivity.class).setup().get();
        fill(activity, "GB654321");
        // Chooses a code that differs from the issued one: 111111 if the server's code happens to
        // be 000000, otherwise 000000.
        type(activity, R.id.verificationCode, "000000".equals(server.smsCodes.get(HOLDER)) ? "111111" : "000000");

        activity.findViewById(R.id.btn_BindingGuaranteeOK).performClick();

        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.module(FoursApi.class).policiesOf(PHONE).isEmpty());
        // After the refusal nothing is bound and the screen stays open for another attempt.
        assertFalse(activity.isFinishing());
    }
}
