/*
 * Shows the coupon usage-explanation layout under a title bar; it holds no state and loads
 * nothing.
 */
package cn.com.do1.freeride.Quan;

import android.os.Bundle;
import android.view.View;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.view.TitleBar;

public class ExplainActivity extends BaseActivity {

    private TitleBar tb_quansm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        tb_quansm= (TitleBar) findViewById(R.id.tb_quansm);
        tb_quansm.setTitleText(this, "优惠券使用说明");
        // Finishing pops this screen, so the coupon screen that opened it is visible again.
        tb_quansm.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExplainActivity.this.finish();
            }
        });
    }
}
