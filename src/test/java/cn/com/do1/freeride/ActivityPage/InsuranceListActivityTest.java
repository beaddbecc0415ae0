/*
 * Opens the insurer list, waits for the three entries loaded from the shared server, checks the
 * second row's name and phone, and checks that tapping that row starts an ACTION_CALL intent for
 * its number.
 */
package cn.com.do1.freeride.ActivityPage;

import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.do1.freeride.R;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InsuranceListActivityTest {

    @BeforeClass
    public static void s() {
        // Resets the shared server once for this class.
        StandInServer.shared().reset();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void openedFromHomeItListsTheServersInsurersWithTheirPhonesAndATapDials() {
        InsuranceListActivity activity = Robolectric.buildActivity(InsuranceListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.insurance_list);
        // The list fills asynchronously, so the test waits until the adapter holds three insurers.
        waitFor(() -> list.getAdapter().getCount() == 3);

        // Builds the second row through getView with no recycled view.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("人保财险", text(second, R.id.tv_insurance_name));
        assertEquals("95518", text(second, R.id.tv_insurance_phone));

        list.performItemClick(second, 1, 1);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dial intent carries the row's phone as a tel: URI.
        assertEquals("tel:95518", call.getDataString());
    }
}
