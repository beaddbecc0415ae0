package cn.com.do1.freeride;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The app's start in its host, Robolectric, against the server stand-in (README: "Start").
 * Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @BeforeClass
    public static void startServer() {
        StandInServer.shared();
    }

    @Test
    public void start() {
        System.out.println("started: " + RuntimeEnvironment.getApplication().getClass().getName());
        TestSupport.waitFor(() -> !StandInServer.shared().received.isEmpty());
        synchronized (StandInServer.shared().received) {
            for (StandInServer.Call call : StandInServer.shared().received) {
                System.out.println("the server received: " + call.method + " " + call.path + " " + call.params);
            }
        }
    }
}
