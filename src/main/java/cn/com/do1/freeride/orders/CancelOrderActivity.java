/*
 * Lets the user cancel a maintenance order or ask for a refund, with the "from" intent extra
 * ("cancel" or "refund") choosing the labels, endpoint and parameter keys throughout. onCreate
 * calls initVariables, which reads the order id and mode and builds the fixed reason list, and
 * then initView, which wires the list and buttons. Tapping a row stores the chosen reason, and the
 * confirm button reads the free-text note and calls cancelOrder. That method posts the request
 * through the shared Volley queue with the saved cookie attached. On success, cancel mode shows a
 * dialog that returns result 1020, and refund mode opens RefundSuccessActivity.
 */
package cn.com.do1.freeride.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.Patch.DataSource;
import cn.com.do1.freeride.Patch.FetchDefaultCarAction;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.MyCarResult;
import cn.com.do1.freeride.orders.adapter.ReasonAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderActivity extends Activity {

    private TitleBar titleBar;

    private Context context;
    private RequestQueue mQueue;
    private JsonObjectPostRequestDemo jsonRequest;
    private Gson gson;
    private String url;
    /**
     * One map is reused across confirm clicks, so a second click overwrites the same keys rather
     * than starting from an empty map.
     */
    private Map<String, String> params;
    private Map<String, String> headers;

    private ListView lv_reasons;
    private List<String> reasons;
    private ReasonAdapter adapter;

    private EditText et_joke;
    private Button bt_im_sure;
    private Button bt_im_wrong;

    /**
     * id and from come from the launching intent, reason is set only by a list tap, and
     * finalReason is read from the note field when confirm is pressed.
     */
    private String id;
    private String reason;
    private String finalReason;
    private String from;
    private String cookie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);
        initVariables();
        initView();
    }

    private void initVariables() {
        context = this;
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        gson = new Gson();
        params = new HashMap<>();
        headers = new HashMap<>();
        id = getIntent().getStringExtra("id");
        // Each mode branch below compares against "cancel" or "refund"; any other value matches
        // neither, so titles keep their layout text.
        from = getIntent().getStringExtra("from");
        reasons = new ArrayList<>();
        reasons.add("我们之间距离太远");
        reasons.add("项目不能满足我的欲望");
        reasons.add("临时有事儿，故无法前往");
        reasons.add("你们有政策，说可以随时退");
        reasons.add("我要换新车，先不保养旧的了");
        // "其他" is an ordinary selectable entry; any extra detail travels separately in the note
        // field.
        reasons.add("其他");
        // The adapter is built on the same list instance, so a click position indexes straight
        // into reasons.
        adapter = new ReasonAdapter(context,reasons);
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.tb_cancel_order);
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (from.equals("cancel")) {
            titleBar.setTitleText(context,"取消订单");
        } else if (from.equals("refund")) {
            titleBar.setTitleText(context,"申请退款");
        }

        lv_reasons = (ListView) findViewById(R.id.lv_reasons);
        lv_reasons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is told the selected position and redrawn before the text is stored;
                // confirm then reads the stored text, not the adapter.
                adapter.selectedItemPosition(position);
                adapter.notifyDataSetChanged();
                reason = reasons.get(position);
            }
        });
        lv_reasons.setAdapter(adapter);

        et_joke = (EditText) findViewById(R.id.et_some_words);

        bt_im_sure = (Button) findViewById(R.id.bt_im_sure);
        if (from.equals("cancel")) {
            bt_im_sure.setText("继续取消");
        } else if (from.equals("refund")) {
            bt_im_sure.setText("退款");
        }
        bt_im_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is trimmed and may be empty; only the list choice is validated.
                finalReason = et_joke.getText().toString().trim();
                cancelOrder();
            }
        });

        bt_im_wrong = (Button) findViewById(R.id.bt_im_wrong);
        bt_im_wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void cancelOrder() {
        // reason stays null until a row is tapped, so pressing confirm first only shows the toast
        // and sends nothing.
        if (reason == null || reason.equals("")) {
            Toast.makeText(context,"请选择一个理由",Toast.LENGTH_SHORT).show();
        } else {
            if (from.equals("cancel")) {
                url = StaticData.ServerIP + "/V2/maintainV2/QxMaintainOrder";
            } else if (from.equals("refund")) {
                url = StaticData.ServerIP + "/V2/maintainV2/SqsMaintainPay";
            }

            // "id" is sent in both modes; the reason and note go under qxYy/qxBz for cancel and
            // tkYy/tkBz for refund.
            params.put("id", id);
            if (from.equals("cancel")) {
                params.put("qxYy", reason);
                params.put("qxBz", finalReason);
            } else if (from.equals("refund")) {
                params.put("tkYy", reason);
                params.put("tkBz", finalReason);
            }

            jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    DebugLogUtil.d("ORDERSEVA", response.toString());
                    try {
                        // Success is the string "0000" in resultCode; any other code shows the
                        // server's resultMsg and keeps the screen open for another try.
                        if (response.get("resultCode").toString().equals("0000")) {
                            if (from.equals("cancel")) {
                                showUpdateDialog();
                            } else if (from.equals("refund")) {
                                Intent i = new Intent(CancelOrderActivity.this, RefundSuccessActivity.class);
                                startActivity(i);
                                finish();
                            }
                        } else {
                            MyDialog.showToast(context, response.get("resultMsg").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DebugLogUtil.d("ORDERS", error.toString());
                    MyDialog.showToast(context, "网络异常");
                }
            }, params);

            // The cookie is read from shared preferences with an empty default and trimmed before
            // it is attached.
            cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
            jsonRequest.setSendCookie(cookie.trim());
            // The request runs asynchronously, and Volley delivers both listeners on the main
            // thread, so they can touch views and start activities directly.
            mQueue.add(jsonRequest);
        }
    }



    /**
     * Builds a custom-layout dialog whose text and buttons depend on the mode: refund shows the
     * reminder, hides the divider and second button, and relabels the first as "确定".
     */
    private void showUpdateDialog() {
        LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_mystyle, null);
        final Button upBtn = (Button) ll.findViewById(R.id.ib_agree);
        Button cancelBtn = (Button) ll.findViewById(R.id.ib_cancel);
        ImageView iv_line = (ImageView) ll.findViewById(R.id.iv_line_dialog);
        TextView tv_describe = (TextView) ll.findViewById(R.id.alignTv);
        TextView tv_remind = (TextView) ll.findViewById(R.id.tv_remind);

        if (from.equals("cancel")) {
            tv_describe.setText("订单已取消");
        } else if (from.equals("refund")) {
            tv_remind.setVisibility(View.VISIBLE);
            tv_describe.setText("退款金额预计在3-7个工作日内，自动退回您的支付账户，请您耐心等待！");
            iv_line.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            upBtn.setText("确定");
        }

        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        // The content view is set after show() so the dialog's own layout does not replace it.
        dialog.getWindow().setContentView(ll);
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The default-car fetch is asynchronous; the dialog is dismissed and the activity
                // finished right away, without waiting for the callback.
                DataSource.fetchMyCarResult(CancelOrderActivity.this, new DataSource.CallBack<MyCarResult>() {
                    @Override
                    public void callBack(MyCarResult myCarResult) {
                        FetchDefaultCarAction carAction = new FetchDefaultCarAction(CancelOrderActivity.this, myCarResult.getResult());
                        carAction.action();
                    }
                });
                dialog.dismiss();
                // Both buttons return 1020, so the caller sees the same result whichever one the
                // user presses.
                setResult(1020);
                finish();

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(1020);
                finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start/end and resume/pause are reported in matching pairs to the analytics agent,
        // keyed by the local class name.
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }
}
