/*
 * Does the same checks as WebViewActivityTest, but for InsurCalcH5Activity. This activity reads
 * its URL from a lower-case "weburl" extra, and the left button of its title bar also goes back.
 * The test checks that the page loads with the login cookie, that the title-bar button goes back
 * once in history, and that the back key with no history left starts MainActivity and finishes.
 */
package cn.com.do1.freeride.Insurance;

import static cn.com.do1.freeride.TestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.view.TitleBar;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InsurCalcH5ActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
        server.reset();
    }

    @Test
    public void theCalculatorLoadsWithTheLoginCookieAndBackGoesBackThenHome() {
        String cookie = logIn("13800000066");
        String url = server.address() + "/h5/InsuranceCalculation/html/calculationHome.html";
        // The key is "weburl" here, not the "webUrl" that WebViewActivity reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsurCalcH5Activity.class).putExtra("weburl", url);
        InsurCalcH5Activity activity = Robolectric.buildActivity(InsurCalcH5Activity.class, intent).setup().get();

        ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.webView2));
        assertEquals(url, page.getLastLoadedUrl());
        assertEquals(cookie.split(";")[0], CookieManager.getInstance().getCookie(url));

        // Two entries leave exactly one step for the title-bar press to go back.
        page.pushEntryToHistory(url);
        page.pushEntryToHistory(url + "?step=2");
        ((TitleBar) activity.findViewById(R.id.tb_third_type)).leftLayout.performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // onKeyDown is called directly rather than through dispatchKeyEvent. With one history
        // entry left, this press leaves the page instead of going back.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // getNextStartedActivity consumes the recorded intent, so this reads the start caused by
        // the key press.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
