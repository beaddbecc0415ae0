package cn.com.do1.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.setting.ChangPhoneActivity;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OldUserCenterScreensTest {
    private static StandInServer server;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
        server.reset();
    }

    @Test
    public void aboutLoadsTheServersAboutPage() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        WebView page = (WebView) activity.findViewById(R.id.wv_about);
        // This is checked right after setup with no waiting, so the URL is set while the activity
        // is created, unlike the agreement screen, which is polled.
        assertEquals(server.address() + "/img/about/about.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("关于我们", ((TitleBar) activity.findViewById(R.id.aboutTitle)).titleBarTitleTextView.getText().toString());
    }

    @Test
    public void theReminderShowsThePhoneAndOpensTheChange() {
        Application app = RuntimeEnvironment.getApplication();
        // Stored before the activity is built, so the reminder text reads it during creation.
        SharedPreferencesUtil.setString(app, "shunxingkeji", "mobile", "13800000009");
        Activity activity = Robolectric.buildActivity(RemindAlterPhoneNumActivity.class).setup().get();
        assertEquals("您当前的手机号为 13800000009",
                ((TextView) activity.findViewById(R.id.tv_remind_alter_phone_num)).getText().toString());

        activity.findViewById(R.id.bt_remind_alter).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The reminder finishes itself when it opens the change screen, so Back does not return to
        // it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theServiceAgreementShowsItsPage() {
        Activity activity = Robolectric.buildActivity(ServiceProtocalActivity.class).setup().get();

        WebView page = (WebView) activity.findViewById(R.id.wv_serviceprotocal);
        // Unlike the about page, this page comes from the app's assets, not the server.
        assertEquals("file:///android_asset/serviceprotocal.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("服务协议", ((TitleBar) activity.findViewById(R.id.serviceprotocalTitle)).titleBarTitleTextView.getText().toString());
    }
}
