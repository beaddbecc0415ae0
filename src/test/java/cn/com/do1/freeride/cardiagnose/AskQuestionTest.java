package cn.com.do1.freeride.cardiagnose;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.do1.freeride.Model.home.DefaultCar;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.MainActivity;
import standin.CarsApi;
import standin.DiagnosisApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {
    /**
     * Used both to log in and as the key for the cars and questions the server keeps; each test
     * class uses its own number.
     */
    private static final String PHONE = "13800000021";
    private static StandInServer server;
    private Application app;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void login() {
        // Reset comes first so that cars and questions from an earlier test cannot spoil the
        // counts asserted below, such as the single question awaited after submitting.
        server.reset();
        app = RuntimeEnvironment.getApplication();
        logIn(PHONE);
    }

    /**
     * Writes an 8x8 PNG into the cache folder and returns its path, in the form the album returns
     * paths.
     */
    private String photo(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(CarsApi.png(0x336699, 8, 8));
        }
        return file.getAbsolutePath();
    }

    @Test
    public void theCarModelIsPickedThroughBrandSeriesAndModel() {
        ActivityController<CarDiagnoseActivity> form = Robolectric.buildActivity(CarDiagnoseActivity.class).setup();
        form.get().findViewById(R.id.diagnose_add_car_rl).performClick();
        Intent toBrands = shadowOf(form.get()).getNextStartedActivity();

        ActivityController<SelectBrandActivity> brands = Robolectric.buildActivity(SelectBrandActivity.class, toBrands).setup();
        final ListView brandList = (ListView) brands.get().findViewById(R.id.select_brand_list);
        // The brand list arrives asynchronously, so clicks must wait until the adapter is set.
        waitFor(() -> brandList.getAdapter() != null);
        assertEquals(10, brandList.getAdapter().getCount());  // 热门品牌 + 9 个品牌
        brandList.performItemClick(null, 4, 4);  // 热门品牌, A 奥迪, B 宝马, B 本田, D 大众
        Intent toSeries = shadowOf(brands.get()).getNextStartedActivity();
        // The brand picked at position 4 is passed to the series list by its id.
        assertEquals("3", toSeries.getStringExtra("BrandId"));

        ActivityController<CarSeriesActivity> series = Robolectric.buildActivity(CarSeriesActivity.class, toSeries).setup();
        final ListView seriesList = (ListView) series.get().findViewById(R.id.select_series_list);
        // Waiting for four rows rather than just an adapter makes sure the series of brand 3 have
        // arrived.
        waitFor(() -> seriesList.getAdapter() != null && seriesList.getAdapter().getCount() == 4);
        seriesList.performItemClick(null, 1, 1);  // 迈腾
        Intent toModels = shadowOf(series.get()).getNextStartedActivity();
        // The id of the chosen series goes on to the model list under the CarType extra.
        assertEquals("302", toModels.getStringExtra("CarType"));

        ActivityController<CarTypeActivity> models = Robolectric.buildActivity(CarTypeActivity.class, toModels).setup();
        final ListView modelList = (ListView) models.get().findViewById(R.id.car_type_list);
        waitFor(() -> modelList.getAdapter() != null);
        modelList.performItemClick(null, 0, 0);

        // The chosen model text lands on the original form, and all three pickers close
        // themselves.
        assertEquals("迈腾 2017款 330TSI DSG 领先型",
                ((TextView) form.get().findViewById(R.id.diagnose_add_car_info)).getText().toString());
        assertTrue(models.get().isFinishing());
        assertTrue(series.get().isFinishing());
        assertTrue(brands.get().isFinishing());
        // Destroys every controller so that no activity from this test stays alive into the next.
        for (ActivityController<?> c : new ActivityController<?>[]{models, series, brands, form}) {
            c.destroy();
        }
    }

    @Test
    public void aQuestionAskedFromTheBottomBarWithPhotosGoesToTheChosenTechnicianAndTheSuccessPageOpensIt() throws IOException {
        Map<String, String> car = new HashMap<>();
        car.put("carModelId", "30101");
        car.put("carPlate", "京A30101");
        // Gives the user a car on the server so the main screen has a default car to hand to the
        // form.
        server.module(CarsApi.class).submit(PHONE, car);
        // selectid is static and survives between tests, so it is set back to 0 before
        // MainActivity starts.
        MainActivity.selectid = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.defaultCar != null);
        // bootomBar is static on MainActivity, so it is reached through the class and not through
        // the instance.
        MainActivity.bootomBar.diagnoseLayout.performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(CarDiagnoseActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("30101", ((DefaultCar) start.getSerializableExtra("DefaultCar")).getCarModelId());
        ActivityController<CarDiagnoseActivity> form = Robolectric.buildActivity(CarDiagnoseActivity.class, start).setup();
        Activity activity = form.get();
        ((EditText) activity.findViewById(R.id.diagnose_edit)).setText("冷车启动时发动机有明显的异响");

        GridView photos = (GridView) activity.findViewById(R.id.photo_grid);
        // Cell 0 of the photo grid opens the album, which is told to allow three pictures in all.
        photos.getChildAt(0).findViewById(R.id.diagnose_item_iv).performClick();
        Intent toAlbum = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(3, toAlbum.getIntExtra("pictureTotalCount", 0));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo("a.png"));
        chosen.add(photo("b.png"));
        // Delivers the album's result by hand with two photo paths, after which the grid shows
        // three cells.
        shadowOf(activity).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imagePaths", chosen));
        assertEquals(3, photos.getAdapter().getCount());

        activity.findViewById(R.id.diagnose_commit).performClick();
        // Submitting opens the technician list for a result and passes it the model id of the
        // default car.
        Intent toTechnicians = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("30101", toTechnicians.getStringExtra("CarModelId"));

        SelectTechnicianActivity technicians = Robolectric.buildActivity(SelectTechnicianActivity.class, toTechnicians).setup().get();
        final ListView list = (ListView) technicians.findViewById(R.id.select_tech_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());  // 大众的技师和通用的技师
        // Ticks the technician in row 1; the server later records mechanic 13 for the question.
        list.getChildAt(1).findViewById(R.id.jishi_select_bx).performClick();
        technicians.findViewById(R.id.select_tech_commit).performClick();

        final DiagnosisApi diagnosis = server.module(DiagnosisApi.class);
        // The question is posted asynchronously, so the test polls the server until exactly one
        // question exists for PHONE.
        waitFor(() -> diagnosis.questionsOf(PHONE).size() == 1);
        JsonObject question = diagnosis.questionsOf(PHONE).get(0);
        assertEquals("13", question.get("mechanic_id").getAsString());
        assertEquals("30101", question.get("model_id").getAsString());
        assertEquals("冷车启动时发动机有明显的异响", question.get("content").getAsString());
        List<String> images = new ArrayList<>();
        // The photos travel as the images of the first chat message, and each image carries a url.
        for (JsonElement e : question.getAsJsonArray("chat_msgs").get(0).getAsJsonObject().getAsJsonArray("images")) {
            images.add(e.getAsJsonObject().get("url").getAsString());
        }
        assertEquals(2, images.size());
        // A url under the server's /upload/ path shows that the photo was uploaded to the server
        // before the question was sent.
        assertTrue(images.get(0).startsWith(server.address() + "/upload/"));

        // After posting, the technician list finishes with RESULT_OK and opens the success page.
        waitFor(technicians::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(technicians).getResultCode());
        Intent toSuccess = shadowOf(technicians).getNextStartedActivity();
        Activity success = Robolectric.buildActivity(CommitSucceedActivity.class, toSuccess).setup().get();
        assertEquals("张伟", ((TextView) success.findViewById(R.id.jishi_name)).getText().toString());
        success.findViewById(R.id.commit_ques_detail).performClick();
        Intent toDetail = shadowOf(success).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // The success page's detail link opens the question by the id the server assigned to it.
        assertEquals(question.get("diagnosis_id").getAsString(), toDetail.getStringExtra("diagnosisId"));
        form.destroy();
    }

    @Test
    public void aDescriptionShorterThanTenCharactersIsRefused() {
        // Three characters fall short of the ten-character minimum, so submitting shows a toast
        // and starts nothing.
        ActivityController<CarDiagnoseActivity> form = Robolectric.buildActivity(CarDiagnoseActivity.class).setup();
        ((EditText) form.get().findViewById(R.id.diagnose_edit)).setText("有异响");

        form.get().findViewById(R.id.diagnose_commit).performClick();

        assertEquals("请至少输入10个字！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form.get()).getNextStartedActivity());
        form.destroy();
    }
}
