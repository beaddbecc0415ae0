/*
 * Builds the personal account page, whose rows each open another activity, and sends most of them
 * to the WXuserMessage login screen when the "userCookie" string stored under "shunxingkeji" is
 * empty. onCreate prepares the shared Volley queue, Gson and an empty params map, which onResume
 * later needs through earnOrdersNum. onCreateView wires the click listeners and starts one
 * share-data request whose parsed ShareModel the share row reads later. Each onResume rereads the
 * stored login data: when logged in it shows the stored mobile and avatar and refreshes the three
 * order-count badges from the server, and otherwise it resets the header and hides the badges.
 */
package cn.com.do1.freeride.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.freeride.ActivityPage.ShareActivity;
import cn.com.do1.freeride.ActivityPage.WXuserMessage;
import cn.com.do1.freeride.Model.ShareModel;
import cn.com.do1.freeride.Quan.CouponActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cardiagnose.DiagnoseQuestionListActivity;
import cn.com.do1.freeride.cars.MyCarActivity;
import cn.com.do1.freeride.orders.Bean.OrderNum;
import cn.com.do1.freeride.orders.MyOrderActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.setting.HelpActivity;
import cn.com.do1.freeride.setting.PersonalInfoActivity;
import cn.com.do1.freeride.setting.SettingActivity;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyBitmapUtils;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.CircleImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stores no login state of its own; every check rereads the cookie from preferences, so a login or
 * logout done in another activity shows up on the next click or resume.
 */
public class MyFragment extends Fragment {
    private View MyView;
    private CircleImageView civ_head_view;
    private ImageView iv_setting;
    private RelativeLayout rl_all_orders, rl_about;
    private LinearLayout ll_login_or_person_info,
            ll_wait_pay, ll_wait_service, ll_wait_evaluate;
    private MyFragment context;
    private TextView tv_nick_name, tv_pay, tv_service, tv_eva,
            tv_cars, tv_question, tv_quan;
    /**
     * Queue taken from the VolleyUtil singleton in onCreate; earnOrdersNum adds its request here,
     * while getShareData looks the queue up again through VolleyUtil itself.
     */
    private RequestQueue mQueue;
    private RelativeLayout rl_setting;
    private String cookie;
    private String url;
    /**
     * Created empty in onCreate and passed unchanged as the body map of the order-count request.
     */
    private Map<String, String> params;
    private Map<String, String> headers;
    private JsonObjectPostRequestDemo jsonRequest;
    /**
     * Holds the most recent order-count response; it is replaced on every successful refresh.
     */
    private OrderNum orderNum;
    private RelativeLayout rl_service_tel;
    private String headerPicUrl;
    private MyBitmapUtils bitmapUtils;
    private Gson gson;
    private RelativeLayout rl_share_tel;
    /**
     * Stays null until the share request started in onCreateView succeeds; the share row does
     * nothing while it is null or has no result.
     */
    private ShareModel Share;
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;

