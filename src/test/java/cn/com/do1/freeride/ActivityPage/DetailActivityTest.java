/*
 * Drives DetailActivity under Robolectric against the shared StandInServer. It checks that an
 * article's title, time, body parts and comments render, and that comments and votes reach the
 * server only for a logged-in user. Votes made while logged out are kept in the local person.db
 * instead. Each test starts from a reset server and a fresh ArticlesApi handle, so vote and
 * comment counts begin from the same seeded data. Tests that need a session call logIn before
 * building any activity. Vote tests wait on parseState and the server's counts, then advance the
 * main looper so the delayed refresh reaches the screen.
 */
package cn.com.do1.freeride.ActivityPage;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.SQLite.SqliteHelper;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import standin.ArticlesApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * The one account every logged-in test uses; the vote test reads its per-user vote entry by
     * this number, so it must match what login() passes to logIn.
     */
    private static final String PHONE = "13800000061";
    private static StandInServer server;
    private ArticlesApi articles;

    @BeforeClass
    public static void s() {
        // One server instance serves every test in the class; isolation between tests comes only
        // from the reset in the @Before method.
        server = StandInServer.shared();
    }

    @Before
    public void reset() {
        // Reset comes first and the ArticlesApi module is fetched after it, so each test reads
        // votes and comments from the seeded state rather than one left by an earlier test.
        server.reset();
        articles = server.module(ArticlesApi.class);
    }

    private void login() {
        logIn(PHONE);
    }

    private DetailActivity open(String id) {
        // The article id travels as the "id" string extra, the same extra the home screen puts on
        // the intent in the first test.
        return open(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", id));
    }

    private DetailActivity open(Intent intent) {
        final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // setup() returns before the article arrives; a non-empty title is taken as the sign that
        // the detail response has filled the screen.
        waitFor(() -> text(activity, R.id.artical_title).length() > 0);
        return activity;
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the screen's delayed refresh (200 ms after a vote) run. */
    private static void later() {
        // 300 ms covers the 200 ms delay with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static String comment(DetailActivity activity, int row) {
        ListView comments = (ListView) activity.findViewById(R.id.artical_comments);
        // Passing a null convertView makes the adapter build a fresh row, so any row can be read
        // even if the ListView has not laid it out.
        return ((TextView) comments.getAdapter().getView(row, null, comments).findViewById(R.id.comment)).getText().toString();
    }

    @Test
    public void anArticleShowsItsTextAndCommentsAndALoggedInUserPostsOneButNotAnEmptyOne() {
        login();
        // Set before MainActivity is built, so that it is in place when setup() runs and fragment
        // 0 holds the home recycler read below.
        MainActivity.selectid = 0;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView recommended = (RecyclerView) home.getmFragments()[0].getView().findViewById(R.id.newHome_recycle);
        // Five items is the seeded recommended list; clicking child 0 must start the detail screen
        // for article "101".
        waitFor(() -> recommended.getAdapter().getItemCount() == 5);
        recommended.getChildAt(0).performClick();
        Intent toArticle = shadowOf(home).getNextStartedActivity();
        assertEquals("101", toArticle.getStringExtra("id"));

        final DetailActivity activity = open(toArticle);
        assertEquals("夏季用车：空调滤芯多久换一次", text(activity, R.id.artical_title));
        assertEquals("2017-06-12 09:30", text(activity, R.id.artical_time));
        ListView body = (ListView) activity.findViewById(R.id.artical_contents);
        assertEquals(3, body.getAdapter().getCount());
        TextView part = (TextView) body.getAdapter().getView(1, null, body).findViewById(R.id.articletext);
        assertTrue(part.getText().toString().startsWith("空调滤芯负责过滤"));
        // Row 1 is a text part, so its image view is hidden; row 2 is a picture part.
        assertEquals(View.GONE, body.getAdapter().getView(1, null, body).findViewById(R.id.articleimageurlincontent).getVisibility());
        View picture = body.getAdapter().getView(2, null, body).findViewById(R.id.articleimageurlincontent);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertTrue(picture.getLayoutParams().width > 0);
        // The picture keeps a 640 by 480 ratio: a width of 1080 gives a height of 1080 × 480 / 640
        // = 810.
        assertEquals(picture.getLayoutParams().width * 480 / 640, picture.getLayoutParams().height);
        assertEquals("全部评论 2", text(activity, R.id.artical_allcomment));
        assertEquals("自己换也就五分钟。", comment(activity, 0));

        activity.findViewById(R.id.comment_input).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.input_layout).getVisibility());
        // This click and the one after the text is cleared must send nothing, which the single
        // addArticleComment call asserted below proves.
        activity.findViewById(R.id.inputcomment_button).performClick();
        ((EditText) activity.findViewById(R.id.inputcomment_editText)).setText("");
        activity.findViewById(R.id.inputcomment_button).performClick();
        ((EditText) activity.findViewById(R.id.inputcomment_editText)).setText("写得好");
        activity.findViewById(R.id.inputcomment_button).performClick();

        // Two seeded comments plus the new one give 3.
        waitFor(() -> "全部评论 3".equals(text(activity, R.id.artical_allcomment)));
        assertEquals(1, server.calls("/indexPage/addArticleComment").size());
        // The server appends the new comment after the two seeded ones, at index 2, while the
        // screen lists it first.
        assertEquals("写得好", articles.comments("101").get(2).get("content").getAsString());
        assertEquals("写得好", comment(activity, 0));
    }

    @Test
    public void aLoggedOutUserIsSentToLoginInsteadOfTheCommentInput() {
        DetailActivity activity = open("101");
        activity.findViewById(R.id.comment_input).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.input_layout).getVisibility());
        // The click leaves the input hidden and starts WXuserMessage instead.
        assertEquals(WXuserMessage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInVotesAreCountedByTheServerAndCancelled() {
        login();
        final DetailActivity activity = open("102");
        assertEquals("30", text(activity, R.id.praise_text));

        activity.findViewById(R.id.praise_layout).performClick();
        // votes("102")[0] is the praise count and [1] the bad count. A second praise tap cancels
        // the first, taking 31 back to 30.
        waitFor(() -> activity.parseState == 0 && articles.votes("102")[0] == 31);
        later();
        assertEquals("31", text(activity, R.id.praise_text));

        activity.findViewById(R.id.praise_layout).performClick();
        waitFor(() -> activity.parseState == 0 && articles.votes("102")[0] == 30);
        later();
        assertEquals("30", text(activity, R.id.praise_text));

        activity.findViewById(R.id.bad_layout).performClick();
        waitFor(() -> activity.parseState == 0 && articles.votes("102")[1] == 4);
        later();
        assertEquals("4", text(activity, R.id.bad_text));
        // After praise, cancel and bad, the per-user entry for PHONE holds 2.
        assertEquals(Integer.valueOf(2), articles.votes.get("102").get(PHONE));
    }

    @Test
    public void aVoteAndACommentWithAnExpiredSessionAreRefusedWithTheServersMessage() {
        // No logIn here; only a cookie the server does not accept is stored, so every request is
        // answered with the session-timeout message.
        SharedPreferencesUtil.setString(RuntimeEnvironment.getApplication(), "shunxingkeji", "userCookie", "JSESSIONID=expired; Path=/");
        final DetailActivity activity = open("102");
        activity.findViewById(R.id.praise_layout).performClick();
        waitFor(() -> activity.parseState == 0);
        later();
        assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(30, articles.votes("102")[0]);
        assertEquals("30", text(activity, R.id.praise_text));
        // The refused vote leaves both the server count and the shown count at 30, and the praise
        // layout clickable so it can be tried again.
        assertTrue(activity.findViewById(R.id.praise_layout).isClickable());

        ShadowToast.reset();
        activity.findViewById(R.id.comment_input).performClick();
        final EditText input = (EditText) activity.findViewById(R.id.inputcomment_editText);
        input.setText("写得好");
        activity.findViewById(R.id.inputcomment_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
        // The refused comment stays in the input box rather than being cleared.
        assertEquals("写得好", input.getText().toString());
    }

    @Test
    public void theShareButtonHandsTheArticleAndItsLinkToTheShareScreen() {
        login();
        DetailActivity activity = open("101");
        activity.findViewById(R.id.artical_share_icon).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("夏季用车：空调滤芯多久换一次", share.getStringExtra("AppSlogan"));
        assertEquals("空调滤芯一般每一万公里或一年更换一次，潮湿季节更要勤查。", share.getStringExtra("AppSummary"));
        // Both links are built on server.address(): the image path with its size suffix, and the
        // share page with the article id as its query.
        assertEquals(server.address() + "/images/articles/article-101.png?@640&&360", share.getStringExtra("AppIconUrl"));
        assertEquals(server.address() + "/h5/article2/html/detail.html?id=101", share.getStringExtra("AppShareUrl"));
    }

    @Test
    public void aLoggedOutVoteIsKeptOnTheDeviceAndShownOnReopening() {
        DetailActivity activity = open("102");
        activity.findViewById(R.id.praise_layout).performClick();
        later();
        // Logged out, the shown count rises locally to 31 while the server stays at 30 and no
        // appraise call is made.
        assertEquals("31", text(activity, R.id.praise_text));
        activity.finish();

        DetailActivity again = open("102");
        assertEquals("31", text(again, R.id.praise_text));
        assertEquals(30, articles.votes("102")[0]);
        assertTrue(server.calls("/article/v2/appraise").isEmpty());

        again.findViewById(R.id.praise_layout).performClick();
        later();
        assertEquals("30", text(again, R.id.praise_text));
        // The local store is person.db, version 1; a vote row is looked up by article id.
        SqliteHelper db = new SqliteHelper(again, "person.db", null, 1);
        // Cancelling the stored praise deletes its row, so the lookup returns null.
        assertNull(db.queryPersonById("102"));

        View bad = again.findViewById(R.id.bad_layout);
        bad.performClick();
        later();
        assertEquals("4", text(again, R.id.bad_text));
        // A bad vote is stored with status 2, and a second tap cancels it, taking the count from 4
        // back to 3 and deleting the row.
        assertEquals(2, db.queryPersonById("102").getStatus());
        assertTrue(bad.isClickable());
        bad.performClick();
        later();
        assertEquals("3", text(again, R.id.bad_text));
        assertNull(db.queryPersonById("102"));
        db.close();
    }
}
