/*
 * Tests the phone-number change. setUp() logs in and stores the current number under "mobile" in
 * the "shunxingkeji" preferences. The first test goes from PersonalInfoActivity to
 * ChangPhoneActivity, requests an SMS code and reads it from server.smsCodes, then submits. It
 * checks that the server's user moved to the new number, that the change screen returns
 * PHONECHANG_SUCCEED, and that PersonalInfoActivity shows and stores the new number once given
 * that result. The second test checks that a number held by another user gets the server's refusal
 * toast and no code.
 */
package cn.com.do1.freeride.setting;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChangPhoneActivityTest {
    private static StandInServer server;
    private Application app;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void setUp() {
        server.reset();
        app = RuntimeEnvironment.getApplication();
        logIn("13800000006");
        // The old number is stored first, so the final assertion proves the preference was
        // replaced.
        SharedPreferencesUtil.setString(app, "shunxingkeji", "mobile", "13800000006");
    }

    @Test
    public void theNewPhoneIsSavedAndHandedBackToPersonalInfo() {
        Activity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_phone).performClick();
        Intent toChange = shadowOf(info).getNextStartedActivity();
        // Built from the intent PersonalInfoActivity started, so it gets the same extras.
        Activity change = Robolectric.buildActivity(ChangPhoneActivity.class, toChange).setup().get();

        ((EditText) change.findViewById(R.id.et_chang_phone_num)).setText("13900000006");
        change.findViewById(R.id.bt_chang_earn_veri_code).performClick();
        // The code request runs asynchronously. The server records each sent code under its
        // number, and the test reads the code from there.
        waitFor(() -> server.smsCodes.containsKey("13900000006"));
        ((EditText) change.findViewById(R.id.et_chang_veri_code)).setText(server.smsCodes.get("13900000006"));
        change.findViewById(R.id.bt_chang_by_phone).performClick();
        // The screen closes itself after the server accepts the change.
        waitFor(change::isFinishing);

        assertTrue(server.users.containsKey("13900000006"));
        assertFalse(server.users.containsKey("13800000006"));
        assertEquals(PersonalInfoActivity.PHONECHANG_SUCCEED, shadowOf(change).getResultCode());
        // The two screens are built separately, so the change screen's result is passed to
        // PersonalInfoActivity by hand.
        shadowOf(info).receiveResult(toChange, PersonalInfoActivity.PHONECHANG_SUCCEED, shadowOf(change).getResultIntent());
        assertEquals("13900000006", ((TextView) info.findViewById(R.id.tv_user_tel)).getText().toString());
        assertEquals("13900000006", SharedPreferencesUtil.getString(app, "shunxingkeji", "mobile", ""));
    }

    @Test
    public void theServersRefusalIsShown() {
        // Creates a user with this number, so the change request finds it already taken.
        server.userFor("13900000007");
        Activity change = Robolectric.buildActivity(ChangPhoneActivity.class).setup().get();

        ((EditText) change.findViewById(R.id.et_chang_phone_num)).setText("13900000007");
        change.findViewById(R.id.bt_chang_earn_veri_code).performClick();

        waitFor(() -> "该手机号已被其他账号使用".equals(ShadowToast.getTextOfLatestToast()));
        // The refused number never got a code.
        assertFalse(server.smsCodes.containsKey("13900000007"));
    }
}
