/*
 * Exercises the 4S shop detail screen against the shared server, with a logged-in user and a
 * stored location. open starts the activity with a shop id, a partner flag and a score, then waits
 * for the full name to be filled in, which shows the detail response has been applied. The tests
 * cover the shop's data and pictures, booking maintenance with the user's car, calling and map
 * navigation through confirmation dialogs, and the urge counter for a non-partner shop, including
 * the server refusing a second urge from the same user.
 */
package cn.com.do1.freeride.fours;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.settle;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import cn.com.do1.freeride.CarMaintenance.AddCarMessageActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import cn.com.do1.freeride.fours.Bean.ShopDetailPic;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import standin.CarsApi;
import standin.FoursApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FourSonDetailActivityTest {
    private static final String PHONE = "13800000031";
    private static StandInServer server;
    private Application app;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void login() {
        server.reset();
        app = RuntimeEnvironment.getApplication();
        logIn(PHONE);
        SharedPreferencesUtil.setString(app, "location", "latitude", "39.9042");
        SharedPreferencesUtil.setString(app, "location", "longitude", "116.4074");
    }

    private FourSonDetailActivity open(String id, boolean partner) {
        Intent intent = new Intent(app, FourSonDetailActivity.class)
                .putExtra("id", id).putExtra("partner", partner).putExtra("score", 4.8);
        final FourSonDetailActivity activity = Robolectric.buildActivity(FourSonDetailActivity.class, intent).setup().get();
        // The detail request is asynchronous; a non-empty full name is the signal that its
        // response has been applied to the views.
        waitFor(() -> text(activity, R.id.tv_4S_fullname).length() > 0);
        return activity;
    }

    private static String text(FourSonDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void confirmDialog() {
        // Clicks ib_agree on the dialog opened most recently, so it has to run right after the
        // click that opened that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_agree).performClick();
    }

    @Test
    public void theShopShowsItsDataPicturesAndTwoLatestReviews() {
        final FourSonDetailActivity activity = open("1001", true);
        final ListView reviews = (ListView) activity.findViewById(R.id.lv_evaluate);
        // Reviews load separately from the shop details, so they get a wait of their own.
        waitFor(() -> reviews.getAdapter() != null);

        assertEquals("北京顺达奥迪4S店", text(activity, R.id.tv_4S_fullname));
        assertEquals("北京市朝阳区东四环北路88号", text(activity, R.id.tv_4s_address));
        assertEquals("9.3km", text(activity, R.id.tv_4S_distance));
        assertEquals("01065550001", text(activity, R.id.tv_call_show));
        assertEquals("低至8折", text(activity, R.id.tv_discount_more));
        assertEquals("服务厂商：奥迪", text(activity, R.id.tv_car_brand_show));
        assertEquals("326单", text(activity, R.id.ordernum));
        assertEquals(3, ((GridView) activity.findViewById(R.id.mGridView2)).getAdapter().getCount());
        assertEquals("用户评价（4）", text(activity, R.id.tv_eva_counts_detail));
        // 3 good reviews out of 4 give 75%; the count is the shop's own catalogue reviews.
        assertEquals("好评率（75%）", text(activity, R.id.tv_good_evaluate_detail));
        // Only two of the four reviews are shown on this screen, and the first one shown is
        // "休息区有点吵".
        assertEquals(2, reviews.getAdapter().getCount());
        assertEquals("休息区有点吵", ((TextView) reviews.getAdapter().getView(0, null, reviews)
                .findViewById(R.id.tv_eva_content)).getText().toString());
    }

    @Test
    public void aPictureOpensTheShopsPictureListByType() {
        FourSonDetailActivity activity = open("1001", true);
        GridView grid = (GridView) activity.findViewById(R.id.mGridView2);
        // The cell comes from getView and is clicked without being placed in the grid, so its
        // click handler has to be set inside getView.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.mImage).performClick();

        Intent pictures = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopPicListActivity.class.getName(), pictures.getComponent().getClassName());
        ShopPicListActivity list = Robolectric.buildActivity(ShopPicListActivity.class, pictures).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_shop_pic);
        // Three pictures of the shop, each labelled with its type name.
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("门店外观", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("维修车间", ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_name)).getText().toString());
        // Only the end of the picture URL is checked, so the host in front of it does not matter.
        assertTrue(((ShopDetailPic) lv.getAdapter().getItem(2)).getPicUrl().endsWith("/img/shop/1001/work.png"));
    }

    @Test
    public void bookingMaintenanceGoesOnWithTheUsersCarOfTheShopsBrand() {
        Map<String, String> car = new HashMap<>();
        car.put("carModelId", "10101");
        car.put("carPlate", "京A11111");
        // The car is submitted before the screen opens, so the activity's car request finds it.
        // Its model, "10101", is of the shop's brand.
        server.module(CarsApi.class).submit(PHONE, car);
        FourSonDetailActivity activity = open("1001", true);
        // Waits for the car request to be made and then settles, so its response is applied before
        // the button is pressed.
        waitFor(() -> !server.calls("/v2/user/userStoreCarV5").isEmpty());
        settle();

        activity.findViewById(R.id.bt_i_want_maintain).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddCarMessageActivity.class.getName(), next.getComponent().getClassName());
        MyCarBean myCar = (MyCarBean) next.getSerializableExtra("myCar");
        assertEquals("京A11111", myCar.getCarPlate());
        // The chosen shop id is stored under "fourSonId" in the "shunxingkeji" preferences for the
        // steps that follow.
        assertEquals("1001", SharedPreferencesUtil.getString(app, "shunxingkeji", "fourSonId", ""));
    }

    @Test
    public void callingAndNavigationHandThePhoneAndAddressToTheSystem() {
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        // Registering com.baidu.BaiduMap as installed makes the navigation intent go to that
        // package, as the later assertion shows.
        shadowOf(app.getPackageManager()).installPackage(baiduMap);
        FourSonDetailActivity activity = open("1001", true);

        activity.findViewById(R.id.ll_call_4s).performClick();
        confirmDialog();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // ACTION_CALL places the call directly, with a tel: URI built from the shop phone shown on
        // screen.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01065550001", call.getDataString());

        activity.findViewById(R.id.addresslayer).performClick();
        confirmDialog();
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", navigation.getPackage());
        // The shop address is passed in the URI's "destination" query parameter.
        assertEquals("北京市朝阳区东四环北路88号", navigation.getData().getQueryParameter("destination"));
    }

    @Test
    public void urgingANonPartnerShopAddsOneToTheServersCount() {
        final FourSonDetailActivity activity = open("1004", false);
        // Shop 1004 starts with an urge count of 12; it loads asynchronously, hence the wait.
        waitFor(() -> "12".equals(text(activity, R.id.cuikainum)));

        activity.findViewById(R.id.bt_cuikai).performClick();

        waitFor(() -> "13".equals(text(activity, R.id.cuikainum)));
        assertEquals("已催开！我们会尽快开通此店", ShadowToast.getTextOfLatestToast());
        // urges maps a shop id to the set of phones that urged it, so each user counts once per
        // shop.
        assertEquals(Collections.singleton(PHONE), server.module(FoursApi.class).urges.get("1004"));
        // After a successful urge the button stops taking clicks.
        assertFalse(activity.findViewById(R.id.bt_cuikai).isClickable());
    }

    @Test
    public void urgingTheSameShopTwiceShowsTheServersMessage() {
        // With this phone already in the set the screen shows 13, so the urge stored here is
        // included in the displayed total.
        server.module(FoursApi.class).urges.put("1004", new LinkedHashSet<>(Collections.singleton(PHONE)));
        final FourSonDetailActivity activity = open("1004", false);
        waitFor(() -> "13".equals(text(activity, R.id.cuikainum)));

        activity.findViewById(R.id.bt_cuikai).performClick();

        waitFor(() -> "您已经催过了，我们会尽快开通此店".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13", text(activity, R.id.cuikainum));
        // The second urge is refused: the set still holds one phone and the count stays at 13.
        assertEquals(1, server.module(FoursApi.class).urges.get("1004").size());
    }
}
