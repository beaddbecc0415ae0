/*
 * On start, onCreate records the screen size, wires the bottom bar, resets and reopens the
 * selected tab, starts the push agent, registers a download-complete receiver and then runs a
 * version check. checkUpdate reads the installed version code on a new thread and queues a
 * request. Its listener compares the server's androidVersion and sends a message to handler, which
 * opens the update dialog on the main thread. Accepting the dialog queues a download and keeps its
 * id in downloadId. On the matching broadcast, CompleteReceiver passes the saved file to install,
 * which opens the installer only for a package with this app's name and signatures. ShowFragment
 * reads the static fm and bootomBar, so it works only after onCreate has set them.
 */
package cn.com.do1.freeride.overall;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.ActivityPage.WXuserMessage;
import cn.com.do1.freeride.Fragment.ContentFragment;
import cn.com.do1.freeride.Fragment.MyFragment;
import cn.com.do1.freeride.Fragment.NewHomeFragment;
import cn.com.do1.freeride.Fragment.ShopFragment;
import cn.com.do1.freeride.Model.home.DefaultCar;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cardiagnose.CarDiagnoseActivity;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.overall.Data.ConstantData;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.view.BottomBarView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the four bottom-bar tabs, checks for a newer version at start and installs a downloaded
 * update. Tab fragments, the fragment manager and the bar are static so ShowFragment can be called
 * without an instance.
 */
public class MainActivity extends BaseActivity {
    private boolean isLoging = false;
    /**
     * The first back press sets this to true, and a timer resets it 2000 ms later; a back press
     * while it is true finishes the activity. Being static, it is shared across instances.
     */
    private static Boolean isExit = false;
    private Bundle bundle;
    private static NewHomeFragment homeFragment;//首页
    private static ShopFragment shopFragment;//购车
    private static ContentFragment contentFragment;//资讯
    private static MyFragment myFragment;//个人中心
    public static FragmentManager fm;
    public static FragmentTransaction ft;
    public static BottomBarView bootomBar;
    /**
     * Index of the visible tab (0 home, 1 shop, 2 content, 3 my), matching the switch in
     * ShowFragment. Being static, it outlives a recreated activity, so onCreate and onStart reopen
     * the last tab.
     */
    public static int selectid = 0;
    public static String contentIndex = "index=0";//资讯页的标签
    public DefaultCar defaultCar;//首页的默认车辆
    private PushAgent mPushAgent;
    private String device_token;
    /**
     * Id returned by DownloadManager.enqueue; CompleteReceiver installs only when a finished
     * download carries this id. It stays 0 until a download is queued.
     */
    private long downloadId;
    private CompleteReceiver completeReceiver;
    private Handler handler;
    /**
     * Obtained on the version-check thread and sent by the response listener; what becomes 111
     * only when the server version is higher.
     */
    private Message msg;
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    private String userCookie;
    private String updateUrl;
    private String newVersionCode;
    /**
     * Installed version code, written by checkUpdate's thread and compared by the response
     * listener; if the package lookup fails it keeps its previous value, 0 at first.
     */
    private int versionCode;
    private Context context;
    public String myCity;//定位城市
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private Double latitude;
    private Double longitude;
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        Log.d("HOMEFRAGMENT", "activity::onCreate");
        context = this;
        WindowManager wm = this.getWindowManager();
        // Screen size goes into ConstantData before initUI and the first ShowFragment call run.
        ConstantData.setScreenWidth(wm.getDefaultDisplay().getWidth());
        ConstantData.setScreenHeight(wm.getDefaultDisplay().getHeight());
        userCookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        // Must come before ShowFragment, which calls SelectUI on the static bootomBar that initUI
        // assigns.
        initUI();
        // The static fragment references are cleared before fm is replaced, and fragments the
        // manager restored are removed, so a recreated activity never shows stale tabs.
        homeFragment = null;
        myFragment = null;
        shopFragment = null;
        contentFragment = null;
        fm = getSupportFragmentManager();
        if (savedInstanceState != null && fm.getFragments() != null) {
            FragmentTransaction restoredFt = fm.beginTransaction();
            for (Fragment restored : fm.getFragments()) {
                if (restored != null) {
                    restoredFt.remove(restored);
                }
            }
            restoredFt.commitAllowingStateLoss();
        }

