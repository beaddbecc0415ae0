/*
 * Presses the calculate button on InsurCalcActivity with no premium entered and expects the toast
 * that refuses an empty premium. It needs no server setup or login.
 */
package cn.com.do1.freeride.Insurance;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.do1.freeride.R;

@RunWith(RobolectricTestRunner.class)
public class InsurCalcActivityTest {

    @Test
    public void theNativeCalculatorRefusesAnEmptyPremium() {
        InsurCalcActivity activity = Robolectric.buildActivity(InsurCalcActivity.class).setup().get();
        activity.findViewById(R.id.begin_calc).performClick();
        assertEquals("本年度已缴纳保费不能为空", ShadowToast.getTextOfLatestToast());
    }
}
