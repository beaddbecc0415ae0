/*
 * Feeds typed plate strings through CarNumWatcher and records the message codes it sends to a
 * main-looper Handler. It then checks that AllCapTransformationMethod shows capitals while the
 * stored text stays as typed.
 */
package cn.com.do1.freeride.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarNumWatcherTest {

    @Test
    public void aPlateIsReportedWhileTypedWrongOrRightAndShownInCapitals() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> states = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                states.add(msg.what);
            }
        };
        EditText plate = new EditText(activity);
        plate.setTransformationMethod(new AllCapTransformationMethod());
        plate.addTextChangedListener(new CarNumWatcher(plate, handler, activity));

        // The four inputs are a short start, a six-character plate, a seven-character plate, and a
        // string that begins with a digit.
        for (String text : new String[]{"b1", "b12345", "b1234x6", "1b"}) {
            plate.setText(text);
            // The watcher posts its messages to the handler; idling after each setText delivers
            // them one per input, in order.
            shadowOf(Looper.getMainLooper()).idle();
        }

        // 1 输入中，3 正确（新能源 7 位也正确），2 错误
        assertEquals("[1, 3, 3, 2]", states.toString());
        plate.setText("b12345");
        // Only the displayed form is capitalised; the Editable keeps the lower-case input, as the
        // next line checks.
        assertEquals("B12345", plate.getTransformationMethod().getTransformation(plate.getText(), plate).toString());
        assertEquals("b12345", plate.getText().toString());
    }
}
