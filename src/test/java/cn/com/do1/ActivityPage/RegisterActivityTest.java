/*
 * Uses Robolectric to check that the register screen shows its title and submit button, and that
 * tapping the title bar's left area finishes the screen.
 */
package cn.com.do1.ActivityPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.view.TitleBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void s() {
        // Resets the shared server once for the class, so state left by earlier test classes does
        // not carry over.
        StandInServer.shared().reset();
    }

    @Test
    public void showsTheRegisterFormAndGoesBack() {
        Activity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TitleBar title = (TitleBar) activity.findViewById(R.id.registerTitle);
        assertEquals("注册", title.titleBarTitleTextView.getText().toString());
        assertTrue(activity.findViewById(R.id.btnRegistersubmit).isShown());

        // The left area of the title bar works as the back control; the check below expects it to
        // finish the activity.
        title.leftLayout.performClick();

        assertTrue(activity.isFinishing());
    }
}
