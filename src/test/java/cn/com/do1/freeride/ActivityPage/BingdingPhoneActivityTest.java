package cn.com.do1.freeride.ActivityPage;

import static cn.com.do1.freeride.TestSupport.settle;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BingdingPhoneActivity.class)
                .putExtra("unionid", "wx-union-3")
                .putExtra("wxnickname", "小李")
                .putExtra("wxheadimgurl", server.address() + "/li.png");
        activity = Robolectric.buildActivity(BingdingPhoneActivity.class, intent).setup().get();
    }

    @Test
    public void bindsThePhoneToTheWeChatAccountAndLogsIn() {
        ((EditText) activity.findViewById(R.id.newphoneEdit)).setText("13800000003");
        activity.findViewById(R.id.alterPhone_getverificationCode_button).performClick();
        waitFor(() -> server.smsCodes.containsKey("13800000003"));

        ((EditText) activity.findViewById(R.id.verificationCode)).setText(server.smsCodes.get("13800000003"));
        ((CheckBox) activity.findViewById(R.id.cb_user_agreement_bind)).setChecked(true);
        activity.findViewById(R.id.alterPhone_okBtn).performClick();
        waitFor(activity::isFinishing);

        assertEquals("wx-union-3", server.users.get("13800000003").get("unionid").getAsString());
        String cookie = SharedPreferencesUtil.getString(activity, "shunxingkeji", "userCookie", "");
        assertTrue(server.module(AccountApi.class).sessionOpen(cookie));
        assertEquals("1", SharedPreferencesUtil.getString(activity, "shunxingkeji", "bdwx", ""));
        assertEquals("13800000003", SharedPreferencesUtil.getString(activity, "shunxingkeji", "mobile", ""));
        assertEquals("小李", SharedPreferencesUtil.getString(activity, "shunxingkeji", "nickname", ""));
    }

    @Test
    public void anUntickedAgreementIsRefused() {
        server.smsCodes.put("13800000003", "123456");
        ((EditText) activity.findViewById(R.id.newphoneEdit)).setText("13800000003");
        ((EditText) activity.findViewById(R.id.verificationCode)).setText("123456");
        activity.findViewById(R.id.alterPhone_okBtn).performClick();
        settle();

        assertEquals("请确认已阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls("/V2/login/loginMobileV2").isEmpty());
        assertFalse(activity.isFinishing());
    }
}
