/*
 * Shows a fixed page explaining the free service. The title bar's text and background are set
 * here, and its back arrow finishes the activity.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.os.Bundle;
import android.view.View;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.view.TitleBar;

/**
 * 类所完成的功能描述 ：保养方案中“免费”服务的说明页
 */
public class FreeMessageActivity extends BaseActivity {
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_message);
        titleBar = (TitleBar) findViewById(R.id.tb_free_message);
        titleBar.setTitleText(this, "免费服务说明");
        titleBar.setTitleBackground(this);
        // The back arrow only closes this screen; nothing is returned to the caller.
        titleBar.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
