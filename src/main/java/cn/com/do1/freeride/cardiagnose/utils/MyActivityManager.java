/*
 * Keeps one process-wide list of activities in registration order, so code without an activity
 * reference can get the most recently added one. The list is created on the first
 * addCurrentActivity call, and removeActivity takes an activity back out.
 */
package cn.com.do1.freeride.cardiagnose.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MyActivityManager {

    private static MyActivityManager myActivityManager;
    private List<Activity> activityList;

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        if (myActivityManager == null) {
            synchronized (MyActivityManager.class) {
                myActivityManager = new MyActivityManager();
            }
        }
        return myActivityManager;
    }

    public void addCurrentActivity(Activity activity) {
        if (activityList == null) {
            activityList = new ArrayList<>();
        }
        activityList.add(activity);
    }

    /**
     * Returns null when nothing was added yet or every added activity was removed.
     */
    public Activity getCurrentActivity() {
        if (activityList != null && activityList.size() > 0)
            return activityList.get(activityList.size() - 1);
        return null;
    }

    public void removeActivity(Activity activity) {
        if (activityList != null)
            activityList.remove(activity);
    }
}
