/*
 * Checks the two web-page screens. Each loads the URL it is given with the login session set as a
 * cookie for that URL. Back steps through the page history before returning home. The share button
 * forwards its extras. When logged out, any old cookie is removed. Each test resets the server and
 * logs in first, keeping only the name=value part of the returned cookie to compare with what
 * CookieManager holds.
 */
package cn.com.do1.freeride.ActivityPage;

import static cn.com.do1.freeride.TestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class H5PagesTest {
    private static StandInServer server;
    private String session;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void login() {
        server.reset();
        String cookie = logIn("13800000062");
        // Keeps the part before the first semicolon; for example, "JSESSIONID=abc; Path=/" becomes
        // "JSESSIONID=abc".
        session = cookie.split(";")[0];
    }

    /**
     * share holds key and value pairs in turn; ("AppSlogan", "x") adds one extra, and an odd count
     * throws when reading share[i + 1].
     */
    private <T extends Activity> T open(Class<T> type, String url, String... share) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("weburl", url);
        for (int i = 0; i < share.length; i += 2) {
            intent.putExtra(share[i], share[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The page loaded its URL with the login cookie; back walks the page history, then goes home. */
    private static void loadsWithCookieAndGoesBack(Activity activity, String url, String session) {
        WebView web = (WebView) activity.findViewById(R.id.webView2);
        ShadowWebView page = shadowOf(web);
        assertEquals(url, page.getLastLoadedUrl());
        // The cookie for the URL equals the session exactly, so no other cookie is stored for it.
        assertEquals(session, CookieManager.getInstance().getCookie(url));

        // Pushes two history entries, the second derived from the first by swapping
        // home.html?index=0 for the detail page, so the page can go back once.
        page.pushEntryToHistory(url);
        page.pushEntryToHistory(url.replace("home.html?index=0", "detail.html?id=101"));
        // The first back key goes back in the page and leaves the screen open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // The second back key is expected to open MainActivity and finish the screen rather than
        // go back again.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void barH5PageLoadsWithTheLoginCookieAndBackGoesBackThenHome() {
        String url = server.address() + "/h5/article2/html/home.html?index=0";
        loadsWithCookieAndGoesBack(open(BarH5Activity.class, url), url, session);
    }

    @Test
    public void barShareActivityPageLoadsWithTheLoginCookieAndBackGoesBackThenHome() {
        String url = server.address() + "/h5/article2/html/home.html?index=0";
        loadsWithCookieAndGoesBack(open(BarShareActivity.class, url), url, session);
    }

    @Test
    public void barShareActivitysShareButtonOpensTheShareScreenWithItsData() {
        String url = server.address() + "/h5/invitationToBePolite/html/invite.html";
        BarShareActivity activity = open(BarShareActivity.class, url, "AppIconUrl", server.address() + "/images/articles/invite.png",
                "AppSummary", "好友注册成功，双方各得一张保养券。", "AppSlogan", "邀请好友得优惠券", "AppShareUrl", url);
        ((TitleBar) activity.findViewById(R.id.tb_third_type)).ringhtLayout.performClick();

        // The share screen receives the four extras exactly as they were passed to the web screen.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("邀请好友得优惠券", share.getStringExtra("AppSlogan"));
        assertEquals("好友注册成功，双方各得一张保养券。", share.getStringExtra("AppSummary"));
        assertEquals(server.address() + "/images/articles/invite.png", share.getStringExtra("AppIconUrl"));
        assertEquals(url, share.getStringExtra("AppShareUrl"));
    }

    @Test
    public void loggedOutAPageLoadsWithoutACookie() {
        // An empty stored cookie puts the app in the logged-out state.
        SharedPreferencesUtil.setString(RuntimeEnvironment.getApplication(), "shunxingkeji", "userCookie", "");
        String url = server.address() + "/h5/article2/html/home.html?index=0";
        // Plants a stale cookie first, so the test can show that opening the page clears it.
        CookieManager.getInstance().setCookie(url, "JSESSIONID=old");
        open(BarH5Activity.class, url);
        assertNull(CookieManager.getInstance().getCookie(url));
    }
}
