/*
 * Robolectric tests drive MainActivity against the shared in-process server. Each test seeds
 * server modules such as cars, home data, inspections and version, and then launches the activity.
 * It then polls with waitFor until the asynchronous requests have been answered, and calls settle
 * so pending work finishes before asserting on views, started intents and the server's recorded
 * calls. MainActivity keeps selectid and contentIndex in static fields, so every test restores
 * them and resets the server first. Data a screen loads during setup must therefore be seeded
 * before launch.
 */
package cn.com.do1.freeride.overall;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.settle;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import cn.com.do1.freeride.ActivityPage.WXuserMessage;
import cn.com.do1.freeride.Fragment.ContentFragment;
import cn.com.do1.freeride.Fragment.MyFragment;
import cn.com.do1.freeride.Fragment.NewHomeFragment;
import cn.com.do1.freeride.Fragment.ShopFragment;
import cn.com.do1.freeride.H5.webviewpakage.WebViewActivity;
import cn.com.do1.freeride.Model.home.DefaultCar;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import standin.CarsApi;
import standin.HomeApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The one account used here: logIn signs it in, and cars submitted to CarsApi are stored under
     * it.
     */
    private static final String PHONE = "13800000000";
    /**
     * One instance is fetched once for the class, so its state outlives a test and has to be reset
     * in fresh.
     */
    private static StandInServer server;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void fresh() {
        // Clears seeded data and recorded calls, so checks like calls(...).isEmpty() only see
        // traffic from the current test.
        server.reset();
        // These statics survive between tests in the same JVM, so values left by an earlier tab
        // switch would otherwise carry into the next launch.
        MainActivity.selectid = 0;
        MainActivity.contentIndex = "index=0";
    }

    private MainActivity launch() {
        // setup() runs the whole create, start and resume sequence, so the fragments exist and
        // their first requests have been sent when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Adds a car to the user, bought on 2020-01-01; its plate is the one of the user's policy. */
    private JsonObject addCar() {
        // The form fields go in as strings, and submit returns the stored car as JSON. Later tests
        // read its "id", and read its "buyTime" as a millisecond long.
        Map<String, String> car = new HashMap<>();
        car.put("carModelId", "10101");
        car.put("carPlate", "京A12345");
        car.put("buyTime", "2020-1-1");
        return server.module(CarsApi.class).submit(PHONE, car);
    }

    private static TextView text(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    /**
     * Compares with VISIBLE only, so both INVISIBLE and GONE count as not shown.
     */
    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theLauncherShowsTheHomeTabWithTheServersBannerTickerTabsAndArticles() {
        MainActivity activity = launch();
        // Index 0 of getmFragments is the home tab; the order is home, shop, content, my, as
        // eachBottomTabOpensItsFragmentAndMarksItsIcon checks.
        Fragment home = activity.getmFragments()[0];
        assertTrue(home instanceof NewHomeFragment);
        View root = home.getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.newHome_recycle);
        // Waits until the list holds five items, which means the home data response has been
        // bound; asserting earlier would race that request.
        waitFor(() -> list.getAdapter().getItemCount() == 5);

        // The banner container wraps its ViewPager as child 0, and two pages means both seeded
        // banners were bound.
        ViewPager banner = (ViewPager) ((ViewGroup) root.findViewById(R.id.home_banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        ViewGroup ticker = (ViewGroup) root.findViewById(R.id.newHome_advert);
        assertEquals(3, ticker.getChildCount());
        assertEquals("夏季用车：空调滤芯多久换一次", ((TextView) ticker.getChildAt(0)).getText().toString());
        assertEquals("保险测算", text(root, R.id.newhome_tab_bx_tv).getText().toString());
        assertEquals("违章查询", text(root, R.id.newhome_tab_wz_tv).getText().toString());
        // The ticker's first entry and the first list row carry the same article title, so one
        // response feeds both views.
        assertEquals("夏季用车：空调滤芯多久换一次", text(list.getChildAt(0), R.id.item_text_title).getText().toString());
        assertEquals("2评论", text(list.getChildAt(0), R.id.item_count).getText().toString());
        // logged out: the car card offers to add a car, and tapping it asks for the login
        assertTrue(shown(root, R.id.newhome_none_car_rl));
        assertFalse(shown(root, R.id.newhome_love_car_rl));
        // Logged out, the tap starts WXuserMessage, and the next assertion shows no car-list
        // request was sent without a session.
        root.findViewById(R.id.newhome_none_car_rl).performClick();
        assertEquals(WXuserMessage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.calls("/v3/user/userCarListOne").isEmpty());
    }

    @Test
    public void loggedInTheHomeShowsTheDefaultCarWithItsStatusTilesAndDaysDriven() {
        logIn(PHONE);
        JsonObject car = addCar();
        // Keyed by the new car's id, this gives the car an inspection date, which appears in the
        // first status tile.
        server.module(HomeApi.class).inspections.put(car.get("id").getAsString(), "2021-01-01");
        MainActivity activity = launch();
        View root = activity.getmFragments()[0].getView();
        // All three conditions must hold: the days text is filled, the status row is visible, and
        // the home data request was made. settle then lets later callbacks finish so they cannot
        // rewrite the views mid-assertion.
        waitFor(() -> text(root, R.id.newhome_carTime).getText().length() > 0 && shown(root, R.id.newhome_three_view)
                && !server.calls("/cache/home/getHomeDataV3").isEmpty());
        settle();

        assertEquals("京A12345", text(root, R.id.newhome_carId).getText().toString());
        assertEquals("奥迪A4L", text(root, R.id.newhome_carmodel).getText().toString());
        // Whole days since purchase, using truncating long division: 200,000,000 ms elapsed /
        // 86,400,000 gives 2 days.
        long days = (System.currentTimeMillis() - car.get("buyTime").getAsLong()) / 86400000L;
        assertEquals("易驾陪你走过" + days + "天旅程", text(root, R.id.newhome_carTime).getText().toString());
        assertEquals("2021-01-01", text(root, R.id.newhome_text1_nj).getText().toString());
        // The middle tile is hidden while the first and third carry text, so tiles are shown one
        // by one rather than as a block.
        assertFalse(shown(root, R.id.newhome_text2_gz));
        assertEquals("平安保险", text(root, R.id.newhome_text3_jy).getText().toString());
        // The activity's defaultCar is the car the home loaded, matched by the id the server
        // assigned at submit.
        assertEquals(car.get("id").getAsString(), activity.defaultCar.getId());

        // a tile opens its H5 page with the car
        root.findViewById(R.id.newhome_guzhi).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The tile's URL is the server address plus the page path, and the car travels as a
        // Serializable DefaultCar under "carBean".
        assertEquals(server.address() + "/h5/car/valuation.html", page.getStringExtra("webUrl"));
        assertEquals("京A12345", ((DefaultCar) page.getSerializableExtra("carBean")).getCarPlate());
    }

    @Test
    public void aCarWithoutAnyStatusOffersTheAddTiles() {
        logIn(PHONE);
        // No buyTime and no seeded statuses: the days text stays empty and the add tiles replace
        // the status row.
        Map<String, String> car = new HashMap<>();
        car.put("carModelId", "20101");
        car.put("carPlate", "京B54321");
        server.module(CarsApi.class).submit(PHONE, car);
        MainActivity activity = launch();
        View root = activity.getmFragments()[0].getView();
        // Waits for the car card and for the searchComon request, then settles so the tile
        // visibility is final.
        waitFor(() -> shown(root, R.id.newhome_love_car_rl) && !server.calls("/v3/user/searchComon").isEmpty());
        settle();

        assertTrue(shown(root, R.id.newhome_three_add_ll));
        assertFalse(shown(root, R.id.newhome_three_view));
        assertEquals("", text(root, R.id.newhome_carTime).getText().toString());
    }

    @Test
    public void anExpiredSessionOnTheHomeOpensTheLogin() {
        // Stores a session cookie that logIn never issued, so the home's first authenticated
        // request is refused.
        SharedPreferencesUtil.setString(RuntimeEnvironment.getApplication(), "shunxingkeji", "userCookie", "JSESSIONID=gone");
        MainActivity activity = launch();
        // getNextStartedActivity pops intents in order, so each poll consumes one. Polling
        // continues until the login intent itself is popped, skipping any started earlier.
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && WXuserMessage.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void aHigherVersionOnTheServerShowsTheUpdateDialogWhoseUpdateDownloadsAndInstallsTheApk() throws Exception {
        // The server advertises version "2", which the test name treats as newer than the running
        // app.
        server.module(HomeApi.class).androidVersion = "2";
        MainActivity activity = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本，是否更新？", ((TextView) dialog.findViewById(R.id.alignTv)).getText().toString());

        // Agreeing enqueues exactly one DownloadManager request, whose URI is the server's apk
        // path for that version.
        dialog.findViewById(R.id.ib_agree).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(server.address() + "/app/download/app-2.apk", request.getUri().toString());
        // the device's download manager writes the apk, signed like the app, and reports it done
        File apk = new File(request.getDestination().getPath());
        // A one-byte file makes the destination exist; its content is never parsed because the
        // archive info is registered directly.
        Files.write(apk.toPath(), new byte[]{1});
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = new PackageInfo();
        archive.packageName = activity.getPackageName();
        archive.signatures = new Signature[]{new Signature("0102")};
        // The installed package and the archive report the same signature array, which is the
        // "signed like the app" case the comment above describes.
        shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).signatures = archive.signatures;
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
        // The completion broadcast carries the request's id, so the receiver can match it to the
        // enqueued download; settle lets that receiver run.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        settle();
        // The install intent is started from the application context, so it is read from the
        // application's shadow, not the activity's.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    @Test
    public void aLoginAfterTheAppWasLeftLoadsTheNewHomeOnly() {
        // The car is added while nobody is logged in, so the first activity starts logged out.
        JsonObject car = addCar();
        // This first screen loads the logged-out home and is then torn down, leaving an earlier
        // MainActivity behind the new one.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !server.calls("/cache/home/getHomeDataV3").isEmpty());
        settle();
        left.pause().stop().destroy();

        MainActivity activity = launch();
        // The login runs through the real screen: enter the phone, request a code, read it from
        // the server's smsCodes map once it arrives, and submit.
        WXuserMessage login = Robolectric.buildActivity(WXuserMessage.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone_num)).setText(PHONE);
        login.findViewById(R.id.bt_login_earn_veri_code).performClick();
        waitFor(() -> server.smsCodes.containsKey(PHONE));
        ((EditText) login.findViewById(R.id.et_login_veri_code)).setText(server.smsCodes.get(PHONE));
        login.findViewById(R.id.bt_login_by_phone).performClick();
        // Only the running activity is checked: it must pick up the default car after the login
        // made on another screen.
        waitFor(() -> activity.defaultCar != null);
        settle();
        assertEquals(car.get("id").getAsString(), activity.defaultCar.getId());
    }

    @Test
    public void aRecreatedMainScreenShowsOneHome() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate destroys and rebuilds the activity, and a count of one fragment shows the
        // restored home was not added a second time.
        controller.recreate();
        settle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void theSameVersionShowsNoDialog() {
        launch();
        // Waits for the version request, then settles so any dialog its answer would open has had
        // its chance to appear.
        waitFor(() -> !server.calls("/app/version").isEmpty());
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachBottomTabOpensItsFragmentAndMarksItsIcon() {
        MainActivity activity = launch();
        // The three arrays are index-aligned: position i holds the tab's layout, its icon id and
        // its fragment class.
        View[] layouts = {MainActivity.bootomBar.HoemLayout, MainActivity.bootomBar.ShopLayout,
                MainActivity.bootomBar.ContentLayout, MainActivity.bootomBar.MyLayout};
        int[] icons = {R.id.bottombar_home_imageview, R.id.bottombar_wmp_iamgeview,
                R.id.bottombar_content_imageview, R.id.bottombar_myzhima_imageview};
        Class<?>[] tabs = {NewHomeFragment.class, ShopFragment.class, ContentFragment.class, MyFragment.class};
        // Visiting 1, 2, 3 and then 0 opens every tab and ends by returning home from another tab.
        for (int tab : new int[]{1, 2, 3, 0}) {
            layouts[tab].performClick();
            settle();
            Fragment[] fragments = activity.getmFragments();
            assertTrue(tabs[tab].isInstance(fragments[tab]));
            for (int i = 0; i < 4; i++) {
                boolean current = i == tab;
                // Fragments not yet created are null and count as hidden; exactly the current
                // fragment is visible and only its icon is selected.
                assertEquals(current, fragments[i] != null && fragments[i].isVisible());
                assertEquals(current, activity.findViewById(icons[i]).isSelected());
            }
        }
    }

    @Test
    public void theHomesMoreLinksOpenTheContentAndShopTabs() {
        MainActivity activity = launch();
        View root = activity.getmFragments()[0].getView();
        waitFor(() -> ((RecyclerView) root.findViewById(R.id.newHome_recycle)).getAdapter().getItemCount() == 5);

        // With articles listed, the home's "more" link opens the content tab at index 2.
        root.findViewById(R.id.newhome_show_more).performClick();
        settle();
        assertTrue(activity.getmFragments()[2].isVisible());
        assertTrue(activity.findViewById(R.id.bottombar_content_imageview).isSelected());

        // Returns to the home tab before switching the home list to shops with newHome_server_rl,
        // which fetches mainShopListV3.
        MainActivity.bootomBar.HoemLayout.performClick();
        root.findViewById(R.id.newHome_server_rl).performClick();
        waitFor(() -> !server.calls("/v3/user/mainShopListV3").isEmpty());
        // The same "more" link now leads to the shop tab at index 1, so its target follows the
        // list currently shown.
        root.findViewById(R.id.newhome_show_more).performClick();
        settle();
        assertTrue(activity.getmFragments()[1].isVisible());
        assertTrue(activity.findViewById(R.id.bottombar_wmp_iamgeview).isSelected());
    }
}
