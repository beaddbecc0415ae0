package cn.com.do1.freeride.overall;

import static cn.com.do1.freeride.TestSupport.settle;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.do1.freeride.R;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
        server.reset();
    }

    @Test
    public void explore() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        settle();
        synchronized (server.received) {
            for (StandInServer.Call c : server.received) System.out.println("CALL " + c.method + " " + c.path + " " + c.params);
        }
        server.received.clear();
        MainActivity.bootomBar.ShopLayout.performClick();
        settle(); settle();
        synchronized (server.received) {
            for (StandInServer.Call c : server.received) System.out.println("CALL " + c.method + " " + c.path + " " + c.params);
        }
        dump(activity.getmFragments()[1].getView(), "");
        server.received.clear();
        MainActivity.bootomBar.ContentLayout.performClick();
        settle(); settle();
        synchronized (server.received) {
            for (StandInServer.Call c : server.received) System.out.println("CALL " + c.method + " " + c.path + " " + c.params);
        }
        dump(activity.getmFragments()[2].getView(), "");
        server.received.clear();
        MainActivity.bootomBar.MyLayout.performClick();
        settle(); settle();
        synchronized (server.received) {
            for (StandInServer.Call c : server.received) System.out.println("CALL " + c.method + " " + c.path + " " + c.params);
        }
        dump(activity.getmFragments()[3].getView(), "");
    }

    static void dump(View v, String indent) {
        String s = indent + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "") + (v.getVisibility() != View.VISIBLE ? " [hidden]" : "");
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        System.out.println(s);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
