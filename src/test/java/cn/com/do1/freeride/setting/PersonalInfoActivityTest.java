package cn.com.do1.freeride.setting;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.AccountApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
    /**
     * This is the shared instance, fetched once per class, so the reset() at the start of setUp is
     * what keeps tests apart.
     */
    private static StandInServer server;
    private Application app;
    private JsonObject user;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void setUp() {
        // Reset before logging in, so each test starts from the server's initial state instead of
        // whatever the previous test left.
        server.reset();
        app = RuntimeEnvironment.getApplication();
        logIn("13800000005");
        SharedPreferencesUtil.setString(app, "shunxingkeji", "mobile", "13800000005");
        // The tests treat this object as the live server record: the properties added below are
        // what the screen loads, and the screen's saved edits appear here.
        user = server.userFor("13800000005");
        user.addProperty("petName", "老赵");
        user.addProperty("userName", "赵六");
        // Sex "0" is expected to show as the female radio button, and a click on male is expected
        // to save "1".
        user.addProperty("sex", "0");
    }

    /**
     * The cast assumes the id names a TextView or a subclass such as EditText.
     */
    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServersProfile() {
        Activity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // The nickname is the signal that the profile has arrived; the remaining fields are
        // checked right after, without waiting.
        waitFor(() -> "老赵".equals(text(activity, R.id.tv_nick_name)));

        assertEquals("赵六", text(activity, R.id.tv_fullname));
        assertTrue(((RadioButton) activity.findViewById(R.id.radioFemale)).isChecked());
        assertEquals("13800000005", text(activity, R.id.tv_user_tel));
    }

    @Test
    public void editedNicknameNameAndSexAreSavedOnTheServer() {
        Activity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        waitFor(() -> "老赵".equals(text(activity, R.id.tv_nick_name)));

        // Focus, edit, then click the parent layout to move focus away; the wait below expects
        // that sequence to send the new nickname to the server.
        EditText nick = (EditText) activity.findViewById(R.id.tv_nick_name);
        nick.requestFocus();
        nick.setText("赵哥");
        activity.findViewById(R.id.parent).performClick();
        waitFor(() -> "赵哥".equals(user.get("petName").getAsString()));

        EditText name = (EditText) activity.findViewById(R.id.tv_fullname);
        name.requestFocus();
        name.setText("赵小六");
        activity.findViewById(R.id.parent).performClick();
        waitFor(() -> "赵小六".equals(user.get("userName").getAsString()));

        // The sex change needs no focus step: the click alone is expected to save "1".
        activity.findViewById(R.id.radioMale).performClick();
        waitFor(() -> "1".equals(user.get("sex").getAsString()));
    }

    @Test
    public void aPickedAvatarIsUploadedAndShown() throws Exception {
        // The crop answer below is an empty Intent, so the screen must find the picked image
        // somewhere else; an 8x8 PNG is written under this file name before the activity starts.
        File picked = new File(Environment.getExternalStorageDirectory(), "tmp_icon.png");
        picked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();

        activity.findViewById(R.id.civ_head_photo).performClick();
        activity.findViewById(R.id.tv_choose_from_album).performClick();
        // The album choice must start a GET_CONTENT pick; its result is fed back with the file's
        // URI, which should in turn start a crop request.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.GET_CONTENT", gallery.getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // An empty OK result stands for the finished crop, and the upload starts from here.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // the screen shows the new avatar 200 ms after the upload's answer
        waitFor(() -> {
            // Each poll moves the main looper 250 ms ahead, past the 200 ms display delay, so the
            // delayed update has run before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // Done when the server's userPic equals the headimgurl the app stored, which ties the
            // upload to the local record.
            return user.has("userPic")
                    && user.get("userPic").getAsString().equals(SharedPreferencesUtil.getString(app, "shunxingkeji", "headimgurl", ""));
        });
        // Exactly one image reached the account module, so the pick-and-crop path uploads only
        // once.
        assertEquals(1, server.module(AccountApi.class).images.size());
    }
}
