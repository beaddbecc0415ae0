/*
 * Shows a static help screen: a title bar whose back icon finishes the activity, and a text view
 * filled from the help string resource.
 */
package cn.com.do1.freeride.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.view.TitleBar;

/**
 * 常见问题
 */

public class HelpActivity extends BaseActivity {

    private TitleBar titleBar;
    private TextView tv_help;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        titleBar = (TitleBar) findViewById(R.id.tb_help);
        titleBar.setTitleText(this, "常见问题");
        titleBar.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_help = (TextView) findViewById(R.id.tv_help);
        // Resources.getText returns a CharSequence rather than a String, so any styling spans in
        // the help string resource carry over into the TextView.
        tv_help.setText(getResources().getText(R.string.help));

    }
}
