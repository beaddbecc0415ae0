/*
 * Drives PickerView with synthetic touch drags on a laid-out 200x500 view holding three years, and
 * records each onSelect callback and the selected index. The drags check three things: moving up
 * one row selects the next item, overshooting past the last item holds at the end, and dragging
 * down from the first item after setSelected(0) holds at the start.
 */
package cn.com.do1.freeride.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerViewTest {

    /**
     * Sends down, a midpoint move, the end move and up, 50 ms apart on one gesture time base, so
     * the view sees one continuous drag in which only y changes.
     */
    private static void drag(PickerView picker, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void draggingUpOneRowReportsTheNextItemAndTheEndsHold() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PickerView picker = new PickerView(activity);
        picker.setData(Arrays.asList("2015", "2016", "2017"));
        picker.layout(0, 0, 200, 500); // 五行，每行 100px
        final List<String> chosen = new ArrayList<>();
        picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                chosen.add(text);
            }
        });

        // A 120 px upward drag against 100 px rows moves one row, to index 1 (2016).
        drag(picker, 300, 180);
        assertEquals(1, picker.getsetSelected());
        // 300 px up from 2016 would pass the end, so both drags stop on 2017 and each one still
        // reports it.
        drag(picker, 300, 0);
        drag(picker, 300, 0);
        // This reset to the first item fires no callback, as the four entries in chosen show.
        picker.setSelected(0);
        // 300 px down from the first item holds at 2015 and reports it.
        drag(picker, 100, 400);

        assertEquals("[2016, 2017, 2017, 2015]", chosen.toString());
        assertEquals(0, picker.getsetSelected());
    }
}
