package cn.com.do1.freeride.cardiagnose;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.UmenPush.MyPushIntentService;
import cn.com.do1.freeride.cardiagnose.model.CarInfoEvent;
import cn.com.do1.freeride.cardiagnose.view.AddCarTypeDialog;
import standin.CarsApi;
import standin.DiagnosisApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionDetailActivityTest {
    private static final String PHONE = "13800000023";
    private static StandInServer server;
    private DiagnosisApi diagnosis;
    private Application app;
    /**
     * Diagnosis id of the question asked in login(); it is passed to the screen and used for every
     * server lookup.
     */
    private String id;
    private ActivityController<QuestionDetailActivity> controller;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void login() {
        server.reset();
        app = RuntimeEnvironment.getApplication();
        logIn(PHONE);
        diagnosis = server.module(DiagnosisApi.class);
        // No car model is given here; the car-model test fills one in later.
        id = diagnosis.ask(PHONE, "13", null, "冷车启动时发动机有明显的异响", "");
    }

    private QuestionDetailActivity open() {
        controller = Robolectric.buildActivity(QuestionDetailActivity.class,
                new Intent(app, QuestionDetailActivity.class).putExtra("diagnosisId", id)).setup();
        final ListView chat = chat();
        waitFor(() -> chat.getAdapter() != null);
        return controller.get();
    }

    private ListView chat() {
        return (ListView) controller.get().findViewById(R.id.detail_chat_list);
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    private JsonArray messages() {
        return diagnosis.question(id).getAsJsonArray("chat_msgs");
    }

    /**
     * Starts the push service once with the JSON text as its body extra, in the way a delivered
     * notification would start it.
     */
    private void push(JsonObject body) {
        Robolectric.buildService(MyPushIntentService.class, new Intent().putExtra("body", body.toString()))
                .create().startCommand(0, 1);
    }

    @Test
    public void theTechnicianTheNoticeAndTheCountAreShownATextIsSentAndAPushedReplyAppears() {
        open();
        assertEquals("张伟", text(R.id.detail_jishi_name));
        assertEquals("北京恒信大众4S店", text(R.id.detail_jishi_des));
        assertTrue(text(R.id.detail_notice).startsWith("技师会在24小时内回复"));
        assertEquals("最多可对话3次，已对话0次", text(R.id.detail_title_chatnum));
        // At first the chat holds only the question itself.
        assertEquals(1, chat().getAdapter().getCount());

        ((EditText) controller.get().findViewById(R.id.detail_input_edit)).setText("热车以后就没有声音了");
        // With text typed, this button sends it, and the server stores it as the second message.
        controller.get().findViewById(R.id.detail_send_img).performClick();
        waitFor(() -> chat().getAdapter().getCount() == 2);
        assertEquals("热车以后就没有声音了", messages().get(1).getAsJsonObject().get("msg").getAsString());

        // The technician's reply counts as one of the three chats and adds a third row.
        push(diagnosis.reply(id, "可能是正时皮带老化，建议到店检查"));
        waitFor(() -> chat().getAdapter().getCount() == 3);
        assertEquals("最多可对话3次，已对话1次", text(R.id.detail_title_chatnum));
        assertEquals(1, ((com.google.gson.JsonObject) messages().get(2)).get("type").getAsInt());
        controller.destroy();
    }

    @Test
    public void aPictureFromTheAlbumIsUploadedAndSent() throws IOException {
        QuestionDetailActivity activity = open();
        // With the input empty, the same button opens the album instead, and the album allows one
        // picture.
        activity.findViewById(R.id.detail_send_img).performClick();
        Intent toAlbum = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AlbumActivity.class.getName(), toAlbum.getComponent().getClassName());
        assertEquals(1, toAlbum.getIntExtra("pictureTotalCount", 0));
        File photo = new File(app.getCacheDir(), "dash.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(CarsApi.png(0x993333, 8, 8));
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());

        shadowOf(activity).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imagePaths", paths));

        // Waits on both the server and the list, because the upload, the send and the refresh all
        // happen after the result arrives.
        waitFor(() -> messages().size() == 2 && chat().getAdapter().getCount() == 2);
        JsonArray images = messages().get(1).getAsJsonObject().getAsJsonArray("images");
        assertEquals(1, images.size());
        assertTrue(images.get(0).getAsJsonObject().get("url").getAsString().startsWith(server.address() + "/upload/"));
        controller.destroy();
    }

    @Test
    public void aFullyAnsweredQuestionIsRatedOnTheServer() {
        // Three replies use up the chat limit before the screen opens.
        for (int i = 0; i < 3; i++) {
            diagnosis.reply(id, "第" + (i + 1) + "次解答");
        }
        QuestionDetailActivity activity = open();
        assertEquals("问题已达对话上限3次", text(R.id.detail_title_chatnum));
        // At the limit the input row is hidden and the rating row is shown in its place.
        assertEquals(View.GONE, activity.findViewById(R.id.detail_send_ly).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_evaluation_ly).getVisibility());

        activity.findViewById(R.id.detail_evaluation_good).performClick();

        // A good rating is recorded on the server as rate_status 1.
        waitFor(() -> diagnosis.question(id).get("rate_status").getAsInt() == 1);
        controller.destroy();
    }

    @Test
    public void theTechnicianAsksForTheCarModelAndTheChosenOneIsAdded() {
        open();
        // The server's request for the car model, delivered as a push, opens the add-car-model
        // dialog.
        push(diagnosis.askCarModel(id));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddCarTypeDialog && ShadowDialog.getLatestDialog().isShowing());
        AddCarTypeDialog dialog = (AddCarTypeDialog) ShadowDialog.getLatestDialog();

        // 选车型页（品牌、车系、车款）选好后发出的事件
        EventBus.getDefault().post(new CarInfoEvent("迈腾 2017款 330TSI DSG 领先型", "302", "30201"));
        assertEquals("迈腾 2017款 330TSI DSG 领先型", ((TextView) dialog.findViewById(R.id.add_car_text)).getText().toString());
        // Confirming sends the chosen model id, which the server then stores on the question.
        dialog.findViewById(R.id.add_car_sure).performClick();

        waitFor(() -> "30201".equals(diagnosis.question(id).get("model_id").getAsString()));
        controller.destroy();
    }

    @Test
    public void theTechnicianIsUrgedTwoMinutesAfterTheUsersLastMessage() {
        // Pushes the question 3 minutes into the past, beyond the two-minute wait, so the urge
        // link shows on the user's message.
        diagnosis.backdate(id, 3 * 60 * 1000L);
        open();
        TextView urge = (TextView) chat().getChildAt(0).findViewById(R.id.user_chat_cui);
        assertEquals("催他", urge.getText().toString());

        urge.performClick();

        // The server marks the question as urged, and the link changes to its done text.
        waitFor(() -> diagnosis.question(id).get("urged").getAsInt() == 1);
        waitFor(() -> "已催".equals(urge.getText().toString()));
        controller.destroy();
    }
}
