/*
 * Tests that the application sends this device's push registration id to the server on start, and
 * that nothing is sent when no registration id is stored. The server is reset only once, before
 * the class. The second test therefore compares call counts before and after, rather than
 * expecting an empty log.
 */
package cn.com.do1.freeride.overall;

import static cn.com.do1.freeride.TestSupport.settle;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.umeng.message.PushAgent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CoreApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SXApplicationTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.shared();
        server.reset();
    }

    @Test
    public void startingTheAppUploadsThisDevicesPushToken() {
        // The Robolectric application is SXApplication, and its startup is what sends the token.
        SXApplication app = (SXApplication) RuntimeEnvironment.getApplication();
        final String token = PushAgent.getInstance(app).getRegistrationId();
        assertFalse(token.isEmpty());
        // deviceTokens maps each uploaded token to its platform, so "android" confirms both the
        // token and the platform field.
        waitFor(() -> "android".equals(server.module(CoreApi.class).deviceTokens.get(token)));
    }

    @Test
    public void withoutRegistrationIdNothingIsSent() {
        SXApplication app = (SXApplication) RuntimeEnvironment.getApplication();
        final String token = PushAgent.getInstance(app).getRegistrationId();
        // Waits for the startup upload first, so it cannot arrive late and be counted as a new
        // call.
        waitFor(() -> server.module(CoreApi.class).deviceTokens.containsKey(token));
        int sent = server.calls("/user/v1/umeng").size();

        // Clearing the push preference file is how this test removes the registration id; commit
        // writes it synchronously before the upload is retried.
        app.getSharedPreferences("umeng_push", 0).edit().clear().commit();
        app.upLoadDeviceToken();
        settle();

        assertEquals(sent, server.calls("/user/v1/umeng").size());
    }
}
