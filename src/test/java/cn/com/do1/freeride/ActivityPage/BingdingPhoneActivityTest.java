/*
 * Drives the WeChat login and phone-binding flow end to end against the shared server. It goes
 * from the home screen's My tab to the login screen, supplies a canned WeChat authorisation, then
 * on the binding screen checks that a wrong SMS code is refused and that the right one binds the
 * phone, stores the session and makes the home tab reload cars. A second test shows that an
 * unticked agreement stops the request before the server is called. The server is reset before
 * each test, and the canned answer is cleared after it.
 */
package cn.com.do1.freeride.ActivityPage;

import static cn.com.do1.freeride.TestSupport.settle;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.AccountApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BingdingPhoneActivityTest {
    private static StandInServer server;
    private Activity activity;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void setUp() {
        server.reset();
    }

    @After
    public void tearDown() {
        // Clears the canned WeChat answer so it cannot leak into other tests.
        UMShareAPI.answerAuthForTest(null);
    }

    @Test
    public void aWeChatLoginOfAnUnboundAccountBindsThePhoneAndLogsIn() {
        // selectid is static and outlives a single test, so it is set before MainActivity is built
        // to pin the starting tab.
        MainActivity.selectid = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.bootomBar.MyLayout.performClick();
        // Runs the queued main-looper work, such as the tab switch, before fragment 3's view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.getmFragments()[3].getView().findViewById(R.id.ll_login_or_person_info).performClick();
        // Builds the login screen from the intent the home screen just started.
        Activity login = Robolectric.buildActivity(WXuserMessage.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Map<String, String> data = new HashMap<>();
        data.put("unionid", "wx-union-3");
        data.put("nickname", "小李");
        data.put("headimgurl", server.address() + "/li.png");
        // Makes the next WeChat authorisation return this unionid, nickname and avatar.
        UMShareAPI.answerAuthForTest(data);
        login.findViewById(R.id.btn_wx).performClick();
        // The login screen finishes once it has sent the unbound account on, and the intent it
        // started opens the binding screen.
        waitFor(login::isFinishing);
        activity = Robolectric.buildActivity(BingdingPhoneActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        ((EditText) activity.findViewById(R.id.newphoneEdit)).setText("13800000003");
        activity.findViewById(R.id.alterPhone_getverificationCode_button).performClick();
        // The success toast shows the code request reached the server, so the server's stored code
        // can be read.
        waitFor(() -> "验证码已发送，请查看短信".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.smsCodes.get("13800000003");
        ((CheckBox) activity.findViewById(R.id.cb_user_agreement_bind)).setChecked(true);
        ((EditText) activity.findViewById(R.id.verificationCode)).setText(code.equals("123456") ? "654321" : "123456");
        // The first submit uses a code that always differs from the real one: 654321 if the real
        // code is 123456, otherwise 123456.
        activity.findViewById(R.id.alterPhone_okBtn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the binding screen open so the user can retry.
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.verificationCode)).setText(code);
        activity.findViewById(R.id.alterPhone_okBtn).performClick();
        waitFor(activity::isFinishing);

        // The server's user record for the new phone now carries the WeChat unionid.
        assertEquals("wx-union-3", server.users.get("13800000003").get("unionid").getAsString());
        String cookie = SharedPreferencesUtil.getString(activity, "shunxingkeji", "userCookie", "");
        // The cookie the app saved must be a session that the account module still regards as
        // open.
        assertTrue(server.module(AccountApi.class).sessionOpen(cookie));
        assertEquals("13800000003", SharedPreferencesUtil.getString(activity, "shunxingkeji", "mobile", ""));
        // The nickname stored locally comes from the WeChat data supplied at 384.
        assertEquals("小李", SharedPreferencesUtil.getString(activity, "shunxingkeji", "nickname", ""));
        // the home tab reloads the user's cars with the new session
        waitFor(() -> !server.calls("/v3/user/userCarListOne").isEmpty());
        // The first car-list call made after binding carries the newly bound phone.
        assertEquals("13800000003", server.calls("/v3/user/userCarListOne").get(0).phone);
    }

    @Test
    public void anUntickedAgreementIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BingdingPhoneActivity.class)
                .putExtra("unionid", "wx-union-3");
        activity = Robolectric.buildActivity(BingdingPhoneActivity.class, intent).setup().get();
        // The code is seeded straight into the server, so no SMS request is needed.
        server.smsCodes.put("13800000003", "123456");
        ((EditText) activity.findViewById(R.id.newphoneEdit)).setText("13800000003");
        ((EditText) activity.findViewById(R.id.verificationCode)).setText("123456");
        activity.findViewById(R.id.alterPhone_okBtn).performClick();
        // Lets pending work run, so a login call would have been recorded if one had been made.
        settle();

        assertEquals("请确认已阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        // No login request was sent while the agreement was unticked.
        assertTrue(server.calls("/V2/login/loginMobileV2").isEmpty());
        assertFalse(activity.isFinishing());
    }
}
