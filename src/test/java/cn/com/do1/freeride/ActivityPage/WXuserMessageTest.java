/*
 * Exercises the login screen against the shared StandInServer. It covers SMS-code login, a wrong
 * code refused by the server, a short phone number refused on the device, and WeChat authorisation
 * answered through UMShareAPI.answerAuthForTest. Each test starts from a reset server and a
 * freshly built WXuserMessage. The test object is registered on the default EventBus before the
 * activity exists, so events posted during login land in events. A login counts as successful when
 * the cookie saved in the shunxingkeji preferences is an open session on the server.
 */
package cn.com.do1.freeride.ActivityPage;

import static cn.com.do1.freeride.TestSupport.settle;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.tools.EventCenter;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AccountApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WXuserMessageTest {
    /**
     * One server serves the whole class; reset() in setUp clears what the previous test left
     * behind.
     */
    private static StandInServer server;
    /**
     * Codes of every EventCenter posted while this test is registered; JUnit builds a new test
     * object per test, so the list starts empty each time.
     */
    private final List<Integer> events = new ArrayList<>();
    private Activity activity;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void setUp() {
        server.reset();
        // Registration must come before the activity is built, or events posted while it starts
        // would be missed.
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(WXuserMessage.class).setup().get();
    }

    @After
    public void tearDown() {
        // The default EventBus lives for the whole process; without unregistering, this object
        // would keep collecting events during later tests.
        EventBus.getDefault().unregister(this);
        // Clears any WeChat answer so the next test starts with none set.
        UMShareAPI.answerAuthForTest(null);
    }

    @Subscribe
    public void onEvent(EventCenter event) {
        events.add(event.getEventCode());
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String cookie() {
        // The empty default stands for no stored cookie, which the failure tests assert stays that
        // way.
        return SharedPreferencesUtil.getString(activity, "shunxingkeji", "userCookie", "");
    }

    @Test
    public void logsInWithPhoneAndSmsCode() {
        type(R.id.et_login_phone_num, "13800000001");
        activity.findViewById(R.id.bt_login_earn_veri_code).performClick();
        // The code is created by the server when the send request arrives, so the test waits for
        // it and then types whatever the server stored.
        waitFor(() -> server.smsCodes.containsKey("13800000001"));

        type(R.id.et_login_veri_code, server.smsCodes.get("13800000001"));
        activity.findViewById(R.id.bt_login_by_phone).performClick();
        waitFor(activity::isFinishing);

        assertTrue(server.module(AccountApi.class).sessionOpen(cookie()));
        assertEquals("13800000001", SharedPreferencesUtil.getString(activity, "shunxingkeji", "mobile", ""));
        // Phone login hands back this result code and an empty hurl; the hurl extra only carries a
        // head image URL in the WeChat test below.
        assertEquals(41, shadowOf(activity).getResultCode());
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("hurl"));
        assertTrue(events.contains(10011));
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        // Seeding the code makes the typed 654321 a known mismatch; the expected toast is the text
        // of the server's reply.
        server.smsCodes.put("13800000001", "123456");
        type(R.id.et_login_phone_num, "13800000001");
        type(R.id.et_login_veri_code, "654321");
        activity.findViewById(R.id.bt_login_by_phone).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        assertEquals("", cookie());
    }

    @Test
    public void aMalformedPhoneIsRefusedBeforeAnyRequest() {
        // Seven digits, against the eleven of the numbers used elsewhere, so both clicks must be
        // refused before any request is sent.
        type(R.id.et_login_phone_num, "1380000");
        activity.findViewById(R.id.bt_login_earn_veri_code).performClick();
        type(R.id.et_login_veri_code, "123456");
        activity.findViewById(R.id.bt_login_by_phone).performClick();
        // No request should be in flight, so there is nothing to wait for; settle drains queued
        // work before the server's call log is checked.
        settle();

        assertEquals("手机号码输入有误", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls("/app/sendCaptcha").isEmpty());
        assertTrue(server.calls("/user/loginMobile").isEmpty());
    }

    @Test
    public void aCancelledWeChatAuthorisationStaysOnTheScreen() {
        // tearDown left no answer set, so authorisation yields no user data and no /user/login
        // call may follow.
        activity.findViewById(R.id.btn_wx).performClick();
        settle();

        assertFalse(activity.isFinishing());
        assertTrue(server.calls("/user/login").isEmpty());
    }

    @Test
    public void anAuthorisedWeChatAccountLogsInByUnionid() {
        // Attaching the unionid to an existing server user is what lets the WeChat login find that
        // account.
        server.userFor("13800000002").addProperty("unionid", "wx-union-2");
        Map<String, String> data = new HashMap<>();
        data.put("unionid", "wx-union-2");
        data.put("nickname", "小王");
        // The head image URL is built on the server's own address and is expected back unchanged
        // in the hurl result extra.
        data.put("headimgurl", server.address() + "/head.png");
        UMShareAPI.answerAuthForTest(data);

        activity.findViewById(R.id.btn_wx).performClick();
        waitFor(activity::isFinishing);

        assertTrue(server.module(AccountApi.class).sessionOpen(cookie()));
        assertEquals("1", SharedPreferencesUtil.getString(activity, "shunxingkeji", "bdwx", ""));
        assertEquals(server.address() + "/head.png", shadowOf(activity).getResultIntent().getStringExtra("hurl"));
    }
}
