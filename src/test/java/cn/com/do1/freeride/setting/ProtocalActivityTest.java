package cn.com.do1.freeride.setting;

import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import cn.com.do1.freeride.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProtocalActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
        // Reset once for the class, before the screen reads the server's address.
        server.reset();
    }

    @Test
    public void loadsTheServersAgreement() {
        Activity activity = Robolectric.buildActivity(ProtocalActivity.class).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.wv_registerprotocal);

        waitFor(() -> (server.address() + "/indexPage/agreement.html").equals(shadowOf(page).getLastLoadedUrl()));
    }
}
