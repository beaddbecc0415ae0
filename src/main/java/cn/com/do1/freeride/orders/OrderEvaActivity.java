/*
 * Screen where the user rates and reviews an order: it reads an order id and a display name from
 * the launching intent, shows the name with a rating bar preset to five stars and a text box, and
 * on submit posts id, stars and text to the evaluate endpoint through the shared Volley queue with
 * the stored cookie. Success toasts, returns result code 1010 and closes; failure shows a network
 * error and re-enables the button. Touches outside a focused EditText hide the soft keyboard.
 */
package cn.com.do1.freeride.orders;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderEvaActivity extends Activity {

    private TitleBar tb_order_eva;
    private Context context;
    private TextView tv_fourson_name;
    private EditText et_order_eva;
    private Button bt_commit_eva;
    private RatingBar rb_order_eva;
    private String id;
    private String fourSonName;
    private String evaContent;
    private RequestQueue mQueue;
    private Gson gson;
    private JsonObjectPostRequestDemo jsonRequest;
    private String url;
    private Map<String, String> headers;
    private Map<String, String> params;
    private String stars;
    private String cookie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_eva);
        initVariables();
        initView();
    }

    /**
     * Must run before initView, which reads fourSonName and context; either extra is null when the
     * intent lacks it.
     */
    private void initVariables() {
        fourSonName = getIntent().getStringExtra("fourSonName");
        id = getIntent().getStringExtra("id");
        context = this;
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        gson = new Gson();
        params = new HashMap<>();
        headers = new HashMap<>();
    }

    private void initView() {
        tb_order_eva = (TitleBar) findViewById(R.id.tb_order_eva);
        tb_order_eva.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tb_order_eva.setTitleText(context, "评价");
        tv_fourson_name = (TextView) findViewById(R.id.tv_fourson_name);
        tv_fourson_name.setText(fourSonName);
        rb_order_eva = (RatingBar) findViewById(R.id.rb_order_eva);
        // A user who submits without touching the bar sends 5.
        rb_order_eva.setRating(5);
        et_order_eva = (EditText) findViewById(R.id.et_order_eva);
        bt_commit_eva = (Button) findViewById(R.id.bt_order_eva);
        bt_commit_eva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitEva();
                // Disabled right after the request is queued so repeated taps cannot post twice;
                // only the error listener turns it back on, since success finishes the screen.
                bt_commit_eva.setEnabled(false);
            }
        });
    }

    private void commitEva() {
        //提交评价的接口
        url = StaticData.ServerIP + "/V2/maintainV2/saveMaintainEvaluate";
        evaContent = et_order_eva.getText().toString().trim();
        // The cast truncates a fractional rating, e.g. 4.5 stars is sent as "4".
        stars = (int) rb_order_eva.getRating() + "";
        Log.d("ORDERS", id + "::" + evaContent + "::" + stars);
        // params is the same map on every submission, so put replaces the previous values for
        // these keys instead of adding new ones.
        params.put("id", id);
        params.put("evaluateNumber", stars + "");
        // Text equal to the hint sentence, or empty after trimming, is replaced by a default
        // positive review, so evaluateInfo is never sent blank.
        if (evaContent.equals("请写下对本次服务的感受吧，对我们帮助很大哦!")) {
            params.put("evaluateInfo", "好评!");
        } else if (TextUtils.isEmpty(evaContent)) {
            params.put("evaluateInfo", "好评!");
        } else {
            params.put("evaluateInfo", evaContent);
        }

        DebugLogUtil.d("xxm", "params" + params.toString());
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLogUtil.d("ORDERSEVA", response.toString());
                Toast.makeText(context, "评论成功", Toast.LENGTH_LONG).show();
                // Seen by the launching activity only if it started this one for a result.
                setResult(1010);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLogUtil.d("ORDERS", error.toString());
                MyDialog.showToast(context, "网络异常");
                bt_commit_eva.setEnabled(true);
            }
        }, params);
        // Read just before sending so the latest stored cookie is used; the empty default keeps
        // trim from failing when none is saved.
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    // 让editview里面的键盘随着点击其他地方消失掉
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked for hiding, and it still goes through normal dispatch so the
        // touched view reacts; other actions go to the window first and fall back to onTouchEvent
        // if nothing consumed them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            } else {
                return onTouchEvent(ev);
            }
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * rectangle in window coordinates. Example: an EditText at left 20, top 100, 300 wide and 80
     * high spans x 20–320, y 100–180; (50, 150) returns false, (50, 300) returns true, and a point
     * exactly on an edge counts as outside because the checks are strict.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                //点在edittext上，不隐藏键盘
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLocalClassName());    //统计页面
        MobclickAgent.onResume(this);    //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName()); //统计页面
        MobclickAgent.onPause(this);    //统计时长
    }

}
