/*
 * Shows the maintenance-manual screen: onCreate inflates its layout, keeps the launching intent's
 * extras in bundle, then initUi sets the title bar text and background and adds a back icon that
 * finishes the activity.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.view.TitleBar;

//保养手册
public class MaintenanceManualActivity extends BaseActivity{

    private TitleBar titleBar;
    private Context context;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_manual_layout);
        context = this;
        // Intent.getExtras returns null when the launching intent has no extras, so bundle may be
        // null.
        bundle = getIntent().getExtras();
        initUi();
    }

    private void initUi() {
        titleBar = (TitleBar)findViewById(R.id.MaintenanceManualTitle);
        titleBar.setTitleText(this,"保养手册");
        titleBar.setTitleBackground(this);
        titleBar.setLeftImageview(context,R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
