package cn.com.do1.freeride.cardiagnose;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.com.do1.freeride.R;
import standin.DiagnosisApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DiagnoseQuestionListActivityTest {
    private static final String PHONE = "13800000022";
    private static StandInServer server;

    @BeforeClass
    public static void s() {
        // There is a single test, so resetting once for the whole class is enough.
        server = StandInServer.shared();
        server.reset();
    }

    /**
     * Reads a text view from a laid-out row, so the rows must already exist, which the wait below
     * ensures.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void theUsersQuestionsShowTheTimeLeftOf24HoursAndFinishedOnesAreMarked() {
        logIn(PHONE);
        DiagnosisApi diagnosis = server.module(DiagnosisApi.class);
        String old = diagnosis.ask(PHONE, "11", null, "刹车时方向盘抖动，踩得越重越明显", "");
        // Moves the first question 25 hours into the past, beyond the 24-hour window.
        diagnosis.backdate(old, 25 * 60 * 60 * 1000L);
        String fresh = diagnosis.ask(PHONE, "13", "30101", "冷车启动时发动机有明显的异响", "");
        // A question asked by another phone number; the list must still show only two rows.
        diagnosis.ask("13800000099", "13", null, "别人的问题不在这里显示出来", "");

        ActivityController<DiagnoseQuestionListActivity> controller = Robolectric.buildActivity(DiagnoseQuestionListActivity.class).setup();
        final ListView list = (ListView) controller.get().findViewById(R.id.question_listview);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);

        assertEquals("冷车启动时发动机有明显的异响", text(list, 0, R.id.item_question_des));
        // A question asked moments ago has just under 24 hours left, so it reads 23 hours 59
        // minutes; the actual text serves as the failure message.
        assertTrue(text(list, 0, R.id.end_time), text(list, 0, R.id.end_time).startsWith("距结束23小时59分"));
        assertEquals("刹车时方向盘抖动，踩得越重越明显", text(list, 1, R.id.item_question_des));
        assertEquals("已结束", text(list, 1, R.id.end_time));

        // The ended question opens with isChatFinish true and the open one with false.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent finished = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(old, finished.getStringExtra("diagnosisId"));
        assertTrue(finished.getBooleanExtra("isChatFinish", false));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(fresh, open.getStringExtra("diagnosisId"));
        assertFalse(open.getBooleanExtra("isChatFinish", false));
        controller.destroy();
    }
}
