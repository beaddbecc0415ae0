/*
 * Shows the user's coupons in three tabs (unused, used, expired), each a fragment placed in one
 * container, and lets the user redeem a code typed into an input field. On creation it posts a
 * count request whose reply, through setUIData and the handler, writes the three counts into the
 * tab labels. Switching tabs hides every fragment already created, then adds or shows the chosen
 * one, reusing fragments the manager restored by tag. Redeeming posts the code with the stored
 * cookie, the reply is parsed into activeQuanModel, and checkActiveCouponResult posts a delayed
 * handler message that either reports success, reloads the counts and refreshes the unused tab, or
 * shows the server's message.
 */
package cn.com.do1.freeride.Quan;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.do1.freeride.Model.ActiveQuanModel;
import cn.com.do1.freeride.Model.QuanAcountModel;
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
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CouponActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate after initViews and before the first setTabSelection call, which needs
     * it to open a transaction.
     */
    private FragmentManager fragmentManager;
    private TextView wyText;//未使用
    private TextView yyText;//已使用
    private TextView gqText;//已过期
    private UnusedFragment unusedFragment; //未使用的Fragment
    private UsedFragment usedFragment;   //已使用的Fragment
    private InvalidedFragment invalidedFragment;//已过期的Fragment
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;    //加载优惠券的网络请求
    private JsonObjectPostRequestDemo activeCodePostRequest;    //激活优惠券的网络请求
    /**
     * Written by setUIData from the count reply and read by handler message 3 when the labels are
     * rewritten.
     */
    private int unusedSize;
    private int usedSize;
    private int invalideSize;
    /**
     * Label patterns read from resources in onCreate; handler message 3 formats each one with its
     * count.
     */
    private String wsytext;
    private String ysytext;
    private String ygqtext;
    /**
     * Set to null when the server answers with a non-zero resultCode, so setUIData leaves the
     * labels unchanged.
     */
    private QuanAcountModel dataModle;   //接受json格式的数据
    /**
     * Null after a failed or rejected redemption, which makes checkActiveCouponResult post
     * nothing.
     */
    private ActiveQuanModel activeQuanModel;    //激活优惠券的返回结果

    private TextView exchange;//兑换
    private EditText quanma_input;
    private String quancode;   //兑换码
    /**
     * Shared parameter map for the redeem request; activeCoupon clears it first so only the
     * current code is sent.
     */
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<>();
    private TitleBar tb_quan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        wsytext = getResources().getString(R.string.weishiyong);
        ysytext = getResources().getString(R.string.yishiyong);
        ygqtext = getResources().getString(R.string.yiguoqi);
        // Only queues the count request; the labels are updated later through the handler once the
        // reply arrives.
        loadData();
        initViews();
        fragmentManager = getFragmentManager();
        // After recreation the manager has restored the fragments under their tags; fetching them
        // here stops setTabSelection from adding a second copy.
        if (savedInstanceState != null) {
            unusedFragment = (UnusedFragment) fragmentManager.findFragmentByTag("unused");
            usedFragment = (UsedFragment) fragmentManager.findFragmentByTag("used");
            invalidedFragment = (InvalidedFragment) fragmentManager.findFragmentByTag("invalided");
        }
        // The unused tab is always selected on creation, including after recreation.
        setTabSelection(0);
        // Keeps the keyboard closed on entry even though the screen contains the code input field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void initViews() {
        tb_quan = (TitleBar) findViewById(R.id.tb_quan);
        tb_quan.setTitleText(this, "我的优惠券");
        tb_quan.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponActivity.this.finish();
            }
        });
        tb_quan.setConcealRightText(this, "使用说明", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CouponActivity.this, "CouponActivity_shuoming");
                Intent i = new Intent(CouponActivity.this, ExplainActivity.class);
                startActivity(i);
            }
        });
        exchange = (TextView) findViewById(R.id.exchange);
        exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CouponActivity.this, "CouponActivity_exchange");
                // quanma_input is assigned a few lines below, which works because this only runs
                // on a later click; the text is read at click time and an empty string stops
                // before any request.
                quancode = quanma_input.getText().toString();
                if (quancode.isEmpty()) {
                    MyDialog.ToostDialog3(CouponActivity.this, "兑换不能为空");
                } else {
                    activeCoupon();
                }
            }
        });
        quanma_input = (EditText) findViewById(R.id.quanma_input);
        wyText = (TextView) findViewById(R.id.wy_text);
        yyText = (TextView) findViewById(R.id.yy_text);
        gqText = (TextView) findViewById(R.id.gq_text);
        wyText.setOnClickListener(this);
        yyText.setOnClickListener(this);
        gqText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab label to its index: unused 0, used 1, expired 2.
        switch (v.getId()) {
            case R.id.wy_text:
                setTabSelection(0);
                break;
            case R.id.yy_text:
                setTabSelection(1);
                break;
            case R.id.gq_text:
                setTabSelection(2);
                break;
            default:
                break;
        }
    }

    /**
     * Paints all labels in the unselected colour, hides every created fragment, then highlights
     * the chosen label and adds its fragment under its tag the first time or shows the existing
     * one. For example, tapping the used tab once: unused is hidden and a new UsedFragment is
     * added as "used"; tapping unused again only shows the kept instance. The tags must match the
     * ones onCreate looks up.
     */
    private void setTabSelection(int x) {
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (x) {
            case 0:
                MobclickAgent.onEvent(this, "CouponActivity_unusedFragment");
                wyText.setTextColor(getResources().getColor(R.color.b1));
                if (unusedFragment == null) {
                    unusedFragment = new UnusedFragment();
                    transaction.add(R.id.content, unusedFragment, "unused");
                } else {
                    transaction.show(unusedFragment);
                }
                break;
            case 1:
                MobclickAgent.onEvent(this, "CouponActivity_usedFragment");
                yyText.setTextColor(getResources().getColor(R.color.b1));
                if (usedFragment == null) {
                    usedFragment = new UsedFragment();
                    transaction.add(R.id.content, usedFragment, "used");
                } else {
                    transaction.show(usedFragment);
                }
                break;
            case 2:
                MobclickAgent.onEvent(this, "CouponActivity_invalidedFragment");
                gqText.setTextColor(getResources().getColor(R.color.b1));
                if (invalidedFragment == null) {
                    invalidedFragment = new InvalidedFragment();
                    transaction.add(R.id.content, invalidedFragment, "invalided");
                } else {
                    transaction.show(invalidedFragment);
                }
                break;
            default:
                break;
        }
        // The hides and the add or show are applied together in one commit; an index other than 0
        // to 2 still commits, leaving every fragment hidden.
        transaction.commit();
    }

    /**
     * The chosen label gets its highlight colour afterwards in setTabSelection.
     */
    private void clearSelection() {
        wyText.setTextColor(Color.parseColor("#82858b"));
        yyText.setTextColor(Color.parseColor("#82858b"));
        gqText.setTextColor(Color.parseColor("#82858b"));
    }

    /**
     * A null fragment has never been added, so there is nothing to hide for it.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (unusedFragment != null) {
            transaction.hide(unusedFragment);
        }
        if (usedFragment != null) {
            transaction.hide(usedFragment);
        }
        if (invalidedFragment != null) {
            transaction.hide(invalidedFragment);
        }
    }

    //兑换码格式验证
    private boolean codeCheck(String str) {
        // matches() requires the whole string to fit, so "123456789012345678" passes while 17
        // digits, 19 digits or any letter fails.
        Pattern pattern = Pattern.compile("[0-9]{18}");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * 激活优惠券，活动码换取
     */

    private void activeCoupon() {
        intentmap.clear();
        intentmap.put("code", quancode);
        // The code is sent as the "code" parameter of the URL that DataInterface builds for
        // endpoint 32.
        postActiveCoupon(CouponActivity.this, DataInterface.url(32, intentmap));
    }

    /**
     * Shows a progress dialog, then queues a POST carrying the stored cookie; the reply listener
     * dismisses the dialog, parses or clears activeQuanModel and always ends with
     * checkActiveCouponResult.
     */
    public void postActiveCoupon(final Context context, String url) {
        MyDialog.showProgressDialog(context);
        activeCodePostRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                MyDialog.dismissProgressDialog();
                DebugLogUtil.d("sxm", jsonObject.toString());
                try {
                    // getInt throws if the key is missing, landing in the catch below, which
                    // clears the model and shows the network error.
                    int resultCode = jsonObject.getInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ActiveQuanModel>() {
                        }.getType();
                        activeQuanModel = gson.fromJson(jsonObject.toString(), type);
                    } else {
                        // A non-zero resultCode shows the server's resultMsg text and clears the
                        // model, so no further dialog follows.
                        MyDialog.showToast(CouponActivity.this, jsonObject.getString("resultMsg"));
                        activeQuanModel = null;
                    }
                } catch (Exception e) {
                    activeQuanModel = null;
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("sxm", "解析失败" + e.toString());
                }
                // Runs after every parse outcome; only a parsed model leads to a handler message.
                checkActiveCouponResult();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a transport error only the error dialog is shown; checkActiveCouponResult is
                // not called from here.
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……" + volleyError.toString());
            }
        }, null);
        // An absent cookie falls back to the empty default, and the value is trimmed before it is
        // attached.
        String cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");  //读取cookie
        activeCodePostRequest.setSendCookie(cookie.trim());// 设置请求的cookie
        VolleyUtil.getInstance(context).getmRequestQueue().add(activeCodePostRequest);
    }

    /**
     * Message 1 reports a successful redemption, clears the input, reloads the counts and
     * refreshes the unused tab; 2 shows the server's failure message; 3 writes the current counts
     * into the tab labels.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    MyDialog.ToostDialog3(CouponActivity.this, "兑换成功！");
                    quanma_input.setText("");
                    // The redeemed coupon changes the counts, so both the labels and the unused
                    // list are reloaded.
                    loadData();
                    unusedFragment.refresh();
                    break;
                case 2:
                    MyDialog.ToostDialog3(CouponActivity.this, activeQuanModel.getResult().getMessage());
                    break;
                case 3:
                    wyText.setText(String.format(wsytext, unusedSize));
                    yyText.setText(String.format(ysytext, usedSize));
                    gqText.setText(String.format(ygqtext, invalideSize));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Chooses message 1 when the result state is true and 2 when it is false, each delivered 200
     * ms later; a null model sends nothing.
     */
    private void checkActiveCouponResult() {
        if (activeQuanModel != null) {
            if (activeQuanModel.getResult().isState()) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessageDelayed(msg, 200);
            } else {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessageDelayed(msg, 200);
            }
        }
    }

    /**
     * 优惠券数量显示
     */

    private void loadData() {
        // The count request sends no parameters beyond what DataInterface puts in the URL for
        // endpoint 30.
        postData(CouponActivity.this, DataInterface.url(30, null));
    }

    /**
     * Same flow as postActiveCoupon, but the reply fills dataModle and ends with setUIData; a
     * non-zero resultCode shows the server's returnMsg.
     */
    public void postData(final Context context, String url) {
        MyDialog.showProgressDialog(context);
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                MyDialog.dismissProgressDialog();
                DebugLogUtil.d("sxm", jsonObject.toString());
                try {
                    int resultCode = jsonObject.getInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<QuanAcountModel>() {
                        }.getType();
                        dataModle = gson.fromJson(jsonObject.toString(), type);
                    } else {
                        MyDialog.showToast(CouponActivity.this, jsonObject.getString("returnMsg"));
                        dataModle = null;
                    }
                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("sxm", "解析失败" + e.toString());
                }
                setUIData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……" + volleyError.toString());
            }
        }, null);
        String cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");  //读取cookie
        jsonObjectPostRequestDemo.setSendCookie(cookie.trim());// 设置请求的cookie
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
    }

    /**
     * Copies the three counts out of the reply and posts message 3 after 200 ms so the handler
     * rewrites the labels; without a model it only logs.
     */
    private void setUIData() {
        if (dataModle != null) {
            DebugLogUtil.d("sxm", "dataModle……");
            unusedSize = dataModle.getResult().getUnusedCount();
            usedSize = dataModle.getResult().getUsedCount();
            invalideSize = dataModle.getResult().getInvalidCount();
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessageDelayed(msg, 200);
        } else {
            DebugLogUtil.d("sxm", "dataModle == null……");
        }
    }
}
