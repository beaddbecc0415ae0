/*
 * Opens the ad screen with an image URL whose query carries the picture size. It checks the image
 * view's computed size, the tap that opens the web page, and the close button. open() forces the
 * screen width to 1080 and keeps the old value, and the @After method puts it back, because
 * ConstantData holds the width for the whole process.
 */
package cn.com.do1.freeride.ActivityPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.Data.ConstantData;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {
    private static StandInServer server;
    /**
     * Holds the screen width from before open() changed it, so it can be restored after each test.
     */
    private int width;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
        server.reset();
    }

    @After
    public void screen() {
        ConstantData.setScreenWidth(width);
    }

    private ADActivity open() {
        width = ConstantData.getScreenWidth();
        ConstantData.setScreenWidth(1080);
        // The image URL query carries 600 and 800, and the size assertions below are computed from
        // those two values.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ADActivity.class)
                .putExtra("imageUrl", server.address() + "/images/articles/ad.png?@600&&800")
                .putExtra("webUrl", server.address() + "/h5/invitationToBePolite/html/invite.html");
        return Robolectric.buildActivity(ADActivity.class, intent).setup().get();
    }

    @Test
    public void theAdIsSizedFromItsUrlAndATapOpensItsPage() {
        ADActivity activity = open();
        ViewGroup.LayoutParams size = activity.findViewById(R.id.iv_home_ad).getLayoutParams();
        // The width is the 1080 screen width minus 100, which is 980.
        assertEquals(1080 - 100, size.width);
        // The height scales the width by 800/600: 1080 * 800 / 600 = 1440, minus 100 gives 1340.
        assertEquals(1080 * 800 / 600 - 100, size.height);

        activity.findViewById(R.id.iv_home_ad).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(BarShareActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.address() + "/h5/invitationToBePolite/html/invite.html", page.getStringExtra("weburl"));
        // Tapping the ad both opens the page and closes the ad screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCloseButtonClosesTheAd() {
        ADActivity activity = open();
        activity.findViewById(R.id.ad_close_Im).performClick();
        assertTrue(activity.isFinishing());
        // Null shows that closing the ad started no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