        // Opens the tab kept in selectid and then highlights the first bar item; onStart calls
        // ShowFragment(selectid) again, which highlights the item for selectid.
        ShowFragment(selectid);
        bootomBar.SelectUI(0);

        mPushAgent = PushAgent.getInstance(context);
        mPushAgent.enable();
        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.onAppStart();
        device_token = UmengRegistrar.getRegistrationId(this);

        DebugLogUtil.d("xxm", "device_token" + device_token);

        // The callback logs the registration id once registration completes; device_token above is
        // only logged.
        mPushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(final String registrationId) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        DebugLogUtil.d("xxm", "registrationId" + registrationId);
                    }
                });
            }
        });

        completeReceiver = new CompleteReceiver();
        // Registered here and unregistered in onDestroy; it receives every completed system
        // download and filters on downloadId.
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Built on the main thread, so handleMessage runs there, and the network listener can hand
        // off to it to open the dialog.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Only checkUpdate sets 111, when the server version is newer; a message with
                    // any other what is ignored.
                    case 111:
                        showUpdateDialog();
                        break;
                }
            }
        };

        // Runs after handler exists, because the response listener sends its message to handler.
        checkUpdate();

    }

    private void initUI() {
        bootomBar = (BottomBarView) findViewById(R.id.bottombar);
        bootomBar.HoemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "MainActivity_bottomBar_home");
                // Each tab listener skips ShowFragment when its tab is already selected, so a
                // repeated tap starts no new transaction.
                if (selectid != 0) {
                    ShowFragment(0);
                }
            }
        });
        bootomBar.ShopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "MainActivity_bottomBar_4S");
                if (selectid != 1) {
                    ShowFragment(1);
                }
            }
        });
        bootomBar.ContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectid != 2) {
                    ShowFragment(2);
                }
            }
        });
        bootomBar.diagnoseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The diagnose item opens a separate activity instead of a tab and passes
                // defaultCar as it is, which is null if nothing has set it.
                startActivity(new Intent(context, CarDiagnoseActivity.class).putExtra("DefaultCar", defaultCar));
            }
        });
        bootomBar.MyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "MainActivity_bottomBar_my");
                if (selectid != 3) {
                    ShowFragment(3);
                }
            }
        });
    }

    /**
     * Requires fm and bootomBar to be set by onCreate, else this throws NullPointerException.
     * Hides every created tab, then shows or lazily adds the one for id; only 0, 1, 2 and 3 are
     * handled, any other id hides all tabs.
     */
    public static void ShowFragment(int id) {
        // ft is static and replaced on each call; this call commits it at its end.
        ft = fm.beginTransaction();
        hideFragments(ft);
        switch (id) {
            case 0:
                selectid = 0;
                bootomBar.SelectUI(0);
                if (homeFragment != null) {
                    ft.show(homeFragment);
                    DebugLogUtil.d("xxm", "homeFragment != null" + id);
                } else {
                    homeFragment = new NewHomeFragment();
                    // A tab is added to frame_content on first use and afterwards only shown or
                    // hidden, so its fragment and views stay alive across switches.
                    ft.add(R.id.frame_content, homeFragment);
                    ft.show(homeFragment);
                    DebugLogUtil.d("xxm", "homeFragment == null" + id);
                }
                break;
            case 1:
                selectid = 1;
                bootomBar.SelectUI(1);
                if (shopFragment != null) {
                    ft.show(shopFragment);
                } else {
                    shopFragment = new ShopFragment();
                    ft.add(R.id.frame_content, shopFragment);
                    ft.show(shopFragment);
                }

                break;
            case 2:
                selectid = 2;
                bootomBar.SelectUI(2);
                if (contentFragment != null) {
                    ft.show(contentFragment);
                } else {
                    contentFragment = new ContentFragment();
                    ft.add(R.id.frame_content, contentFragment);
                    ft.show(contentFragment);
                }
                break;
            case 3:
                selectid = 3;
                bootomBar.SelectUI(3);
                if (myFragment != null) {
                    ft.show(myFragment);
                } else {
                    myFragment = new MyFragment();
                    ft.add(R.id.frame_content, myFragment);
                    ft.show(myFragment);
                }
                break;
        }
        try {
            // commitAllowingStateLoss does not throw when called after onSaveInstanceState; in
            // that case the hide and show changes may not be saved with the state.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            DebugLogUtil.d("xxm", "-----------ft.commit();-----------");
            e.printStackTrace();
        }

    }

    /**
     * 隐藏Fragment
     */
    public static void hideFragments(FragmentTransaction ft) {
        // Only tabs that have been created are hidden; tabs never opened are still null and are
        // skipped.
        if (homeFragment != null) {
            ft.hide(homeFragment);
        }
        if (myFragment != null) {
            ft.hide(myFragment);
        }
        if (shopFragment != null) {
            ft.hide(shopFragment);
        }
        if (contentFragment != null) {
            ft.hide(contentFragment);
        }
    }

    /**
     * The tabs in the bottom bar's order; a tab not opened yet is null.
     */
    public Fragment[] getmFragments() {
        return new Fragment[]{homeFragment, shopFragment, contentFragment, myFragment};
    }

    /**
     * Shows the tab that holds this fragment; null or a fragment that is no tab changes nothing.
     */
    public void switchFragment(Fragment fragment) {
        Fragment[] fragments = getmFragments();
        for (int i = 0; i < fragments.length; i++) {
            // The match is by identity, and index i equals the ShowFragment id because
            // getmFragments returns the tabs in bar order. For example, passing shopFragment
            // matches at i = 1 and calls ShowFragment(1).
            if (fragment != null && fragments[i] == fragment) {
                ShowFragment(i);
            }
        }
    }

    /**
     * Only the back key counts toward the double-press exit; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
            // Returning true consumes the back press, so the default handling does not close the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitBy2Click() {
        Timer tExit;
        // Example: a back press at 0 ms sets the flag and shows the toast, and a press at 1500 ms
        // finishes the activity. A press at 2500 ms only shows the toast again, because the timer
        // cleared the flag at 2000 ms.
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            //2秒之后改变状态
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own background thread, not the main thread.
                    isExit = false;
                }
            }, 2000L);
        } else {
            finish();
        }
    }

    //跳转到WXuserMessage页面
    private void loging() {
        Intent intent = new Intent(this, WXuserMessage.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLogUtil.d("HOMEFRAGMENT", "activity::onDestroy");
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(completeReceiver);
        // The location client is released, and both references dropped, only when a client exists.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    private void checkUpdate() {
        // The package lookup and request setup run on a new thread, and the listener hands its
        // result to handler rather than touching views.
        new Thread() {
            @Override
            public void run() {
                //保存版本号
                PackageManager pm = getPackageManager();
                // Obtained before the request and filled in by the listener. After a successful
                // parse it is sent even when the version is not newer; what is then 0, which
                // handleMessage ignores.
                msg = Message.obtain();
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
                    // If the lookup throws, versionCode keeps its earlier value, 0 on the first
                    // run, so any server version above 0 counts as newer.
                    versionCode = packageInfo.versionCode;
                    DebugLogUtil.d("UPDATE", versionCode + "");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                //获取版本信息
                String url = DataInterface.url(114, null);
                DebugLogUtil.d("UPDATE", url);
                jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        DebugLogUtil.d("UPDATE", jsonObject.toString());
                        try {
                            // result is turned into a string and parsed again, so it may arrive as
                            // a nested object or as a JSON string. A missing url or androidVersion
                            // throws JSONException, and then no message is sent.
                            JSONObject jsonObj = new JSONObject(jsonObject.get("result").toString());
                            updateUrl = jsonObj.getString("url");
                            newVersionCode = jsonObj.getString("androidVersion");
                            // Example: a server androidVersion of "23" against an installed
                            // versionCode of 22 sets what to 111, and the dialog opens.
                            if (Integer.parseInt(newVersionCode) > versionCode) {
                                msg.what = 111;
                            }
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
                // The cookie is read again just before sending, so a login saved after onCreate is
                // included; it is trimmed before it is set on the request.
                userCookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
                jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());
                VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
            }
        }.start();
    }

    private void showUpdateDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        TextView alignTv = (TextView) layout.findViewById(R.id.alignTv);
        alignTv.setText("发现新版本，是否更新？");
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The layout is set on the window after show(), because AlertDialog installs its own
        // content when first shown and would replace a layout set earlier.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Button upBtn = (Button) layout.findViewById(R.id.ib_agree);
        Button cancelBtn = (Button) layout.findViewById(R.id.ib_cancel);
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download is queued before the dialog closes; after that, progress shows only
                // in the system notification.
                downloadAndInstallApk();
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
     * Does nothing when no update URL was received. The download goes to shunxing/ShunXing.apk
     * under the app's external files directory, the same path CompleteReceiver rebuilds.
     */
    private void downloadAndInstallApk() {
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        if (updateUrl != null && !updateUrl.equals("")) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateUrl));
            File folder = getExternalFilesDir("shunxing");
            //目录不存在或不是目录时创建
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdirs();
            }
            request.setDestinationInExternalFilesDir(this, "shunxing", "ShunXing.apk");
            // The notification stays visible while downloading and remains after the download
            // completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            request.setTitle("顺行车生活");
            request.setDescription("新版本下载中，请稍候。");
            // enqueue returns at once; the stored id lets CompleteReceiver react to this
            // download's completion broadcast and ignore others.
            downloadId = downloadManager.enqueue(request);
        }
    }

    /**
     * As an inner class it reads the activity's current downloadId, so only the latest queued
     * download is matched.
     */
    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the id extra yields -1.
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (completeDownloadId == downloadId) {
                StringBuilder sb = new StringBuilder(context.getExternalFilesDir("shunxing").getAbsolutePath());
                sb.append(File.separator).append("ShunXing.apk");
                String apkFilePath = sb.toString();
                // install's result is not used; if its checks fail, nothing is shown.
                install(context, apkFilePath);
            }
        }
    }

    /**
     * 安装应用
     */
    public static boolean install(Context context, String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        boolean flag = false;
        // The file must exist, be a non-empty regular file and pass hasSameSignature; only then is
        // the installer started and true returned.
        if (file != null && file.length() > 0 && file.exists() && file.isFile()
                && hasSameSignature(context, filePath)) {
            i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            // FLAG_ACTIVITY_NEW_TASK is needed because the context here can be a receiver's
            // context rather than an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            flag = true;
        }
        return flag;
    }

    private static boolean hasSameSignature(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        // Reads the archive's package name and signatures without installing it; a null result
        // means the file could not be parsed as a package.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo ownInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Accepts only an archive for this app's own package whose signature array equals the
            // installed one element by element, in the same order.
            return context.getPackageName().equals(archiveInfo.packageName)
                    && ownInfo.signatures != null
                    && Arrays.equals(ownInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        DebugLogUtil.d("HOMEFRAGMENT", "activity::onResume");
        // Rereads the saved cookie each time the activity returns to the foreground.
        userCookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        DebugLogUtil.d("xxm", "userCookie" + userCookie);
        DebugLogUtil.d("xxm", "onResume main");
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLogUtil.d("xxm", "main onStart");
        DebugLogUtil.d("xxm", "selectid" + selectid);
        // Reapplies the selected tab on every start, including a return from another activity, so
        // the static selectid decides which tab is visible and which bar item is highlighted.
        ShowFragment(selectid);
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLogUtil.d("xxm", " main  onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLogUtil.d("xxm", " main onPause");
    }
}
