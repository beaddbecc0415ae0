/*
 * Registers each screen with ActivityCollector on creation and removes it on destruction, so the
 * collector holds only live activities; subclasses must call super in both methods for this to
 * happen.
 */
package cn.com.do1.freeride.overall;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.com.do1.freeride.ActivityCollector;

/**
 * Base of the app's screens: each one is kept in ActivityCollector while it lives.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
