/*
 * Collects a user's name, nickname, sex, age, email and address from a form, checks that each text
 * field is filled, and stores the values under fixed keys in intentmap. postData sends that same
 * map as a POST request with the saved login cookie. It reports the server's returnMsg or a
 * network error through MyDialog. onCreate must run initUI before uiClick, because the listeners
 * are attached to views that initUI looks up. The sex choice is kept in sexTag between radio
 * changes and is read only when the form is submitted.
 */
package cn.com.do1.ActivityPage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.com.do1.R;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.Volley.VolleyUtil;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.view.TitleBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ChangeUserInfoActivity extends BaseActivity
{


    private EditText changeUserNameEdit, ageeditText, emaileditText, addresseditText,petNameEdit;
    private Button BtnchangeUserInfoOK;
    private RadioGroup sexRadioGroup;
    private TitleBar changeUserInfoTitle;
    private Context context;
    /**
     * Sent as the "sex" value: 0 for the man button and 1 for any other checked button. It stays 0
     * if the user never touches the group.
     */
    private int sexTag=0;
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    /**
     * Request parameters shared by the OK button and postData. As a LinkedHashMap it keeps keys in
     * insertion order, and repeated submits overwrite the same six keys rather than adding new
     * ones.
     */
    LinkedHashMap<String, String> intentmap =new LinkedHashMap<>();
    private String  userCookie="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeuserinfo_layout);
        // Kept so the anonymous listeners below can show toasts and dialogs without naming the
        // outer activity.
        context =this;
        initUI();
        uiClick();
    }

    private void initUI()
    {
        changeUserInfoTitle = (TitleBar) findViewById(R.id.changeUserInfoTitle);
        changeUserInfoTitle.setTitleText(this, "修改个人信息");
        changeUserInfoTitle.setTitleBackground(this);
        changeUserInfoTitle.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        sexRadioGroup = (RadioGroup)findViewById(R.id.sexradiogroup);
        changeUserNameEdit = (EditText)findViewById(R.id.changeUserInfo_usernameEdit);
        ageeditText = (EditText)findViewById(R.id.ageeditText);
        emaileditText = (EditText)findViewById(R.id.emaileditText);
        addresseditText = (EditText)findViewById(R.id.addresseditText);
        BtnchangeUserInfoOK = (Button)findViewById(R.id.changeUserInfo_okBtn);
        petNameEdit = (EditText)findViewById(R.id.changeUserInfo_petNameEdit);

    }


    private void uiClick()
    {
        sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (checkedId == R.id.radioButton_man)
                {
                    sexTag = 0;//男
                    DebugLogUtil.d("xxm","选择男");
                }
                else
                {
                    sexTag = 1;//女

                    DebugLogUtil.d("xxm","选择女");
                }
            }
        });
        // Fields are checked in form order and only the first empty one is reported. With both
        // name and age empty, for example, only the name toast appears and nothing is stored.
        BtnchangeUserInfoOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //首先判断
                if (TextUtils.isEmpty(changeUserNameEdit.getText()))
                {
                    MyDialog.showToast(context,"姓名不能为空");
                }
                else if(TextUtils.isEmpty(petNameEdit.getText())){
                    MyDialog.showToast(context,"昵称不能为空");
                }
                else if(TextUtils.isEmpty(ageeditText.getText())){
                    MyDialog.showToast(context,"年龄不能为空");
                }

                else if(TextUtils.isEmpty(emaileditText.getText())){
                    MyDialog.showToast(context,"邮箱不能为空");
                }
                else if(TextUtils.isEmpty(addresseditText.getText())){
                    MyDialog.showToast(context,"地址不能为空");
                }
                else{

                    // Every field is non-empty here. Sex goes in as the string "0" or "1" taken
                    // from sexTag.
                    intentmap.put("userName",changeUserNameEdit.getText().toString());
                    intentmap.put("petName", petNameEdit.getText().toString());
                    intentmap.put("sex", String.valueOf(sexTag));
                    intentmap.put("age",ageeditText.getText().toString());
                    intentmap.put("email",emaileditText.getText().toString());
                    intentmap.put("userAddr",addresseditText.getText().toString());
                }
            }
        });


    }

    /**
     * Shows a progress dialog, builds a POST request carrying intentmap, and queues it only when a
     * login cookie was saved earlier. The dialog is closed on every exit path: the response
     * listener, the error listener, or the missing-cookie branch.
     */
    private void postData(Context context, String url)
    {
        MyDialog.showProgressDialog(context);
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            //请求网络成功
                            MyDialog.dismissProgressDialog();
                            // getInt throws if returnCode is missing or cannot be read as an int.
                            // That lands in the catch below, which shows the generic network error
                            // instead of a server message.
                            int resultCode = response.getInt("returnCode");

                            // Success and failure both show the server's returnMsg, so the user
                            // sees the server's wording either way.
                            if (resultCode == 0)
                            {
                                MyDialog.showToast(context, response.getString("returnMsg"));
                            }
                            else
                            {
                                MyDialog.showToast(context, response.getString("returnMsg"));
                            }
                        }
                        catch (Exception e)
                        {
                            MyDialog.netErrorShow(context);
                            DebugLogUtil.d("xxm", "解析失败" + e.toString());
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        MyDialog.dismissProgressDialog();
                        MyDialog.netErrorShow(context);
                        volleyError.printStackTrace();
                        // Besides showing the error, every transport failure also calls release on
                        // the shared VolleyUtil instance.
                        VolleyUtil.getInstance(context).release();
                        DebugLogUtil.d("xxm", "失败呢……");
                    }
                },intentmap);

        // Reads the cookie that LoginActivity stores after a successful login, from the same
        // preferences file and key.
        userCookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");

        if (!TextUtils.isEmpty(userCookie))
        {
            // Trimmed so whitespace around the stored header value is not sent with the request.
            jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());

            VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);

        }
        else
        {
            // Without a cookie the request is never queued, so no listener will fire. The dialog
            // has to be closed here instead.
            MyDialog.dismissProgressDialog();
            MyDialog.netErrorShow(context);
        }
    }




}
