/*
 * Helpers shared by the tests. waitFor polls a condition while draining the main looper, and
 * settle gives background requests a fixed window. logIn gets a cookie from StandInServer and
 * stores it under "shunxingkeji"/"userCookie", where the app reads it. All three run on the test
 * thread and advance only the main looper.
 */
package cn.com.do1.freeride;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import standin.StandInServer;

/** Waits for what the app does on Volley's threads to come back to the main looper. */
public class TestSupport {

    public static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds from the call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before each check, so callbacks that background threads have already posted
            // run first. The condition is always checked at least once, and one that holds at once
            // returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The 20 ms sleep gives Volley's threads time to progress between checks.
            pause(20);
        }
    }

    /** Logs this phone in on the server stand-in and stores the cookie where the app keeps it. */
    public static String logIn(String phone) {
        String cookie = StandInServer.shared().loginCookie(phone);
        SharedPreferencesUtil.setString(RuntimeEnvironment.getApplication(), "shunxingkeji", "userCookie", cookie);
        return cookie;
    }

    /** Lets requests that would be sent reach the server, then runs what came back. */
    public static void settle() {
        // Ten rounds of 30 ms, about 300 ms in all, with no condition, for cases where there is
        // nothing specific to wait for.
        for (int i = 0; i < 10; i++) {
            pause(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Turns an interruption into a test failure rather than ignoring it.
            throw new AssertionError(e);
        }
    }
}
