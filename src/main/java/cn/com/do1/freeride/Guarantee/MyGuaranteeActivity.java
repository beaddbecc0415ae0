/*
 * Shows the user's insurance policies. On create it posts to the policy-list endpoint, parses the
 * JSON reply into a GuaranteeBean and hands its insurList to a MyGuaranteeListAdapter, or shows an
 * empty-data text instead. The same load, getPosUrl, runs again when the bind screen started from
 * the button returns result code 2, or when handler receives message 1. Each load overwrites the
 * jsonObjectPostRequestDemo and guaranteeBean fields, so the latest reply replaces the earlier
 * data.
 */
package cn.com.do1.freeride.Guarantee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class MyGuaranteeActivity extends BaseActivity {
    private GuaranteeBean     guaranteeBean;//保单bean
    private TitleBar          MyGuaranteeTitle;
    private ListView          dataList;//保单列表
    private TextView          nullData;//暂无数据
    private Button            btnBindingGuarantee;//绑定保单
    private MyGuaranteeListAdapter GuaranteeData;
    private Context           context;
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    private Handler handler;
    /**
     * Read again from SharedPreferences on every load; an empty value stops the request from being
     * sent.
     */
    private String  userCookie ="";
    /**
     * Passed to startActivityForResult; onActivityResult does not read the request code, so only
     * the result code decides a reload.
     */
    private int requestCode = 0;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myguarantee);
        context = this;
        // Created in onCreate, so it is bound to the main looper and its reload runs on the UI
        // thread; message 1 repeats the initial load and other what values do nothing.
        handler = new Handler() {
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        getPosUrl(context, DataInterface.url(21, null));
                        break;
                }

            }
        };
        // initUI must run before the first load, because the response callback writes to nullData
        // and dataList, which initUI looks up.
        initUI();
        getPosUrl(context, DataInterface.url(21, null));//调取数据

    }

    /**
     * 初始化界面
     */
    private void initUI() {
        MyGuaranteeTitle = (TitleBar) findViewById(R.id.myGuaranteeTitle);//标题栏
        MyGuaranteeTitle.setTitleText(context, "我的保单");
        MyGuaranteeTitle.setTitleBackground(context);
        MyGuaranteeTitle.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });


        dataList = (ListView) findViewById(R.id.GuaranteelistView);//保单列表
        nullData = (TextView) findViewById(R.id.null_data);//暂无数据
        btnBindingGuarantee = (Button) findViewById(R.id.btn_BindingGuarantee);//绑定保单
        uiClick();
    }

    /**
     * 监听事件
     */
    private void uiClick(){
        btnBindingGuarantee.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent BindingGuarantee = new Intent(context,BindingGuaranteeActivity.class);
                // onActivityResult reloads when binding answers with result code 2.
                requestCode = 0;
                startActivityForResult(BindingGuarantee,requestCode);
            }
        });
    }


    /**
     * 获取后台数据，形成Json字符串
     */
    private void getPosUrl(final Context context, String url) {
        // The dialog is shown before the cookie check, so the no-cookie branch and both callbacks
        // each dismiss it.
        MyDialog.showProgressDialog(context);
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override public void onResponse(JSONObject response) {
                DebugLogUtil.d("xxm","response"+response.toString());
                MyDialog.dismissProgressDialog();
                try {
                    // A missing resultCode throws JSONException, which the catch below turns into
                    // the network error dialog, leaving the views as they were.
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 0 ) {//返回码：成功
                        Gson gson = new Gson();
                        Type type = new TypeToken<GuaranteeBean>() { }.getType();
                        // The whole reply is mapped, so GuaranteeBean's fields must match the
                        // top-level JSON keys; a null insurList makes the size call below throw
                        // into the same catch.
                        guaranteeBean = gson.fromJson(response.toString(), type);
                        DebugLogUtil.d("xxm","数据数量："+guaranteeBean.getInsurList().size());
                        // For example, zero policies shows the empty text, while three policies
                        // fill the list with three rows.
                        if(guaranteeBean.getInsurList().size() >0) {
                            nullData.setVisibility(View.GONE);
                            dataList.setVisibility(View.VISIBLE);
                            setData(guaranteeBean.getInsurList());
                        }else{
                            nullData.setVisibility(View.VISIBLE);
                            dataList.setVisibility(View.GONE);
                        }
                    }else{
                        // Any non-zero resultCode is shown the same way as an empty list, with no
                        // error dialog.
                        nullData.setVisibility(View.VISIBLE);
                        dataList.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("xxm","解析失败"+e.toString());
                }
                // Runs after success and also after a caught parse failure, since the catch does
                // not return.
                VolleyUtil.getInstance(context).release();
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm","失败呢……");
            }
        }, null);
        // The cookie is read only after the request object is built; without one nothing is
        // queued, so neither listener fires.
        userCookie = SharedPreferencesUtil.getString(context, "shunxingkeji",
                "userCookie", "");
        if(!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());
            VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
        }else{
            MyDialog.dismissProgressDialog();
            MyDialog.netErrorShow(context);
        }
    }


    /**
     * 设置数据源
     *
     */
    private void setData(List<GuaranteeModel> list){
        // A fresh adapter is set on every successful non-empty load, replacing the previous rows
        // rather than updating them.
        GuaranteeData = new MyGuaranteeListAdapter(context,list);
        if (GuaranteeData != null) {
            dataList.setAdapter(GuaranteeData);
        }

    }


    /**
     * Only result code 2 (a policy was bound) triggers a reload. super.onActivityResult is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLogUtil.d("xxm", "onActivityResult……");
        // Result codes other than 2, such as a cancelled bind, leave the current list in place.
        switch (resultCode){
            case 2:

                getPosUrl(context, DataInterface.url(21, null));
                break;
        }
    }

    /**
     * Nothing is reloaded on resume; returning to this screen keeps the list from the last load.
     */
    @Override public void onResume() {
        super.onResume();
    }

}