    /**
     * Runs before onCreateView and onResume, so the helpers set here are ready when the first
     * resume calls earnOrdersNum.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        bitmapUtils = new MyBitmapUtils(getActivity());
        mQueue = VolleyUtil.getInstance(getActivity()).getmRequestQueue();
        gson = new Gson();
        params = new HashMap<>();
        headers = new HashMap<>();
        // Removes any leftover "tmp_icon.png" from the external storage root each time the
        // fragment is created; a missing file is skipped.
        final File delFile = new File(Environment.getExternalStorageDirectory(), "tmp_icon.png");
        if (delFile.exists()) {
            delFile.delete();
        }

    }

    /**
     * Inflates the layout and attaches a listener to every row; apart from the about and call
     * rows, each listener runs the same cookie check before opening its target activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyView = inflater.inflate(R.layout.fragment_my_layou, container, false);
        //我的车辆
        tv_cars = (TextView) MyView.findViewById(R.id.tv_cars);
        tv_cars.setOnClickListener(new View.OnClickListener() { //我的车辆
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "MyFragment_mycar");//我的车辆
                // An empty cookie counts as logged out, so the user goes to WXuserMessage instead
                // of the car list.
                String userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
                if (TextUtils.isEmpty(userCookie)) {
                    Intent login = new Intent(getActivity(), WXuserMessage.class);
                    startActivity(login);
                } else {
                    // Sets the "byfhome" preference to 1 just before opening MyCarActivity, so
                    // that value is already stored when the activity starts.
                    SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "byfhome", 1);
                    Intent i = new Intent(getActivity(), MyCarActivity.class);
                    startActivity(i);
                }
            }
        });
        //优惠券
        tv_quan = (TextView) MyView.findViewById(R.id.tv_quan);
        tv_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "MyFragment_quan");//优惠券
                String userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
                if (TextUtils.isEmpty(userCookie)) {
                    Intent login = new Intent(getActivity(), WXuserMessage.class);
                    startActivity(login);
                } else {
                    Intent i = new Intent(getActivity(), CouponActivity.class);
                    startActivity(i);
                }
            }
        });
        //设置
        rl_setting = (RelativeLayout) MyView.findViewById(R.id.rl_setting);
        rl_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "MyFragment_setting");//设置
                String userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
                if (TextUtils.isEmpty(userCookie)) {
                    Intent login = new Intent(getActivity(), WXuserMessage.class);
                    startActivity(login);
                } else {
                    Intent i = new Intent(getActivity(), SettingActivity.class);
                    startActivity(i);
                }
            }
        });

        //联系客服
        rl_service_tel = (RelativeLayout) MyView.findViewById(R.id.rl_service_tel);
        rl_service_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "MyFragment_tell");//联系客服
                // Opens a confirm dialog instead of dialing at once, so a single tap cannot place
                // a call.
                showUpdateDialog();
            }
        });

        //全部订单
        rl_all_orders = (RelativeLayout) MyView.findViewById(R.id.rl_all_orders);
        rl_all_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "MyFragment_orderList");//我的订单
                String userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
                if (TextUtils.isEmpty(userCookie)) {
                    Intent login = new Intent(getActivity(), WXuserMessage.class);
                    startActivity(login);
                } else {
                    Intent i = new Intent(getActivity(), MyOrderActivity.class);
                    startActivity(i);
                }
            }
        });
        //待支付订单
        ll_wait_pay = (LinearLayout) MyView.findViewById(R.id.ll_wait_pay);
        ll_wait_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "MyFragment_waitpay");//待支付
                String userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
                if (TextUtils.isEmpty(userCookie)) {
                    Intent login = new Intent(getActivity(), WXuserMessage.class);
                    startActivity(login);
                } else {
                    Intent i = new Intent(getActivity(), MyOrderActivity.class);
                    // "currentPage" selects the tab MyOrderActivity opens on; these three rows
                    // pass 1, 2 and 3, and the all-orders row passes no extra.
                    i.putExtra("currentPage", 1);
                    startActivity(i);
                }
            }
        });
        //待服务订单
        ll_wait_service = (LinearLayout) MyView.findViewById(R.id.ll_wait_service);
        ll_wait_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "MyFragment_waitservice");//待服务
                String userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
                if (TextUtils.isEmpty(userCookie)) {
                    Intent login = new Intent(getActivity(), WXuserMessage.class);
                    startActivity(login);
                } else {
                    Intent i = new Intent(getActivity(), MyOrderActivity.class);
                    i.putExtra("currentPage", 2);
                    startActivity(i);
                }
            }
        });
        //待评价订单
        ll_wait_evaluate = (LinearLayout) MyView.findViewById(R.id.ll_wait_evaluate);
        ll_wait_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "MyFragment_evaluate");//待评价
                String userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
                if (TextUtils.isEmpty(userCookie)) {
                    Intent login = new Intent(getActivity(), WXuserMessage.class);
                    startActivity(login);
                } else {
                    Intent i = new Intent(getActivity(), MyOrderActivity.class);
                    i.putExtra("currentPage", 3);
                    startActivity(i);
                }
            }
        });
        //个人信息
        tv_nick_name = (TextView) MyView.findViewById(R.id.tv_nick_name_show);
        civ_head_view = (CircleImageView) MyView.findViewById(R.id.civ_head_pic_show);
        ll_login_or_person_info = (LinearLayout) MyView.findViewById(R.id.ll_login_or_person_info);
        ll_login_or_person_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs an event with an empty id on every tap, then a second event named after the
                // branch taken.
                MobclickAgent.onEvent(getActivity(), "");//个人信息页面
                String userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
                if (TextUtils.isEmpty(userCookie)) {
                    MobclickAgent.onEvent(getActivity(), "MyFragment_login");//个人信息页面
                    Intent login = new Intent(getActivity(), WXuserMessage.class);
                    // Starts login for a result with code 41; onActivityResult switches on the
                    // result code, so only a result code of 41 updates the avatar.
                    startActivityForResult(login, 41);
                } else {
                    MobclickAgent.onEvent(getActivity(), "MyFragment_icon");//个人信息页面
                    Intent i = new Intent(getActivity(), PersonalInfoActivity.class);
                    startActivity(i);
                }
            }
        });
        //分享
        rl_share_tel = (RelativeLayout) MyView.findViewById(R.id.rl_share_tel);
        rl_share_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "MyFragment_share");
                // Until the share response has been parsed, a tap is ignored rather than opening
                // ShareActivity with empty extras.
                if (Share == null || Share.getResult() == null) {
                    return;
                }
                Intent toShare = new Intent(getActivity(), ShareActivity.class);
                // The four share fields are copied from the parsed result into extras under their
                // own names.
                toShare.putExtra("AppIconUrl", Share.getResult().getAppIconUrl());
                toShare.putExtra("AppSummary", Share.getResult().getAppSummary());
                toShare.putExtra("AppSlogan", Share.getResult().getAppSlogan());
                toShare.putExtra("AppShareUrl", Share.getResult().getAppShareUrl());
                startActivity(toShare);
            }
        });
        // Sent once per view creation with the URL DataInterface builds for 23; if it fails, Share
        // stays null and sharing stays disabled until the view is recreated.
        getShareData(getActivity(), DataInterface.url(23, null));
        //待支付 待服务 待评价订单数量
        tv_pay = (TextView) MyView.findViewById(R.id.tv_pay_num);
        tv_service = (TextView) MyView.findViewById(R.id.tv_service_num);
        tv_eva = (TextView) MyView.findViewById(R.id.tv_eva_num);
        // The about row needs no login and opens HelpActivity directly.
        rl_about = (RelativeLayout) MyView.findViewById(R.id.rl_about);
        rl_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "MyFragment_aout");
                Intent i = new Intent(getActivity(), HelpActivity.class);
                startActivity(i);
            }
        });
        // Like the personal-info row, this row starts login for result code 41 when the user is
        // logged out.
        tv_question = (TextView) MyView.findViewById(R.id.tv_question);
        tv_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
                if (TextUtils.isEmpty(userCookie)) {
                    Intent login = new Intent(getActivity(), WXuserMessage.class);
                    startActivityForResult(login, 41);
                } else {
                    Intent intent = new Intent(getActivity(), DiagnoseQuestionListActivity.class);
                    startActivity(intent);
                }
            }
        });

        return MyView;
    }

    /**
     * Builds a two-button dialog from dialog_update, relabels the confirm button, and dials only
     * when that button is pressed.
     */
    private void showUpdateDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update, null);
        Button upBtn = (Button) layout.findViewById(R.id.ib_agree);
        upBtn.setText("呼叫");
        Button cancelBtn = (Button) layout.findViewById(R.id.ib_cancel);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The custom layout is set on the window after show, because an AlertDialog fills its own
        // window content when first shown and would otherwise cover the layout.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // ACTION_CALL dials straight away without a dialer screen, and Android allows it
                // only if the app holds the CALL_PHONE permission.
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:01000000000"));
                startActivity(intent);
                // Either button dismisses the dialog, so it never stays open after a choice.
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Starts the analytics page timer that onPause ends, then refreshes the header and badges from
     * preferences on every return to this page.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        String userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
        //判断是否登陆
        if (!TextUtils.isEmpty(userCookie)) {
            // 再次查询订单数量
            earnOrdersNum();
            //读取本地保存的个人信息
            SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "nickname", "");
            String headViewUrl = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "headimgurl", "");
            // The header shows the stored mobile number, not a nickname; if it is empty the text
            // is blank but keeps the logged-in color.
            String mobile = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "mobile", "");
            tv_nick_name.setText(mobile);
            tv_nick_name.setTextColor(getResources().getColor(R.color.D2));
            // Without a stored avatar URL the image view keeps whatever it last showed.
            if (!headViewUrl.isEmpty()) {
                // First load shows the avatar in the circle view with a placeholder color, fitted
                // to the view's size.
                Picasso.with(getActivity()).load(headViewUrl).placeholder(R.color.defualtBg)
                        .fit().into(civ_head_view);

                // Second load of the same URL gets the full bitmap instead of a view, so it can be
                // saved to disk.
                Picasso.with(getActivity())
                        .load(headViewUrl)
                        .into(new Target(){
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // Writes the bitmap as PNG to "ori_down_icon.png" at the external
                                // storage root and replaces the file on each successful load; the
                                // quality value 100 does not affect PNG output.
                                File file = new File(Environment.getExternalStorageDirectory() + "/ori_down_icon.png");
                                try {
                                    file.createNewFile();
                                    FileOutputStream ostream = new FileOutputStream(file);
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                                    ostream.close();
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        });
            }

        } else {
            // Logged-out state: prompt text, a camera icon in place of the avatar, and all three
            // badges hidden so stale counts do not remain.
            tv_nick_name.setText("请登录");
            tv_nick_name.setTextColor(getResources().getColor(R.color.b1));
            civ_head_view.setImageDrawable(getResources().getDrawable(R.mipmap.camera));
            tv_pay.setVisibility(View.GONE);
            tv_service.setVisibility(View.GONE);
            tv_eva.setVisibility(View.GONE);
        }
    }

    /**
     * Posts to the searchUserMaintain path on StaticData.ServerIP with the stored cookie and turns
     * the three counts in the reply into badge visibility.
     */
    private void earnOrdersNum() {
        url = StaticData.ServerIP + "/v2/user/searchUserMaintain";
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("login", "searchUserMaintain::" + jsonObject.toString());
                // Parses the whole reply into OrderNum with the shared Gson; the three counts are
                // then read from its result object.
                orderNum = gson.fromJson(jsonObject.toString().trim(), OrderNum.class);
                int pay = orderNum.getResult().getMaintainNumberDZF();
                int service = orderNum.getResult().getMaintainNumberDFW();
                int eva = orderNum.getResult().getMaintainNumberDPJ();
                // A zero count hides its badge and any other count shows it as text; for example 3
                // shows "3" while 0 hides the badge.
                if (pay != 0) {
                    tv_pay.setVisibility(View.VISIBLE);
                    tv_pay.setText(pay + "");
                } else {
                    tv_pay.setVisibility(View.GONE);
                }
                if (service != 0) {
                    tv_service.setVisibility(View.VISIBLE);
                    tv_service.setText(service + "");
                } else {
                    tv_service.setVisibility(View.GONE);
                }
                if (eva != 0) {
                    tv_eva.setVisibility(View.VISIBLE);
                    tv_eva.setText(eva + "");
                } else {
                    tv_eva.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("login", "volleyError::" + volleyError.toString());
                // On failure the badges keep their previous state, and the user sees a
                // network-error toast.
                MyDialog.showToast(getActivity(), "网络异常");
            }
        }, params);
        // The cookie is read again at send time and trimmed, so the request carries the value
        // stored at this moment.
        cookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
        DebugLogUtil.d("login", "cookie getNum ::" + cookie.toString());
        jsonRequest.setSendCookie(cookie.trim());
        // Volley delivers the response listener on the main thread, so the badge updates above can
        // touch views directly.
        mQueue.add(jsonRequest);
    }

    /**
     * Ends the analytics page timer started in onResume, using the same class-name key.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    /**
     * Requests the share configuration and parses the reply into ShareModel through a TypeToken,
     * storing it in the field the share row reads.
     */
    private void getShareData(final Context context, final String url) {
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLogUtil.d("xxm", response.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<ShareModel>() {
                }.getType();
                // Replaces Share only on success; until then the share row's null check blocks the
                // tap.
                Share = gson.fromJson(response.toString(), type);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure it closes any progress dialog, shows the network-error notice and
                // releases the VolleyUtil instance before logging.
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(getActivity());
                volleyError.printStackTrace();
                VolleyUtil.getInstance(getActivity()).release();
                DebugLogUtil.d("xxm", "失败呢……" + volleyError.toString());
            }
        }, null);
        VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequestDemo);
    }


    /**
     * Handles the login screen's return: a result code of 41 makes it read "hurl" from the
     * returned intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 41:
                String hurl = data.getStringExtra("hurl");
                // An empty URL leaves the current avatar as it is; otherwise it is loaded like the
                // first avatar load in onResume, with the same placeholder and fit.
                if (!hurl.isEmpty()) {
                    Picasso.with(getActivity()).load(hurl).placeholder(R.color.defualtBg)
                            .fit().into(civ_head_view);
                }
                break;
        }
    }
}
