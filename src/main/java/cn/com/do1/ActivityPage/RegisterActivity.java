/*
 * Shows the registration screen. onCreate inflates the layout, keeps the activity as its context
 * and then calls initUI. initUI looks up the title bar, sets its text and background, makes its
 * left back icon close the screen, and finds the submit button.
 */
package cn.com.do1.ActivityPage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.do1.R;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.view.TitleBar;

public class RegisterActivity extends BaseActivity {

    private Context context;
    private TitleBar registerTitle;
    private EditText userNameEdit, phoneedittext, submitpasswardedittext, submitpasswardedittex2;
    private Button btnSubmit;

    private String userCookie = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // context must be set before initUI runs, because setLeftImageview is handed context
        // rather than this.
        context = this;

        initUI();
    }

    public void initUI() {
        registerTitle = (TitleBar) findViewById(R.id.registerTitle);
        registerTitle.setTitleText(this, "注册");
        registerTitle.setTitleBackground(this);
        registerTitle.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // initUI only looks the button up; its click listener is attached in uiClick.
        btnSubmit = (Button) findViewById(R.id.btnRegistersubmit);
    }

    public void uiClick() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void Register() {

    }
}
