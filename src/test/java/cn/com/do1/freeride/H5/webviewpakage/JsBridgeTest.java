/*
 * Drives the bridge object a page reaches as window.LocalNative, without running any JavaScript.
 * openPage logs in, opens BarH5Activity on a home page URL and takes the registered bridge object
 * from the web view. call() then invokes callNative on a separate thread and idles the main
 * looper, so the action's UI-thread work has run before the test checks it. The tests cover each
 * service action, paying an order through PayTask, the links to MainActivity's static tab state,
 * and the refusal of unknown actions and of callback names that are not plain function names.
 */
package cn.com.do1.freeride.H5.webviewpakage;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.do1.freeride.ActivityPage.BarH5Activity;
import cn.com.do1.freeride.ActivityPage.ShareActivity;
import cn.com.do1.freeride.ActivityPage.WXuserMessage;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.fours.FourSonDetailActivity;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;
import standin.MaintApi;
import standin.OrdersApi;
import standin.StandInServer;

/** A page's calls through window.LocalNative (WebView runs no JS here: the page's calls are made as its JS thread would). */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private static final String PHONE = "13800000063";
    private static StandInServer server;
    private Application app;
    private BarH5Activity host;
    private WebView web;
    /**
     * The object the web view registered under WebViewManger2.JS_NAME; every call in the tests
     * goes through it.
     */
    private WebViewManger2.LocalNative page;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void openPage() {
        server.reset();
        app = RuntimeEnvironment.getApplication();
        logIn(PHONE);
        Intent intent = new Intent(app, BarH5Activity.class).putExtra("weburl", server.address() + "/h5/article2/html/home.html?index=0");
        host = Robolectric.buildActivity(BarH5Activity.class, intent).setup().get();
        web = (WebView) host.findViewById(R.id.webView2);
        page = (WebViewManger2.LocalNative) shadowOf(web).getJavascriptInterface(WebViewManger2.JS_NAME);
    }

    @After
    public void resetTabs() {
        // PayTask's answer and MainActivity's tab fields are static, so they are put back after
        // each test for the next one.
        PayTask.answerPaidForTest(false);
        MainActivity.selectid = 0;
        MainActivity.contentIndex = "index=0";
    }

    /** The page's JS calls LocalNative.callNative on its own thread; the service runs on the UI thread. */
    private void call(final String action, final String json, final String callback) throws InterruptedException {
        // Calling from a second thread and joining it reproduces the JS thread. Idling the looper
        // afterwards runs whatever the call handed to the UI thread.
        Thread js = new Thread(() -> page.callNative(action, json, callback));
        js.start();
        js.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void aPagesCallsReachTheServices() throws Exception {
        // BarTitleSetting takes the title as plain text rather than JSON and sets it on the title
        // bar.
        call("BarTitleSetting", "资讯详情", "");
        assertEquals("资讯详情", ((TitleBar) host.findViewById(R.id.webview_title)).titleBarTitleTextView.getText().toString());
        // setContentTitle is called outside call(), with no join, so its effect on the activity
        // title is awaited instead.
        new Thread(() -> page.setContentTitle("保险测算")).start();
        waitFor(() -> "保险测算".contentEquals(host.getTitle()));

        // H5Login stores the cookie, mobile and wxBs values from its JSON in preferences, with
        // wxBs stored under the bdwx key.
        call("H5Login", "{\"cookie\":\"JSESSIONID=abc\",\"imgUrl\":\"http://127.0.0.1/a.png\",\"mobile\":\"13800000064\",\"wxBs\":\"1\"}", "");
        assertEquals("JSESSIONID=abc", SharedPreferencesUtil.getString(app, "shunxingkeji", "userCookie", ""));
        assertEquals("13800000064", SharedPreferencesUtil.getString(app, "shunxingkeji", "mobile", ""));
        assertEquals("1", SharedPreferencesUtil.getString(app, "shunxingkeji", "bdwx", ""));

        // InviteIntime passes its four fields unchanged to ShareActivity as extras.
        call("InviteIntime", "{\"AppIconUrl\":\"i.png\",\"AppSummary\":\"各得一张保养券\",\"AppSlogan\":\"邀请好友\",\"AppShareUrl\":\"invite.html\"}", "");
        Intent share = next();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("邀请好友", share.getStringExtra("AppSlogan"));
        assertEquals("各得一张保养券", share.getStringExtra("AppSummary"));
        assertEquals("i.png", share.getStringExtra("AppIconUrl"));
        assertEquals("invite.html", share.getStringExtra("AppShareUrl"));

        // ToFourSonDetailActivity converts the JSON strings: score becomes the double 4.5 and
        // partner "1" becomes true. The bridge also adds fromtag 3.
        call("ToFourSonDetailActivity", "{\"id\":\"3\",\"score\":\"4.5\",\"partner\":\"1\"}", "");
        Intent shop = next();
        assertEquals(FourSonDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("3", shop.getStringExtra("id"));
        assertEquals(4.5, shop.getDoubleExtra("score", 0), 0);
        assertTrue(shop.getBooleanExtra("partner", false));
        assertEquals(3, shop.getIntExtra("fromtag", 0));

        call("ToWXuserMessage", "{}", "");
        assertEquals(WXuserMessage.class.getName(), next().getComponent().getClassName());

        // Given a callback name, Test answers by loading javascript:onTest with its JSON data
        // escaped inside a string argument.
        call("Test", "{\"data\":\"hi\"}", "onTest");
        assertEquals("javascript:onTest(\"{\\\"data\\\":\\\"hi\\\"}\")", shadowOf(web).getLastLoadedUrl());

        // Finish starts MainActivity and closes the host page.
        call("Finish", "{}", "");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void aPagePaysAnOrderAndIsToldTheResult() throws Exception {
        JsonObject order = new JsonObject();
        // Adds a maintain order priced 544 for PHONE; its generated orderNum is what the page
        // passes as orderId.
        order.addProperty("orderType", OrdersApi.MAINTAIN);
        order.addProperty("discountPrice", 544.0);
        String num = server.module(OrdersApi.class).addOrder(PHONE, order).get("orderNum").getAsString();
        // PayTask is set to report success, so the bridge's payment flow ends paid.
        PayTask.answerPaidForTest(true);

        call("ToPay", "{\"price\":\"544\",\"orderId\":\"" + num + "\",\"index\":1}", "onPaid");

        // The page learns the result as the string true through its onPaid callback. The pay
        // request the server recorded used the alipay channel and the same order id.
        waitFor(() -> "javascript:onPaid(\"true\")".equals(shadowOf(web).getLastLoadedUrl()));
        JsonObject request = server.module(MaintApi.class).payRequests.get(0);
        assertEquals("alipay", request.get("channel").getAsString());
        assertEquals(num, request.get("orderId").getAsString());
    }

    @Test
    public void theArticleListsTabIndexAndTheContentTabSwitchReachHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // SendArticleIndex stores its raw argument in MainActivity.contentIndex, which decides the
        // content tab's page URL.
        call("SendArticleIndex", "index=2", "");
        assertEquals("index=2", MainActivity.contentIndex);

        // ToContentFragment switches the main activity to tab 2. The extra idle lets the fragment
        // switch and the page load finish before the tab is checked.
        call("ToContentFragment", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, MainActivity.selectid);
        WebView content = (WebView) main.getmFragments()[2].getView().findViewById(R.id.ContentFragmentWebView);
        assertTrue(main.getmFragments()[2].isVisible());
        assertTrue(shadowOf(content).getLastLoadedUrl().endsWith("/h5/article2/html/home.html?index=2"));
    }

    @Test
    public void unknownActionsAndCallbacksThatAreNoFunctionNameAreRefused() throws Exception {
        // The URL loaded before the refused calls; none of them may load anything, start a screen
        // or finish the host.
        String loaded = shadowOf(web).getLastLoadedUrl();
        call("NoSuchAction", "{}", "onTest");
        // Names shaped like a class name or a path, and a null action, are all refused.
        call("java.lang.Runtime", "{}", "onTest");
        call("../service/Finish", "{}", "onTest");
        call(null, "{}", "onTest");
        // Test is a known action, so only the callback string, which holds more than a function
        // name, can cause this refusal.
        call("Test", "{\"data\":\"hi\"}", "alert(1);onTest");
        assertEquals(loaded, shadowOf(web).getLastLoadedUrl());
        assertNull(next());
        assertFalse(host.isFinishing());
    }
}
