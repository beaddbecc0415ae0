/*
 * Hosts the app's main screen: a title bar, a slide-out menu with the user's avatar, name and a
 * fixed list of entries, and four feature buttons whose targets depend on user data loaded from
 * the server. onCreate registers a download-complete receiver, builds an image loader, starts a
 * background version check and requests user info. onResume refreshes the avatar and name from
 * preferences and asks the handler for another user-info request. Both requests are sent only when
 * a stored user cookie exists. A newer server version opens an update dialog that enqueues an APK
 * download, and the receiver installs that file only if its package name and signatures match the
 * running app.
 */
package cn.com.do1.ActivityPage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.Guarantee.MyGuaranteeActivity;
import cn.com.do1.Model.UserBean;
import cn.com.do1.MyMaintenance.MyMaintenanceListActivity;
import cn.com.do1.R;
import cn.com.do1.Volley.BitmapCache;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.Volley.VolleyUtil;
import cn.com.do1.WeizhangCheck.WeizhangCheckActivity;
import cn.com.do1.WeizhangCheck.WeizhangCheckUserListActivity;
import cn.com.do1.adapter.MyAdapter;
import cn.com.do1.freeride.ActivityCollector;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.freeride.overall.SXApplication;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.usercenter.AboutActivity;
import cn.com.do1.usercenter.AddCarInfoActivity;
import cn.com.do1.usercenter.MyCarActivity;
import cn.com.do1.usercenter.SettingActivity;
import cn.com.do1.usercenter.UserInfoActivity;
import cn.com.do1.usercenter.WXBindingActivity;
import cn.com.do1.view.CircleImageView;
import cn.com.do1.view.MyActivityMenuView;
import cn.com.do1.view.SlideMenu;
import cn.com.do1.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends BaseActivity {

    /**
     * Registered in onCreate and unregistered in onDestroy; it reacts only to the download whose
     * id is held in downloadId.
     */
    private CompleteReceiver completeReceiver;
    /**
     * Filled from the version-check response; updateUrl must be non-empty for
     * downloadAndInstallApk to enqueue anything.
     */
    private String newVersionCode, updateUrl;
    /**
     * Installed version code, read on the check thread; it stays 0 if the package lookup fails, so
     * any positive server version then counts as newer.
     */
    private int versionCode;
    /**
     * Message built on the version-check thread and sent to handler; its what stays 0 unless a
     * newer version is found.
     */
    private Message msg;
    /**
     * Created on the main thread in onCreate, so its messages run there even when sent from the
     * version-check path.
     */
    private Handler handler;
    /**
     * Id returned by DownloadManager.enqueue; CompleteReceiver compares broadcast ids against it,
     * and it stays 0 until an update download is started.
     */
    private long downloadId;
    /**
     * Null until the first successful user-info response; the car and violation buttons do nothing
     * while it is null.
     */
    private UserBean userBean = null;
    private Intent toLogin, toWX;
    private Bundle bundle;
    private LinearLayout ll_icon_with_pickname, ll_main_menu_on_index;
    private ScrollView sv_main;
    private CircleImageView circleImageView;
    private TextView textView;

    private ListView listView;
    private MyAdapter adapter;

    private String userCookie = "";
    /**
     * Static loader built in onCreate before onResume runs, so setUidata can always use it to
     * fetch the avatar.
     */
    public static ImageLoader imageLoader;
    public static ImageLoader.ImageListener listener;
    private UMShareAPI mShareAPI = null;
    private SHARE_MEDIA platform;
    private SXApplication sxapp;
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<String, String>();

    private boolean isShow = false;

    /**
     * 本地文字
     */
    String[] personInfo = {"预约明细", "我的保单", "我的座驾", "绑定微信", "关于", "设置"};

    private TitleBar registerTitle;
    private SlideMenu slideMenu;
    private Context mycontext;
    private MyActivityMenuView MenuView;
    private LinearLayout BtnMyGuarantee;
    private Intent toMyGuaranteeIntent, toMapActivity;
    private Intent toRescueActivity, toMaintenance;
    private Intent toMyMaintenanceList;
    private Intent toMyCarActivity;
    private Intent WeizhangCheckUserList;
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    private SXApplication app;

    /**
     * The order matters here: the handler and image loader are created before initUI, checkUpdate
     * and the first getUserInfo call, because those steps post to the handler and onResume uses
     * the loader.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_layout);
        mycontext = this;
        app = (SXApplication) getApplication();
        // Registers the app id and secret with the share SDK before UMShareAPI.get, so the share
        // API is set up for the WEIXIN platform chosen below.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        mShareAPI = UMShareAPI.get(this);
        platform = SHARE_MEDIA.WEIXIN;
        sxapp = (SXApplication) getApplication();
        bundle = new Bundle();

        // 版本检测，创建Handler处理返回的消息
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes 111 (from the version check) and 1 (from onResume) are handled; any other
                // code, such as the 0 sent when no update is found, is ignored.
                switch (msg.what) {
                    case 111:// 声明检测有新版本更新 需要update 对话框
                        showUpdateDialog();
                        break;
                    case 1:
                        getUserInfo(mycontext, DataInterface.url(17, null));
                        break;
                }
            }

        };

        // 注册下载完成广播
        completeReceiver = new CompleteReceiver();// 下载监听
        // Listens system-wide for finished downloads; CompleteReceiver filters them down to this
        // activity's downloadId.
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        RequestQueue mQueue = Volley.newRequestQueue(mycontext);
        imageLoader = new ImageLoader(mQueue, new BitmapCache());
        // 初始化UI
        initUI();
        // checkUpdate runs on its own thread, so the user-info request on the next line is queued
        // without waiting for the version check.
        checkUpdate();
        // On first start user info is requested twice: here, and again through message 1 posted in
        // onResume.
        getUserInfo(mycontext, DataInterface.url(17, null));

    }

    /**
     * 初始化布局与控件
     */
    private void initUI() {
        registerTitle = (TitleBar) findViewById(R.id.MyTitle);
        registerTitle.setTitleText(this, "顺行车生活");

        registerTitle.setTitleBackground(this);
        // The left icon toggles the slide menu: it opens the menu when the main screen is showing
        // and closes it otherwise.
        registerTitle.setLeftImageview(mycontext, R.mipmap.t, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {// 点击侧边栏按钮
                if (slideMenu.isMainScreenShowing()) {
                    slideMenu.openMenu();
                } else {
                    slideMenu.closeMenu();
                }

            }
        });

        registerTitle.setConcealRightLayout(R.mipmap.y, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {// 点击右侧按钮，进入预约明细
                toMyMaintenanceList = new Intent(mycontext, MyMaintenanceListActivity.class);
                startActivity(toMyMaintenanceList);
            }
        });

        slideMenu = (SlideMenu) findViewById(R.id.slide_menu);
        BtnMyGuarantee = (LinearLayout) findViewById(R.id.btn_my_guarantee);
        ll_main_menu_on_index = (LinearLayout) findViewById(R.id.ll_main_menu_on_index);
        // Tapping the main content while the menu is open closes the menu; taps while the main
        // screen is already showing do nothing.
        ll_main_menu_on_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!slideMenu.isMainScreenShowing()) {
                    slideMenu.closeMenu();
                }
            }
        });

        ll_icon_with_pickname = (LinearLayout) findViewById(R.id.ll_icon_with_pickname);
        circleImageView = (CircleImageView) findViewById(R.id.iv_person_icon);
        textView = (TextView) findViewById(R.id.tv_person_name);

        listView = (ListView) findViewById(R.id.lv_person_about);
        // The adapter shows personInfo in array order, and the item listener in uiClick maps
        // positions 0 to 5 to that same order.
        adapter = new MyAdapter(personInfo, this);

        // 设置适配器
        listView.setAdapter(adapter);

        MenuView = (MyActivityMenuView) findViewById(R.id.MenuView);
        /* 设置点击事件 */
        uiClick();
    }

    // UI点击事件实现
    private void uiClick() {
        // 点击我的保单，到我的保单
        BtnMyGuarantee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target as list item 1 in the side menu.
                toMyGuaranteeIntent = new Intent(mycontext, MyGuaranteeActivity.class);
                startActivity(toMyGuaranteeIntent);
            }
        });
        // 按钮1 座驾救援
        MenuView.menuZ1(mycontext, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 页面跳转
                if (userBean != null) {
                    // Rescue button: a non-empty car list opens the car page with gotoTag 0; a
                    // null or empty list opens the add-car page with gotoTag 0.
                    if (userBean.getResult() != null && userBean.getResult().size() > 0) {
                        ToMyCarActivity(0);
                    } else {
                        ToAddCarInfoActivity(0);
                    }
                }

            }
        });
        // 按钮2 长车
        MenuView.menuZ2(mycontext, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 页面跳转
                if (userBean != null) {
                    // Unlike the other buttons, only a null result goes to add-car here; an empty
                    // but non-null list still opens the car page with gotoTag 3.
                    if (userBean.getResult() == null) {
                        ToAddCarInfoActivity(3);
                    } else {
                        ToMyCarActivity(3);
                    }
                }
            }
        });
        // 按钮3 保养提醒
        MenuView.menuY1(mycontext, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userBean != null) {
                    // A list of size 1 and any larger list both reach ToMyCarActivity(1); only a
                    // null or empty list goes to add-car with gotoTag 1.
                    if (userBean.getResult() != null && userBean.getResult().size() == 1) {
                        ToMyCarActivity(1);
                    } else {
                        if (userBean.getResult() != null && userBean.getResult().size() > 0) {

                            ToMyCarActivity(1);
                        } else {
                            ToAddCarInfoActivity(1);
                        }
                    }

                }

            }
        });
        // 按钮4 违章查询
        MenuView.menuY2(mycontext, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userBean != null) {
                    // wzbs "1" opens the violation user list and "0" opens the violation check
                    // form; any other value opens nothing.
                    String wzbs = userBean.getWzbs();
                    if (wzbs.equals("1")) {
                        Intent WeizhangList = new Intent(mycontext, WeizhangCheckUserListActivity.class);
                        startActivity(WeizhangList);
                    } else if (wzbs.equals("0")) {
                        Intent WeizhangCheck = new Intent(mycontext, WeizhangCheckActivity.class);
                        startActivity(WeizhangCheck);
                    }

                }
            }
        });

        // 设置item监听，跳转到具体界面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the personInfo array, e.g. position 2 is the "我的座驾" entry.
                switch (position) {
                    case 0:// 预约明细
                        Intent toMyMaintenanceList = new Intent(mycontext, MyMaintenanceListActivity.class);
                        startActivity(toMyMaintenanceList);
                        break;
                    case 1:// 我的保单
                        Intent toMyGuaranteeIntent = new Intent(mycontext, MyGuaranteeActivity.class);
                        startActivity(toMyGuaranteeIntent);
                        break;
                    case 2:// 我的座驾 判断是否有车，如没车则跳转到添加车的界面，有车则跳转到车辆信息界面
                        if (userBean != null) {
                            // With no cars the add-car page is opened with gotoTag 4 and no
                            // Fromtog extra, unlike the menu-button helpers.
                            if (userBean.getResult() == null || userBean.getResult().size() <= 0) {
                                Intent i = new Intent(MyActivity.this, AddCarInfoActivity.class);
                                Bundle bundle = new Bundle();

                                bundle.putInt("gotoTag", 4);
                                i.putExtras(bundle);
                                startActivity(i);

                            } else {
                                Intent i = new Intent(MyActivity.this, MyCarActivity.class);
                                startActivity(i);
                            }

                        }

                        break;
                    case 3:// 绑定微信
                        Intent wxBindingIntent = new Intent(MyActivity.this, WXBindingActivity.class);
                        startActivity(wxBindingIntent);
                        break;
                    case 4:// 关于
                        Intent aboutIntent = new Intent(MyActivity.this, AboutActivity.class);
                        startActivity(aboutIntent);
                        break;
                    case 5:// 设置
                        Intent settingIntent = new Intent(MyActivity.this, SettingActivity.class);
                        startActivity(settingIntent);
                        break;

                    default:
                        break;
                }

            }
        });
        // 点击头像，跳转到用户的信息页
        ll_icon_with_pickname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent iconIntent = new Intent(MyActivity.this, UserInfoActivity.class);
                startActivity(iconIntent);
            }
        });
    }

    /**
     * @param gototag 传给目标页面的跳转标记
     */
    private void ToMyCarActivity(int gototag) {
        // Replaces the shared bundle field with a fresh one, so extras from an earlier navigation
        // are never carried over; Fromtog is always 6 from this screen.
        toMyCarActivity = new Intent(mycontext, MyCarActivity.class);
        bundle = new Bundle();
        bundle.putInt("gotoTag", gototag);
        bundle.putInt("Fromtog", 6);
        toMyCarActivity.putExtras(bundle);
        startActivity(toMyCarActivity);
    }

    /**
     * Same extras as ToMyCarActivity (the given gotoTag plus Fromtog 6), but the target is the
     * add-car page.
     */
    private void ToAddCarInfoActivity(int gototag) {
        toMyCarActivity = new Intent(mycontext, AddCarInfoActivity.class);
        bundle = new Bundle();
        bundle.putInt("gotoTag", gototag);
        bundle.putInt("Fromtog", 6);
        toMyCarActivity.putExtras(bundle);
        startActivity(toMyCarActivity);

    }

    /**
     * 赋值操作，包括用户头像和昵称赋值
     */
    private void setUidata() {
        // Both values come from the "shunxingkeji" preferences file, while the fallback phone
        // number comes from "userInfo", which getUserInfo writes.
        String nickname = SharedPreferencesUtil.getString(mycontext, "shunxingkeji", "nickname", "");
        String headimgurl = SharedPreferencesUtil.getString(mycontext, "shunxingkeji", "headimgurl", "");

        // The avatar and nickname are shown only when both are stored; if either is empty, the
        // name view shows the saved phone number and the avatar is left unchanged.
        if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(headimgurl)) {
            textView.setText(nickname);
            DebugLogUtil.d("xxm", "headimgurl" + headimgurl);
            listener = ImageLoader.getImageListener(circleImageView, R.mipmap.t, R.mipmap.t);//getting image dynamically from the server
            // The listener shows R.mipmap.t while loading and on error; 50 and 50 are the maximum
            // width and height Volley decodes to.
            imageLoader.get(headimgurl, listener, 50, 50);
        } else {
            String phoneNum = SharedPreferencesUtil.getString(this, "userInfo", "phoneNum", "");
            textView.setText(phoneNum);
        }
    }

    /**
     * 获取用户基本信息
     */
    private void getUserInfo(final Context context, String url) {

        // The progress dialog opened here is dismissed on every outcome: success, error response,
        // or the missing-cookie branch below.
        MyDialog.showProgressDialog(context);
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyDialog.dismissProgressDialog();
                DebugLogUtil.d("xxm", "返回值" + response.toString());
                try {
                    // resultCode 0 is success; any other code shows resultMsg as a toast and
                    // leaves userBean unchanged.
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 0) {
                        // 成功，解析用户信息
                        Gson gson = new Gson();
                        // When the server sends result as an empty string, the bean is built field
                        // by field with a null car list, because that value would not parse as the
                        // bean's list type with Gson.
                        if ("".equals(response.getString("result"))) {
                            userBean = new UserBean();

                            userBean.setResultCode(response.getString("resultCode"));
                            userBean.setResultMsg(response.getString("resultMsg"));
                            userBean.setResult(null);
                            userBean.setIsBinding(response.getBoolean("IsBinding"));
                            userBean.setMobile(response.getString("mobile"));
                            userBean.setWzbs(response.getString("wzbs"));

                        } else {
                            Type type = new TypeToken<UserBean>() {
                            }.getType();
                            // Any other result is parsed from the whole response into UserBean,
                            // including the car list.
                            userBean = gson.fromJson(response.toString(), type);
                        }

                        String userId = null;// 如果result等于null
                        // userId is taken from the first car only; with no cars it stays null and
                        // null is written to preferences.
                        if (userBean.getResult() != null && userBean.getResult().size() > 0) {
                            userId = userBean.getResult().get(0).getUserId();// 没有车就不存userId
                        }
                        // These values feed other screens: phoneNum is the name fallback in
                        // setUidata, and userId and IsBinding are stored alongside it.
                        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("phoneNum", userBean.getMobile());
                        editor.putString("userId", userId);
                        editor.putBoolean("IsBinding", userBean.getIsBinding());
                        editor.commit();
                        // 把数据传给全局变量
                        setData();
                    } else {
                        // A missing resultMsg here throws JSONException, which the catch below
                        // turns into the network-error dialog.
                        MyDialog.showToast(context, response.getString("resultMsg"));
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure, including a missing resultCode, shows the
                    // generic network error.
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("xxm", "解析失败" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                // Network failures dismiss the progress dialog first, then show the error dialog.
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……");
            }
        }, null);
        // The request is sent only when a cookie is stored; the cookie is trimmed of surrounding
        // whitespace before it is attached.
        userCookie = SharedPreferencesUtil.getString(mycontext, "shunxingkeji", "userCookie", "");
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());
            VolleyUtil.getInstance(mycontext).getmRequestQueue().add(jsonObjectPostRequestDemo);
        } else {
            // Without a cookie nothing is sent, so the dialog opened above is closed here and an
            // error is shown instead.
            MyDialog.dismissProgressDialog();
            MyDialog.netErrorShow(mycontext);
        }

    }

    /**
     * Copies the loaded bean into the application object; a null bean leaves the application's
     * copy unchanged.
     */
    private void setData() {
        if (userBean == null) {
            DebugLogUtil.d("xxm", "没有用户信息");
        } else {
            DebugLogUtil.d("xxm", "用户信息");
            app.setUserBean(userBean);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results back to the share SDK so the share or login flows it started can finish.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        DebugLogUtil.d("xxm", "onActivityResult");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so name and avatar changes saved by other pages
        // show up immediately.
        setUidata();
        // Posted rather than called directly, so the user-info request runs after onResume
        // returns.
        handler.sendEmptyMessage(1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is routed to the two-press exit; super.onKeyDown is not called for any
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * Static, so the flag is shared by every instance of this activity.
     */
    private static Boolean isExit = false;

    private void exitBy2Click() {
        // First press sets the flag and shows a hint; a second press within 2000 ms finishes
        // everything. For example, presses 1.5 s apart exit, but presses 2.5 s apart only show the
        // hint again.
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // The timer runs on its own thread and clears the flag after 2000 ms.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            // Finishes this activity, then every activity tracked by ActivityCollector.
            finish();
            ActivityCollector.finishAll();
        }

    }

    /**
     * 检查版本更新
     */
    private void checkUpdate() {
        // Runs on a new thread; the response listener is still delivered by Volley on the main
        // thread, which then hands the result to handler.
        new Thread() {
            public void run() {

                PackageManager pm = getPackageManager();
                msg = Message.obtain();
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
                    // versionCode is the integer from the manifest and is compared below against
                    // the server's androidVersion string.
                    versionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String url = DataInterface.url(114, null);

                jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        DebugLogUtil.d("UPDATE", jsonObject.toString());
                        JSONObject jsonObj;
                        try {
                            // The result field is re-parsed as its own JSON object; if it is
                            // missing or malformed, no message is sent and no dialog appears.
                            jsonObj = new JSONObject(jsonObject.get("result").toString());

                            updateUrl = jsonObj.getString("url");
                            newVersionCode = jsonObj.getString("androidVersion");
                            // Example: a server androidVersion of "12" with installed code 11 sets
                            // what to 111 and opens the dialog; "11" leaves what at 0, which the
                            // handler ignores.
                            if (Integer.parseInt(newVersionCode) > versionCode) {
                                msg.what = 111;//声明检测有新版本更新 需要update 对话框
                            }
                            // Sent whether or not an update exists; only what 111 has an effect.
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }, null);
                // The version check also needs the stored cookie; without it the request is not
                // sent and the error dialog is shown.
                userCookie = SharedPreferencesUtil.getString(mycontext, "shunxingkeji", "userCookie", "");
                if (!TextUtils.isEmpty(userCookie)) {
                    jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());
                    VolleyUtil.getInstance(mycontext).getmRequestQueue().add(jsonObjectPostRequestDemo);
                } else {
                    MyDialog.netErrorShow(mycontext);
                }
            }
        }.start();
    }

    /**
     * update Dialog对话框
     */
    private void showUpdateDialog() {
        // Inflated with no parent and installed as the window content after show(), so it replaces
        // the default AlertDialog layout.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(MyActivity.this).inflate(R.layout.dialog_update,
                null);
        final Dialog dialog = new AlertDialog.Builder(MyActivity.this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        // 初始化控件
        Button upBtn = (Button) layout.findViewById(R.id.ib_agree);
        Button cancelBtn = (Button) layout.findViewById(R.id.ib_cancel);
        // 更新
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the download before closing the dialog; nothing happens if updateUrl is
                // empty.
                downloadAndInstallApk();// 下载
                dialog.dismiss();

            }
        });
        // 取消
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    /**
     * 下载
     */
    private void downloadAndInstallApk() {

        // 创建下载任务
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);// 得到下边的service对象

        // A null or empty URL skips the download entirely, and downloadId keeps its previous
        // value.
        if (updateUrl != null && !updateUrl.equals("")) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateUrl));
            // 判断文件夹是否存在
            File folder = Environment.getExternalStoragePublicDirectory("shunxing");
            // Creates the public "shunxing" folder if needed; the destination set next puts
            // ShunXing.apk in that folder, which is the same path CompleteReceiver rebuilds.
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdirs();
            }

            // 设置下载路径和文件名
            request.setDestinationInExternalPublicDir("shunxing", "ShunXing.apk");
            // 设置下载时及下载完成后在通知栏显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // 设置mime类型 表明文件的类型
            request.setMimeType("application/vnd.android.package-archive");
            // 显示的title 内容
            request.setTitle("顺行车生活");
            request.setDescription("新版本下载中，请稍候。");
            // 返回一个唯一的id
            downloadId = downloadManager.enqueue(request);
        }

    }

    /**
     * 启动APK安装
     *
     * @param filePath APK路径
     * @return 文件有效并已启动安装时返回true
     */
    public static boolean install(Context context, String filePath) {

        // Returns false without launching anything when the path does not name an existing,
        // non-empty regular file.
        Intent i = new Intent(Intent.ACTION_VIEW);

        File file = new File(filePath);
        if ((file == null) || (!file.exists()) || (!file.isFile()) || (file.length() <= 0)) {
            return false;
        }

        i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        // Needed because the caller may pass a non-activity context, such as the receiver's
        // context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        return true;
    }

    /**
     * 检查下载的APK与当前应用包名及签名是否一致
     */
    private static boolean hasMatchingSignature(Context context, String apkFilePath) {
        // Reads the signatures and package name stored inside the downloaded archive, without
        // installing it.
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
        // Rejects an archive that cannot be read, has no signatures, or declares a package name
        // other than this app's.
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // Compares signatures as sets, so order does not matter and duplicates collapse:
            // archive signatures {A, B} match installed {B, A}, but {A} does not match {A, B}.
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在onDestroy中注销下载广播
     */
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; once unregistered, a download that
        // finishes later is not installed by this screen.
        super.onDestroy();
        unregisterReceiver(completeReceiver);

    }

    /**
     * 内部类广播接收
     */
    class CompleteReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            // A broadcast with no id extra yields -1, which does not match a real enqueue id.
            long compliteDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Ignores every download except the one this activity enqueued.
            if (compliteDownloadId == downloadId) {
                // Rebuilds the destination path used in downloadAndInstallApk: the "shunxing"
                // folder under external storage, file ShunXing.apk.
                String apkFilePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                        .append(File.separator).append("shunxing").append(File.separator).append("ShunXing.apk")
                        .toString();

                // The installer is launched only after the package-name and signature check
                // passes; otherwise the downloaded file is left as it is.
                if (hasMatchingSignature(context, apkFilePath)) {
                    install(context, apkFilePath);
                }
            }
        }
    }

}
