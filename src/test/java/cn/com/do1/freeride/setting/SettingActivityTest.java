/*
 * Exercises the settings screen: the version label, showing and clearing the cache size, the link
 * to the agreement screen, and logout. Each test resets the shared server, logs in a fixed number
 * and keeps the returned cookie. It also registers the test object on the default EventBus, so
 * every event the screen posts is recorded as a code in events. Actions that go through a dialog
 * are confirmed with confirm(), which clicks the latest dialog's positive button and then drains
 * the main looper.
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
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import cn.com.do1.freeride.ActivityPage.WXuserMessage;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.tools.EventCenter;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.AccountApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private static StandInServer server;
    /**
     * Holds the codes of every EventCenter posted while this test object is registered; JUnit
     * creates a new instance per test, so each test starts with an empty list.
     */
    private final List<Integer> events = new ArrayList<>();
    private Application app;
    private String cookie;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void setUp() {
        server.reset();
        app = RuntimeEnvironment.getApplication();
        cookie = logIn("13800000008");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is process-wide, so a subscriber that stayed registered would keep
        // collecting events during later tests.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventCenter event) {
        events.add(event.getEventCode());
    }

    /**
     * Assumes the latest dialog is a support AlertDialog; idling the looper lets the work posted
     * by the click finish before the assertions run.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheVersionAndClearsTheCache() throws Exception {
        // Writes 2 MiB (2 * 1024 * 1024 = 2097152 bytes) into the cache dir before the screen
        // starts; this is expected to read "2.00MB", and "0K" once cleared.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "page.bin"))) {
            out.write(new byte[2 * 1024 * 1024]);
        }
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        TextView size = (TextView) activity.findViewById(R.id.tv_clearcache);
        assertEquals("2.00MB", size.getText().toString());

        activity.findViewById(R.id.rl_clear_cache).performClick();
        confirm();

        assertFalse(new File(app.getCacheDir(), "page.bin").exists());
        // The same TextView is read again, so the clear must update the label in place.
        assertEquals("0K", size.getText().toString());
    }

    @Test
    public void opensTheAgreement() {
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.rl_protocal).performClick();

        assertEquals(ProtocalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logsOut() {
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.bt_exit).performClick();
        confirm();
        // Logout finishes asynchronously; the empty userCookie preference marks that the local
        // session is gone before the server and event checks run.
        waitFor(() -> SharedPreferencesUtil.getString(app, "shunxingkeji", "userCookie", "").isEmpty());

        // The cookie returned by logIn must no longer name an open session in the account module.
        assertFalse(server.module(AccountApi.class).sessionOpen(cookie));
        // Logout must have posted an EventCenter with code 10020 on the default bus.
        assertTrue(events.contains(10020));
        assertEquals(WXuserMessage.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
