/*
 * Drives ShareActivity under Robolectric with one fixed set of share extras and checks what
 * reaches ShareAction. The hook ShareAction.answerSharedForTest decides whether a share reports
 * success. It is switched on inside a test and always switched back off after each one, so the
 * untouched default is the cancelled outcome. Clicks post their outcome to the main looper, which
 * is idled before toasts, finishing or the recorded share are read.
 */
package cn.com.do1.freeride.ActivityPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.do1.freeride.R;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @After
    public void reset() {
        // Runs after every test so a success answer cannot leak into a later test that relies on
        // the cancelled default.
        ShareAction.answerSharedForTest(false);
    }

    private ShareActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("AppIconUrl", "http://127.0.0.1/images/articles/article-101.png")
                .putExtra("AppSummary", "空调滤芯一般每一万公里或一年更换一次。")
                .putExtra("AppSlogan", "夏季用车：空调滤芯多久换一次")
                .putExtra("AppShareUrl", "http://127.0.0.1/h5/article2/html/detail.html?id=101");
        // setup() takes the activity through create, start and resume, so its share buttons exist
        // and accept clicks when this returns.
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void aShareGoesToThePickedPlatformWithTheLinkAndCloses() {
        // Set before the click, because the answer is read when the share actually runs.
        ShareAction.answerSharedForTest(true);
        ShareActivity activity = open();
        activity.findViewById(R.id.share_circle).performClick();
        // The share callback and its toast are posted to the main looper; without idling, the
        // toast and finishing checks would still see the state from before the click.
        shadowOf(Looper.getMainLooper()).idle();

        ShareAction share = ShareAction.lastShareForTest();
        // The button clicked picks the platform, and the web object carries AppShareUrl as its
        // URL, AppSlogan as its title and AppSummary as its description.
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getPlatform());
        assertEquals("http://127.0.0.1/h5/article2/html/detail.html?id=101", share.getWeb().getUrl());
        assertEquals("夏季用车：空调滤芯多久换一次", share.getWeb().getTitle());
        assertEquals("空调滤芯一般每一万公里或一年更换一次。", share.getWeb().getDescription());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCancelledShareIsReportedAndTheScreenStays() {
        ShareActivity activity = open();
        // No answer has been set, so this share takes the cancelled path.
        activity.findViewById(R.id.share_weixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        // A cancelled share leaves the screen open; only the explicit cancel button closes it,
        // which the next two lines check.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.share_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
