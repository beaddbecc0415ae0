/*
 * Static screen titled for a refund request, holding a title bar with a back arrow and a finish
 * button.
 */
package cn.com.do1.freeride.orders;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.view.TitleBar;

public class RefundSuccessActivity extends Activity {

    private TitleBar tb;
    private Button bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_success);
        tb = (TitleBar) findViewById(R.id.tb_refund_success);
        tb.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tb.setTitleText(this, "申请退款");

        // This button and the title bar's back arrow both only call finish, so either returns to
        // the previous screen with no result set.
        bt = (Button) findViewById(R.id.bt_finish);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
