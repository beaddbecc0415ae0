/*
 * Lets a user bind an insurance policy to their account by collecting a plate number (with a
 * province prefix chosen in a separate picker), a policy number and an engine number, plus a phone
 * number and verification code while no phone is bound yet. The IsBinding flag read in onCreate
 * decides which input views are visible and which validation branch the OK button takes. Valid
 * fields are gathered into the shared intentmap, which postData sends together with the stored
 * login cookie. A server resultCode of 0 sets result 2 and closes the screen. Touches outside a
 * focused text box hide the keyboard.
 */
package cn.com.do1.Guarantee;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.Data.StaticData;
import cn.com.do1.R;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.Volley.VolleyUtil;
import cn.com.do1.WeizhangCheck.CarCityCcronym;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.tools.AllCapTransformationMethod;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.tools.Util;
import cn.com.do1.view.TitleBar;
import cn.com.do1.view.VerificationCodeView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class BindingGuaranteeActivity extends BaseActivity {
    private TitleBar titleBar;
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo; //POST表单验证收发
    private Context context; //上下文
    private EditText et_carnum, ed_baodanbianhao, ed_fadongjihao; //车牌号、保单编号、发动机号
    private ImageView image_fdjdel, iamge_carnumdel, iamge_baodanbianhaodel; //删除发动机号按钮、删除车牌号按钮，删除保单号按钮
    private LinearLayout provinceLayout; //省份缩写变化
    private TextView tv_provinceShow; //省份缩写汉字显示
    private Intent toCarCityCcronym; // 汉字缩写跳转跳转
    /**
     * Passed back as the result code (before finish after a bind, and in onDestroy, which is too
     * late to be delivered): 2 after a successful bind, 1 after a failure, 0 once the province
     * picker has been opened.
     */
    private int requestCode = 1; //用于判断当前页面跳转结果
    private View line_under_engineNum;
    private VerificationCodeView verificationCodeView;
    /**
     * Request parameters shared by the OK click handler and postData. Each submit overwrites the
     * same five keys (phone, captcha, carNo, insuranceSysId, engineNumber), so the map never grows
     * past them, and it keeps the key order of the first submit.
     */
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap();
    private int biaoshi = 0;
    /**
     * Filled in postData from shared preferences just before each send; when it is empty, no
     * request is queued.
     */
    private String userCookie = "";
    private Button btnOK;

    //SharedPreferences获取表示符
    SharedPreferences sp;
    /**
     * True when preferences record that a phone is already bound. It is read once in onCreate, so
     * a change made after the screen opens is not seen.
     */
    private boolean isBinding=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindingguarantee_layout);
        context = this;

        //SharedPreferences获取，用于判断手机号是否绑定过
        sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // A missing key counts as not bound, so the phone and verification-code inputs are shown
        // by default.
        isBinding=sp.getBoolean("IsBinding", false);

        //依次执行初始化UI
        initUi();


    }

    private void initUi() {
        //获取头部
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
        //初始填写车牌缩写
        tv_provinceShow = (TextView) findViewById(R.id.tv_province);
        //初始加载车牌号编辑框
        et_carnum = (EditText) findViewById(R.id.et_carnum);
        // A transformation method changes only how the text is shown, not what getText() returns,
        // so the unbound submit path upper-cases the values itself.
        et_carnum.setTransformationMethod(new AllCapTransformationMethod());
        //初始加载car编辑框
        iamge_carnumdel = (ImageView) findViewById(R.id.iamge_carnumdel);
        //保单编号
        ed_baodanbianhao = (EditText) findViewById(R.id.ed_baodanbianhao);
        iamge_baodanbianhaodel = (ImageView) findViewById(R.id.iamge_baodanbianhaodel);
        //发动机号编辑器
        ed_fadongjihao = (EditText) findViewById(R.id.ed_fadongjihao);
        ed_fadongjihao.setTransformationMethod(new AllCapTransformationMethod());
        image_fdjdel = (ImageView) findViewById(R.id.image_fdj_del);
        //初始加载获取省份简写布局
        provinceLayout = (LinearLayout) findViewById(R.id.provinceLayout);

        line_under_engineNum = findViewById(R.id.line_under_engine_num);
        // When not yet bound, the phone/verification-code view and the divider under the engine
        // number are shown. When bound, both are hidden, although the submit path still reads
        // phone and code from the hidden view.
        if (!isBinding) {
            verificationCodeView.setVisibility(View.VISIBLE);
            line_under_engineNum.setVisibility(View.VISIBLE);
        } else {
            verificationCodeView.setVisibility(View.GONE);
            line_under_engineNum.setVisibility(View.GONE);
        }
        // uiClick uses every view looked up above, so it must run after them.
        uiClick();
    }

    /**
     * 实现点击事件
     */
    private void uiClick() {
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two branches differ in what counts as complete and in letter case. Unbound
                // users must also pass the verification view's dataNull() check and have their
                // values upper-cased; bound users send values as typed.
                if(!isBinding)
                {
                    if (TextUtils.isEmpty(et_carnum.getText().toString()) || TextUtils.isEmpty(ed_baodanbianhao.getText().toString()) || TextUtils.isEmpty(ed_fadongjihao.getText().toString()) || verificationCodeView.dataNull()) {

                        // A toast naming the first empty field appears only when phone and code
                        // are both filled in; if either is blank, the click shows nothing.
                        if (!TextUtils.isEmpty(verificationCodeView.getphoneEdit()) && !TextUtils.isEmpty(verificationCodeView.getverificationCode())) {
                            //手机号和验证码都已填写时，提示缺少的项
                            if (TextUtils.isEmpty(et_carnum.getText().toString())) {
                                MyDialog.showToast(context, "请填写正确车牌号");
                            } else if (TextUtils.isEmpty(ed_baodanbianhao.getText().toString())) {
                                MyDialog.showToast(context, "请填写保单号");
                            } else if (TextUtils.isEmpty(ed_fadongjihao.getText().toString())) {
                                MyDialog.showToast(context, "请填写正确发动机号");
                            }
                        }
                    } else {
                        //获取手机号并且保存
                        intentmap.put("phone", verificationCodeView.getphoneEdit());
                        //获取验证码并且保存
                        intentmap.put("captcha", verificationCodeView.getverificationCode());
                        //新车不加省份简称
                        if (et_carnum.getText().toString().equals("新车")) {
                            // The literal 新车 is sent as the whole plate, without the province
                            // prefix.
                            intentmap.put("carNo", et_carnum.getText().toString());
                        } else {
                            // Example: province text 粤 and input b12345 give carNo 粤B12345.
                            final String carNum = tv_provinceShow.getText().toString() + et_carnum.getText().toString().toUpperCase();
                            intentmap.put("carNo", carNum);
                        }
                        // Policy and engine numbers are upper-cased as well, so ab123 is sent as
                        // AB123.
                        intentmap.put("insuranceSysId", ed_baodanbianhao.getText().toString().toUpperCase());
                        intentmap.put("engineNumber", ed_fadongjihao.getText().toString().toUpperCase());
                        //参数获取完成后，进入数据跳转
                        postData(BindingGuaranteeActivity.this.context, DataInterface.url(13, null));
                    }
                }else {
                    // Bound users skip the verification check. Any empty field gives a toast for
                    // the first missing one, checked in the order plate, policy, engine.
                    if (TextUtils.isEmpty(et_carnum.getText().toString()) || TextUtils.isEmpty(ed_baodanbianhao.getText().toString()) || TextUtils.isEmpty(ed_fadongjihao.getText().toString()) ) {
                            //提示缺少的项
                            if (TextUtils.isEmpty(et_carnum.getText().toString())) {
                                MyDialog.showToast(context, "请填写正确车牌号");
                            } else if (TextUtils.isEmpty(ed_baodanbianhao.getText().toString())) {
                                MyDialog.showToast(context, "请填写保单号");
                            } else if (TextUtils.isEmpty(ed_fadongjihao.getText().toString())) {
                                MyDialog.showToast(context, "请填写正确发动机号");
                            }

                    } else {
                        //获取手机号并且保存
                        intentmap.put("phone", verificationCodeView.getphoneEdit());
                        //获取验证码并且保存
                        intentmap.put("captcha", verificationCodeView.getverificationCode());
                        //新车不加省份简称
                        if (et_carnum.getText().toString().equals("新车")) {
                            intentmap.put("carNo", et_carnum.getText().toString());
                        } else {
                            // No upper-casing on this path: 粤 plus b12345 is sent as 粤b12345.
                            final String carNum = tv_provinceShow.getText().toString() + et_carnum.getText().toString();
                            intentmap.put("carNo", carNum);
                        }
                        intentmap.put("insuranceSysId", ed_baodanbianhao.getText().toString());
                        intentmap.put("engineNumber", ed_fadongjihao.getText().toString());
                        //参数获取完成后，进入数据跳转
                        postData(BindingGuaranteeActivity.this.context, DataInterface.url(13, null));
                    }
                }
            }
        });
        //点击省份简写跳转选择页
        provinceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCarCityCcronym = new Intent(context, CarCityCcronym.class);
                // Setting the field to 0 makes the request code match case 0 in onActivityResult.
                // The same field later serves as the result value in postData and onDestroy.
                BindingGuaranteeActivity.this.requestCode = 0; //当确认点击时上传一个新值
                startActivityForResult(toCarCityCcronym, requestCode);
            }
        });
        //车牌号失去焦点时候判断是否输入
        et_carnum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // These checks run only when the plate box loses focus, and they only show toasts;
                // they never block submission.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(et_carnum.getText().toString())) {
                        MyDialog.showToast(context, "请填写正确车牌");
                    } else if (et_carnum.getText().toString().equals("新车")) {

                    } else {
                        //进行车牌号规范验证
                        if (Util.isPlateNumber(et_carnum.getText().toString())) {
                            // A plate accepted by Util.isPlateNumber, or by Util.isNumeric below,
                            // is echoed back as a toast.
                            MyDialog.showToast(context, et_carnum.getText().toString());
                        } else {
                            //车牌规则判断
                            if (Util.isNumeric(et_carnum.getText().toString())) {
                                MyDialog.showToast(context, et_carnum.getText().toString());
                            } else {
                                MyDialog.showToast(context, "请填写正确车牌");
                                // For a rejected plate, the cursor is placed at the end of the
                                // text.
                                et_carnum.setSelection(et_carnum.getText().toString().length());
                            }
                        }
                    }
                }
            }
        });

        //保单编号失去焦点事件
        ed_baodanbianhao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only empty input is flagged; any other policy number passes.
                if (!hasFocus) {
                    //判断保单编号为空与不为空
                    if (TextUtils.isEmpty(ed_baodanbianhao.getText().toString())) {
                        MyDialog.showToast(context, "请填写保单编号");
                    }
                }
            }
        });

        //发动机号失去焦点时调用
        ed_fadongjihao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    //判断非空
                    if (TextUtils.isEmpty(ed_fadongjihao.getText().toString())) {
                        MyDialog.showToast(context, "请填写发动机号");

                    } else {
                        // A non-empty engine number is echoed back in a toast.
                        MyDialog.showToast(context, "单编号" + ed_fadongjihao.getText().toString());
                    }
                }
            }
        });

        //车牌删除按钮点击事件
        iamge_carnumdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text is cleared; the province prefix stays as chosen.
                et_carnum.setText("");
            }
        });
        //保单删除按钮点击事件
        iamge_baodanbianhaodel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_baodanbianhao.setText("");
            }
        });
        //发动机号删除按钮点击事件
        image_fdjdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_fadongjihao.setText("");
            }
        });
    }


    /**
     * 处理从汉字简称传递过来的值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no returned Intent, the province text stays as it was; resultCode is not checked.
        if (data != null) {
            switch (requestCode) {
                case 0: {
                    final String CityCcronym = data.getStringExtra("CityCcronym");
                    // A missing or empty CityCcronym extra falls back to 京.
                    if (TextUtils.isEmpty(CityCcronym)) {
                        tv_provinceShow.setText("京");

                    } else {
                        tv_provinceShow.setText(CityCcronym);

                    }
                }
                break;

                default:
                    break;
            }
        }
    }

    /**
     * 提交绑定保单数据
     * @param context
     * @param url
     */
    private void postData(final Context context, String url) {
        // The dialog is shown before the cookie check, so every exit path must dismiss it: the
        // response listener, the error listener, and the missing-cookie branch.
        MyDialog.showProgressDialog(context);
        DebugLogUtil.d("xxm", "postData");

        // The request is built with intentmap as its parameters plus the two listeners, but it is
        // only sent after the cookie check below.
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(final JSONObject response) {
                DebugLogUtil.d("xxm", "response" + response.toString());
                MyDialog.dismissProgressDialog();
                try {
                    // getInt throws if resultCode is absent or cannot be read as an int. That
                    // lands in the catch, which shows the network-error message and sets value 1.
                    final int resultCode = response.getInt("resultCode");
                    if (resultCode == 0) {
                        DebugLogUtil.d("xxm", "0000");
                        final String resultMsg = response.getString("resultMsg");
                        MyDialog.showToast(context, resultMsg);
                        // Result 2 is set before finish so that the caller receives it.
                        BindingGuaranteeActivity.this.requestCode = 2;
                        setResult(BindingGuaranteeActivity.this.requestCode, new Intent());
                        BindingGuaranteeActivity.this.finish();
                    } else {
                        DebugLogUtil.d("xxm", "失败");
                        final String resultMsg = response.getString("resultMsg");
                        MyDialog.showToast(context, resultMsg);
                        // On a non-zero code the screen stays open, showing the server's message,
                        // so the user can correct the input and submit again.
                        BindingGuaranteeActivity.this.requestCode = 1;

                    }

                } catch (final Exception e) {
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("xxm", "解析失败" + e.toString());
                    BindingGuaranteeActivity.this.requestCode = 1;
                }
                // Both the response and the error listener call release on the VolleyUtil instance
                // once they are done.
                VolleyUtil.getInstance(context).release();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                // Transport errors only dismiss the dialog and show the network-error message;
                // requestCode keeps whatever value it had.
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……");
            }
        }, intentmap);

        // 读取登录cookie后发送请求
        userCookie = SharedPreferencesUtil.getString(context,StaticData.SHAREDPREFERENCES_NAME, StaticData.COOKIE_USER, "");
        // Without a stored login cookie the request is never queued, so the progress dialog shown
        // above is dismissed here.
        if (!TextUtils.isEmpty(userCookie)) {
            // The cookie is trimmed before it is attached, and only then is the request added to
            // the shared queue.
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
        // setResult runs after super.onDestroy, too late to be delivered; a successful bind sets
        // its result before finish.
        setResult(requestCode, mIntent);

    }
    //以下代码用于点击空白区域收起键盘
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Only ACTION_DOWN can hide the keyboard. The event is then dispatched as usual, so the
        // tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here, because isShouldHideInput returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Other actions go straight to the window and fall back to onTouchEvent when no view
        // consumes them.
        return onTouchEvent(ev);
    }

    /**
     * Returns true when the focused view is an EditText and the touch falls outside its rectangle
     * in the window; any other focused view, or none, gives false.
     */
    public boolean isShouldHideInput(final View v, final MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            final int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            final int left = leftTop[0];
            final int top = leftTop[1];
            // Example: a box at window position (40, 300) sized 600×120 spans x 40–640 and y
            // 300–420. A tap at (100, 350) is inside and keeps the keyboard; a tap at (100, 500)
            // hides it. The comparisons are strict, so a tap exactly on an edge counts as outside.
            final int bottom = top + v.getHeight();
            final int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
