/*
 * Checks that the province abbreviation picker lists 32 cells, and that tapping one finishes the
 * activity and hands back only the abbreviation character under the extra "CityCcronym".
 */
package cn.com.do1.freeride.cars;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.do1.freeride.R;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CarCityCcronymTest {

    @BeforeClass
    public static void s() {
        // Fetches the shared server once for the class, before any activity is built.
        StandInServer.shared();
    }

    @Test
    public void theChosenAbbreviationIsHandedBack() {
        CarCityCcronym activity = Robolectric.buildActivity(CarCityCcronym.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        assertEquals(32, grid.getAdapter().getCount());
        // A cell shows the province together with its abbreviation in brackets, for example
        // "广东(粤)", but the result extra holds only "粤".
        assertEquals("广东(粤)", ((TextView) grid.getChildAt(4).findViewById(R.id.CityCcronym_nameShow)).getText().toString());

        grid.performItemClick(grid.getChildAt(4), 4, 0);

        assertEquals(true, activity.isFinishing());
        // Zero is the value of Activity.RESULT_CANCELED, so a caller that waits for RESULT_OK
        // would miss the choice; callers have to read the extra instead.
        assertEquals(0, shadowOf(activity).getResultCode());
        assertEquals("粤", shadowOf(activity).getResultIntent().getStringExtra("CityCcronym"));
    }
}
