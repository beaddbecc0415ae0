/*
 * Screen for binding an insurance policy to the user. It collects a plate number, a policy number
 * and an engine number, plus the phone and captcha from VerificationCodeView. The plate is a
 * province prefix plus the typed text, or the fixed text 新车 when the new-car box is checked. The
 * OK handler fills intentmap, and postData sends that map with the stored user cookie through
 * Volley. When the response has a resultCode of 0, the screen sets the IsBinding preference,
 * returns result code 2 and closes. The province prefix comes back from CarCityCcronym through
 * onActivityResult, and any touch outside the focused EditText hides the soft keyboard.
 */
package cn.com.do1.freeride.Guarantee;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.CarCityCcronym;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.AllCapTransformationMethod;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.tools.Util;
import cn.com.do1.freeride.view.TitleBar;
import cn.com.do1.freeride.view.VerificationCodeView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 绑定保单界面
 */
public class BindingGuaranteeActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate and used for toasts, dialogs, analytics and Volley, so it
     * is null until onCreate runs.
     */
    private Context context;

    /**
     * Private userInfo preferences; the success path in postData writes the IsBinding flag here.
     */
    SharedPreferences sp;
    private TitleBar titleBar;
    private Button btnOK;
    private VerificationCodeView verificationCodeView;
    private TextView tv_provinceShow;
    private EditText et_carnum;                 //车牌号
    private ImageView iamge_carnumdel;          //车牌号的删除图片
    private EditText ed_baodanbianhao;          //保单号
    private ImageView iamge_baodanbianhaodel;   //保单删除帧

    private EditText ed_fadongjihao;            //发动机号
    private ImageView image_fdjdel;             //发动机号删除

    private LinearLayout provinceLayout;        //省份布局
    private View line_under_engineNum;//新车时发动机号下面的线
    private CheckBox cb_is_new_car;             //新车
    private Intent toCarCityCcronym;            //跳转到车牌城市缩写
    /**
     * POST body parameters, filled by the OK handler just before postData. The same keys are put
     * on every submit, so a retry overwrites the earlier values instead of adding new entries.
     */
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<>();
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    /**
     * Read again from SharedPreferencesUtil on every postData call; an empty value stops the
     * request before it is queued.
     */
    private String userCookie = "";             //头信息
    /**
     * Doubles as the result code passed to setResult (before finish after a bind, and in onDestroy,
     * which is too late to be delivered). It starts at 1, becomes 0 when
     * the province picker is opened, 2 after a successful bind and 1 after a failed one.
     */
    private int requestCode = 1;                //跳转页面后返回的请求码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindingguarantee_layout);
        context = this;
        // Opened before initUi so that sp is ready before the user can press OK and reach
        // postData's success path.
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        initUi();
    }

    private void initUi() {
        titleBar = (TitleBar) findViewById(R.id.BindingGuaranteetitle);
        titleBar.setTitleText(context, "绑定保单");
        titleBar.setTitleBackground(context);
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        btnOK = (Button) findViewById(R.id.btn_BindingGuaranteeOK);
        verificationCodeView = (VerificationCodeView) findViewById(R.id.bind_VerificationCode);

        tv_provinceShow = (TextView) findViewById(R.id.tv_province);

        et_carnum = (EditText) findViewById(R.id.et_carnum);
        // A transformation method changes only how the text is displayed, so getText still returns
        // the letters as typed, not capitalised.
        et_carnum.setTransformationMethod(new AllCapTransformationMethod());
        iamge_carnumdel = (ImageView) findViewById(R.id.iamge_carnumdel);

        ed_baodanbianhao = (EditText) findViewById(R.id.ed_baodanbianhao);
        iamge_baodanbianhaodel = (ImageView) findViewById(R.id.iamge_baodanbianhaodel);

        ed_fadongjihao = (EditText) findViewById(R.id.ed_fadongjihao);
        ed_fadongjihao.setTransformationMethod(new AllCapTransformationMethod());
        image_fdjdel = (ImageView) findViewById(R.id.image_fdj_del);

        provinceLayout = (LinearLayout) findViewById(R.id.provinceLayout);
        line_under_engineNum = findViewById(R.id.line_under_engine_num);
        cb_is_new_car = (CheckBox) findViewById(R.id.cb_is_new_car);
        // Checking the box hides the province picker and the clear icon and locks the field to 新车,
        // which the OK handler sends without a province prefix. Unchecking restores the picker,
        // empties the field and enables editing again.
        cb_is_new_car.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    provinceLayout.setVisibility(View.INVISIBLE);
                    iamge_carnumdel.setVisibility(View.INVISIBLE);
                    et_carnum.setText("新车");
                    et_carnum.setEnabled(false);
                } else {

                    provinceLayout.setVisibility(View.VISIBLE);
                    iamge_carnumdel.setVisibility(View.VISIBLE);
                    et_carnum.setEnabled(true);
                    et_carnum.setText("");
                    et_carnum.setHint("填写正确车牌号码");
                }
            }
        });

        // Called after every findViewById above, because the listeners it installs read those
        // fields.
        uiClick();

    }

    private void uiClick() {
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //友盟统计
                MobclickAgent.onEvent(context, "user_BindingInsurance");
                // Only the three text fields are checked for emptiness; phone and captcha go into
                // the map exactly as VerificationCodeView returns them.
                if (!TextUtils.isEmpty(et_carnum.getText().toString())
                        && !TextUtils.isEmpty(ed_baodanbianhao.getText().toString())
                        && !TextUtils.isEmpty(ed_fadongjihao.getText().toString())) {
                    intentmap.put("phone", verificationCodeView.getphoneEdit());
                    intentmap.put("captcha", verificationCodeView.getverificationCode());

                    // Example: province 粤 with typed A12345 gives carNo 粤A12345, while a checked
                    // new-car box gives carNo 新车 with no prefix.
                    if(et_carnum.getText().toString().equals("新车")){
                        intentmap.put("carNo", et_carnum.getText().toString());
                    }else {
                        String carNum = tv_provinceShow.getText().toString()
                                + et_carnum.getText().toString();
                        intentmap.put("carNo", carNum);
                    }
                    intentmap.put("insuranceSysId", ed_baodanbianhao.getText().toString());
                    intentmap.put("engineNumber", ed_fadongjihao.getText().toString());
                    // The endpoint comes from DataInterface.url; postData sends intentmap to it.
                    postData(context, DataInterface.url(20, null));
                } else {
                    // Only the first empty field is reported, checked in screen order: plate,
                    // policy number, engine number.
                    if (TextUtils.isEmpty(et_carnum.getText().toString())) {
                        MyDialog.showToast(context, "请填写正确车牌号");
                    } else if (TextUtils.isEmpty(ed_baodanbianhao.getText().toString())) {
                        MyDialog.showToast(context, "请填写保单号");
                    } else if(TextUtils.isEmpty(ed_fadongjihao.getText().toString())){
                        MyDialog.showToast(context, "请填写正确发动机号");
                    }
                }
            }
        });
        provinceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCarCityCcronym = new Intent(context, CarCityCcronym.class);
                // Request code 0 is the case onActivityResult matches to read the province
                // abbreviation; it also becomes the value later setResult calls use until a bind
                // response changes it.
                requestCode = 0;
                startActivityForResult(toCarCityCcronym, requestCode);
            }
        });
        et_carnum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks run only when the plate field loses focus, and they only show toasts; the
                // OK handler still accepts any non-empty plate.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(et_carnum.getText().toString())) {
                        MyDialog.showToast(context, "请填写正确车牌");
                    } else {
                        // The fixed new-car text skips the format checks. Otherwise, text accepted
                        // by Util.isPlateNumber or Util.isNumeric is echoed in a toast, and
                        // anything else gets the error toast with the cursor moved to the end.
                        if (et_carnum.getText().toString().equals("新车"));
                        else {
                            if (Util.isPlateNumber(et_carnum.getText().toString())) {
                                MyDialog.showToast(context, et_carnum.getText().toString());
                            } else if (Util.isNumeric(et_carnum.getText().toString())) {
                                MyDialog.showToast(context, et_carnum.getText().toString());
                            } else {
                                MyDialog.showToast(context, "请填写正确车牌");
                                et_carnum.setSelection(et_carnum.getText().toString().length());
                            }
                        }
                    }
                }
            }
        });

        ed_baodanbianhao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The policy number is only checked for emptiness, and only when focus leaves the
                // field.
                if (hasFocus);
                else {
                    if (TextUtils.isEmpty(ed_baodanbianhao.getText().toString())) {
                        MyDialog.showToast(context, "请填写保单编号");
                    }
                }
            }
        });

        //===============================发动机号
        ed_fadongjihao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus);
                else {
                    // An empty engine number gets a prompt; any other value is echoed back in a
                    // toast.
                    if (TextUtils.isEmpty(ed_fadongjihao.getText().toString())) {
                        MyDialog.showToast(context, "请填写发动机号");
                    } else {
                        MyDialog.showToast(context, "单编号" + ed_fadongjihao.getText().toString());
                    }
                }
            }
        });

        //清除车牌号
        iamge_carnumdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the text. The icon is hidden while the new-car box is checked, so it
                // cannot wipe 新车.
                et_carnum.setText("");
            }
        });

        //保单编号删除
        iamge_baodanbianhaodel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_baodanbianhao.setText("");
            }
        });

        //发动机号删除
        image_fdjdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_fadongjihao.setText("");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data Intent leaves the current province text as it is; an empty or missing
        // CityCcronym extra falls back to 京.
        if (data != null) {
            switch (requestCode){
                case 0:{
                    String CityCcronym = data.getStringExtra("CityCcronym");
                    if(TextUtils.isEmpty(CityCcronym)){
                        tv_provinceShow.setText("京");
                    }else {
                        tv_provinceShow.setText(CityCcronym);
                    }
                    break;
                }
            }
        }
    }


    /**
     * 提交保单验证
     *
     * @param context
     * @param url
     */
    private void postData(final Context context, String url) {
        // The progress dialog is dismissed on every exit below: the response listener, the error
        // listener and the missing-cookie branch.
        MyDialog.showProgressDialog(context);
        DebugLogUtil.d("xxm", "postData");
        // The request carries the success listener, the error listener and intentmap as its
        // parameters; it is queued only after the cookie check further down.
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DebugLogUtil.d("xxm", "response" + response.toString());
                        MyDialog.dismissProgressDialog();
                        try {
                            // getInt throws if resultCode is missing or not numeric, which lands
                            // in the catch and shows the network-error dialog.
                            int resultCode = response.getInt("resultCode");
                            if (resultCode == 0) {   //绑定保单成功
                                DebugLogUtil.d("xxm", "0000");

                                String resultMsg = response.getString("resultMsg");
                                MyDialog.showToast(context, resultMsg);
                                // On success, the IsBinding flag is committed synchronously,
                                // result code 2 goes back to the caller and the screen finishes.
                                requestCode = 2;
                                sp.getBoolean("IsBinding", false);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("IsBinding", true);
                                editor.commit();
                                setResult(requestCode, new Intent());
                                finish();
                            } else {
                                DebugLogUtil.d("xxm", "失败");
                                String resultMsg = response.getString("resultMsg");
                                MyDialog.showToast(context, resultMsg);
                                // A nonzero resultCode shows the server message and keeps the form
                                // open for another try.
                                requestCode = 1;
                            }
                        } catch (Exception e) {
                            MyDialog.netErrorShow(context);
                            DebugLogUtil.d("xxm", "解析失败" + e.toString());
                            requestCode = 1;
                        }
                        // Reached after both the success and failure branches and after the catch;
                        // the error listener makes the same release call.
                        VolleyUtil.getInstance(context).release();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……");
            }
        }, intentmap);

        // The cookie is read from the shunxingkeji preferences under userCookie and trimmed before
        // it is attached. Without a cookie nothing is sent, and the network-error dialog is shown
        // instead.
        userCookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        if (!(TextUtils.isEmpty(userCookie))) {
            jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());
            VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
        } else {
            MyDialog.dismissProgressDialog();
            MyDialog.netErrorShow(context);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent mIntent = new Intent();
        // requestCode still holds 0 here if the picker was opened and no bind response followed.
        setResult(requestCode, mIntent);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, a touch outside the focused EditText hides the keyboard, and the event
        // is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Reached only when no view in the window consumed a non-DOWN event.
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies strictly outside
     * its rectangle in window coordinates. Example: a field at left 40, top 300, width 600 and
     * height 100 keeps x in (40, 640) and y in (300, 400), so a tap at y 450 returns true. A tap
     * exactly on the border also counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // No focused view, or a focused view that is not an EditText, leaves the keyboard alone.
        return false;
    }

}
