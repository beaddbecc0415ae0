/*
 * Checks that WebViewActivity opens the URL given in its "webUrl" extra, with the login cookie
 * already set in CookieManager, and that the back key walks back through the page's history before
 * it closes the screen. The shared server is reset once for the class. The test logs in before it
 * builds the activity, so the stored cookie exists when the page loads.
 */
package cn.com.do1.freeride.H5.webviewpakage;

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
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Shared across the class; address() supplies the base of every page URL.
     */
    private static StandInServer server;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
        server.reset();
    }

    private static void back(WebViewActivity activity) {
        // Sends a full press, down then up, so the activity sees the back key whichever of the two
        // events it handles.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aPageLoadsWithTheLoginCookieAndBackGoesBackInItsHistoryThenHome() {
        String cookie = logIn("13800000065");
        String url = server.address() + "/h5/article2/html/detail.html?id=101";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("webUrl", url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.WebViewActivityWebView));
        assertEquals(url, page.getLastLoadedUrl());
        // Only the name=value part before the first ";" is compared, because CookieManager returns
        // cookies as name=value pairs without attributes.
        assertEquals(cookie.split(";")[0], CookieManager.getInstance().getCookie(url));

        // Two entries give the page somewhere to go back to. After one goBack only one entry
        // remains, so the second press finishes the activity instead.
        page.pushEntryToHistory(server.address() + "/h5/article2/html/home.html?index=0");
        page.pushEntryToHistory(url);
        back(activity);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }
}
