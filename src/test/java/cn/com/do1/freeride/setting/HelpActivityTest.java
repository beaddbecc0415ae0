/*
 * Checks that the help screen, once fully created by Robolectric, shows a text that begins with a
 * fixed heading and contains the login question.
 */
package cn.com.do1.freeride.setting;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import cn.com.do1.freeride.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @BeforeClass
    public static void s() {
        // The server instance is shared across test classes, so it is reset once here to drop
        // state that earlier classes left behind.
        StandInServer.shared().reset();
    }

    @Test
    public void showsTheHelpText() {
        Activity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();

        String help = ((TextView) activity.findViewById(R.id.tv_help)).getText().toString();
        assertTrue(help.startsWith("常见问题"));
        assertTrue(help.contains("如何登录"));
    }
}
