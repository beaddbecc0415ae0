/*
 * Shows a static service explanation page whose title bar has a back button that closes the
 * screen.
 */
package cn.com.do1.freeride.queryviolation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.view.TitleBar;

//服务说明
public class ServiceExplainActivity extends Activity{

    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, otherwise Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_service_explain);

        //标题栏
        titleBar = (TitleBar) findViewById(R.id.tb_fwsm);
        titleBar.setTitleText(this,  "服务说明");
        titleBar.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	finish();
            }
        });
    }
}
