/*
 * Checks the WeChat binding screen for a logged-in user against a reset StandInServer. The label
 * shows the bound state kept under bdwx in the shunxingkeji preferences. A click sends the unionid
 * from the authorisation answer set through UMShareAPI.answerAuthForTest to the server, and the
 * server then records it on the user.
 */
package cn.com.do1.freeride.ActivityPage;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import cn.com.do1.freeride.R;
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

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WxbindingActivityTest {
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
        // Binding attaches the unionid to the session's account, so a login is needed, and it runs
        // after reset so it belongs to the fresh server state.
        logIn("13800000004");
    }

    @After
    public void tearDown() {
        // Clears the authorisation answer so it cannot reach later tests.
        UMShareAPI.answerAuthForTest(null);
    }

    @Test
    public void showsTheBoundStateFromThePrefs() {
        // Written before the activity is built, because the label is set from this preference when
        // the screen starts.
        SharedPreferencesUtil.setString(app, "shunxingkeji", "bdwx", "1");
        Activity activity = Robolectric.buildActivity(WxbindingActivity.class).setup().get();

        assertEquals("已绑定", ((TextView) activity.findViewById(R.id.wxbdt)).getText().toString());
    }

    @Test
    public void bindingSendsTheUnionidAndMarksItBound() {
        Map<String, String> data = new HashMap<>();
        data.put("unionid", "wx-union-4");
        // These keys differ from the login screen's nickname and headimgurl; only the unionid is
        // checked on the server afterwards.
        data.put("screen_name", "小张");
        data.put("profile_image_url", server.address() + "/zhang.png");
        UMShareAPI.answerAuthForTest(data);
        Activity activity = Robolectric.buildActivity(WxbindingActivity.class).setup().get();
        TextView state = (TextView) activity.findViewById(R.id.wxbdt);
        // With no bdwx preference written, the screen starts unbound.
        assertEquals("未绑定", state.getText().toString());

        activity.findViewById(R.id.wxbd).performClick();
        // The label only changes after the server replies, so the test waits on its text.
        waitFor(() -> "已绑定".equals(state.getText().toString()));

        // The server's user record for the logged-in phone now holds the unionid from the answer.
        assertEquals("wx-union-4", server.users.get("13800000004").get("unionid").getAsString());
        assertEquals("1", SharedPreferencesUtil.getString(app, "shunxingkeji", "bdwx", ""));
    }
}
