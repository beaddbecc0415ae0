/*
 * Starts the shared server first, finds the launcher activity through the package manager, and
 * builds it with the MAIN intent. It then waits until the server has recorded more than three
 * calls and settles the answers. Finally it prints the recorded calls while holding the list's
 * lock, then walks the visible view tree and prints each non-empty text.
 */
package cn.com.do1.freeride;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

/**
 * The app's start in its host, Robolectric, against the server stand-in (README: "Start"): it
 * launches the activity that the manifest marks MAIN/LAUNCHER and prints what that screen shows.
 * Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @BeforeClass
    public static void startServer() {
        // Gets the shared server before any activity starts, so the first requests have somewhere
        // to go; the result is not kept.
        StandInServer.shared();
    }

    @Test
    public void start() throws Exception {
        System.out.println("started: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first match is used. If nothing matches, get(0) throws IndexOutOfBoundsException.
        String name = launchers.get(0).activityInfo.name;
        System.out.println("launcher: " + name);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        // More than three calls means the start screen's first requests have reached the server;
        // settle() then lets their answers run.
        TestSupport.waitFor(() -> StandInServer.shared().received.size() > 3);
        TestSupport.settle();
        // Holds the list's monitor while iterating, since calls may still arrive from other
        // threads.
        synchronized (StandInServer.shared().received) {
            for (StandInServer.Call call : StandInServer.shared().received) {
                System.out.println("the server received: " + call.method + " " + call.path + " " + call.params);
            }
        }
        System.out.println("the screen shows:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts are TextViews too, so their text is printed; empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
