/*
 * Checks the main screen's content tab. Each test sets the static article index, builds the
 * activity and clicks the bottom bar's content entry, then reads the tab's labels, the web view's
 * last URL and the indicators under the labels. The shared server is fetched once per class.
 * Before each test the server is reset, and so is the static tab state, because those statics
 * outlive any single activity.
 */
package cn.com.do1.freeride.Fragment;

import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.MainActivity;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ContentFragmentTest {
    private static StandInServer server;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void fresh() {
        server.reset();
        // Both fields are static on MainActivity. A value left by an earlier test would otherwise
        // change which tab and which article page the next activity starts with.
        MainActivity.selectid = 0;
        MainActivity.contentIndex = "index=0";
    }

    private View openContentTab(MainActivity activity) {
        MainActivity.bootomBar.ContentLayout.performClick();
        // Idling the main looper runs the work the click left pending, so the fragment at index 2
        // has a view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getmFragments()[2].getView();
    }

    private static String title(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds the article page URL the tab should load. For example, index 2 gives the server
     * address followed by /h5/article2/html/home.html?index=2.
     */
    private String page(int index) {
        return server.address() + "/h5/article2/html/home.html?index=" + index;
    }

    @Test
    public void theTabShowsTheServersFourLabelsOverTheArticlePageOfTheChosenLabel() {
        // Set before the activity is built, so the tab opens on the third label (index 2) rather
        // than the first.
        MainActivity.contentIndex = "index=2";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = openContentTab(activity);
        // The labels arrive from the server asynchronously. Waiting for the fourth gives them time
        // to arrive before the other three are checked.
        waitFor(() -> "保险".equals(title(root, R.id.title4)));

        assertEquals("热门", title(root, R.id.title1));
        assertEquals("用车", title(root, R.id.title2));
        assertEquals("保养", title(root, R.id.title3));
        WebView web = (WebView) root.findViewById(R.id.ContentFragmentWebView);
        assertEquals(page(2), shadowOf(web).getLastLoadedUrl());
        // Only the indicator under the chosen label shows: index 2 shows tv3, and tv1 for the
        // default label stays hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv3).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv1).getVisibility());

        // Clicking the fourth label moves both the loaded page (to index 3) and the visible
        // indicator (to tv4, hiding tv3).
        root.findViewById(R.id.title4).performClick();
        assertEquals(page(3), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv4).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv3).getVisibility());
    }
}
