/*
 * Shows a static sample picture screen without a title bar.
 */
package cn.com.do1.freeride.queryviolation;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import cn.com.do1.freeride.R;

/**
 * 行驶证拍照示例图
 */
public class DrivingLicenseDemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; Android throws if the window
        // content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_driving_license_demo);
    }
}
