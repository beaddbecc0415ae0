/*
 * Builds the settings screen. It shows the app's version code and the current cache size, opens
 * the protocol screen, and offers two confirmation dialogs: one clears the cache and one logs the
 * user out. onCreate runs initVariables before initUI, because the dialog builder needs the
 * context that initVariables assigns. It then calls ownCacheSize after initUI, since that method
 * writes into a view looked up there. On logout, the exit button shows exitDialog, and its confirm
 * button calls loadData. loadData posts a request carrying the stored cookie. On resultCode 0 it
 * removes that cookie, posts an EventBus event and opens WXuserMessage.
 */
package cn.com.do1.freeride.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.freeride.ActivityPage.WXuserMessage;
import cn.com.do1.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.CacheManager;
import cn.com.do1.freeride.tools.EventCenter;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

	private TitleBar settingTitle;
	private TextView tv_version;
	private ImageView tv_protocal;
	private Button exitButton;
	private TextView tv_clearcache;
	private RelativeLayout rl_clear_cahce;
	private RelativeLayout rl_protocal;
	/**
	 * Both dialogs are built once in initUI and only shown from click listeners, so every click
	 * that shows them relies on initUI having already run.
	 */
	private AlertDialog exitDialog;
	private AlertDialog cacheDialog;
	private Context context;
	private JsonObjectPostRequestDemo jsonRequest;
	private String url;
	private RequestQueue mQueue;
	/**
	 * Read once in initVariables; if the stored cookie changes while this screen stays open,
	 * loadData still sends the value captured at creation.
	 */
	private String cookie;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initVariables();
		initUI();
		ownCacheSize();
		//获取版本号
		  PackageManager pm = this.getPackageManager();
		  PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// versionCode is the integer build number, not the version name.
		int versionCode = packageInfo.versionCode;
		// Concatenating with "" passes a String, because setText(int) would treat the number as a
		// string resource id.
		tv_version.setText(versionCode+"");
		rl_protocal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent protocal=new Intent(SettingActivity.this, ProtocalActivity.class);
				startActivity(protocal);
			}
		});
		rl_clear_cahce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cacheDialog.show();
			}
		});
		//退出 dialog
		exitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exitDialog.show();
			}
		});
	}

	/**
	 * 初始化几个参数
	 */
	private void initVariables() {
		// Keeps the activity as a Context so the anonymous listeners and the dialog builder in
		// initUI can reach it.
		context = this;
		//退出 post JsonObject
		mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
		// Endpoint 12 is the logout call; the cookie is read once here and used when the request
		// is sent.
		url = DataInterface.url(12, null);
		cookie = SharedPreferencesUtil.getString(context,
				"shunxingkeji", "userCookie", "");
	}

	private void initUI() {
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_protocal = (ImageView) findViewById(R.id.tv_protocal);
		tv_clearcache = (TextView) findViewById(R.id.tv_clearcache);
		exitButton = (Button) findViewById(R.id.bt_exit);
		rl_clear_cahce = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		rl_protocal = (RelativeLayout) findViewById(R.id.rl_protocal);
		settingTitle = (TitleBar) findViewById(R.id.settingTitle);
		settingTitle.setTitleText(this,"设置");
		settingTitle.setTitleBackground(this);
		settingTitle.setLeftImageview(this,R.mipmap.titlebar_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SettingActivity.this.finish();
			}
		});
		//初始化 为清除缓存dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确定要清除缓存吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CacheManager.clearAllCache(context);
                        // Re-measures right after clearing so the label shows the size left behind
                        // rather than the old figure.
                        ownCacheSize();
                        dialog.dismiss();
                        MyDialog.showToast(context,"缓存已清除");
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        cacheDialog = builder.create();
		//初始化 退出dialog
		builder.setMessage("确定要退出吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                         dialog.dismiss();
                         // The dialog closes before the request is sent; the outcome is reported
                         // only through loadData's response or error callbacks.
                         loadData();

                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        exitDialog = builder.create();
	}
	 /*
     *获取当前程序的缓存大小
     */
    private void ownCacheSize() {
        try {
            // Any exception while measuring is caught and printed to standard output, and the
            // label then keeps whatever text it had before.
            tv_clearcache.setText(CacheManager.getTotalCacheSize(context));
        }catch(Exception e){
            System.out.print("获取缓存失败");
        }
    }

	/**
	 * 加载数据 (点击退出后，返回的数据)
	 */
	private void loadData() {

		jsonRequest = new JsonObjectPostRequestDemo(
				url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("EXIT",response.toString());
						try {
							// getInt throws JSONException when resultCode is absent or not a
							// number; that is caught below, and any non-zero code leaves the user
							// on this screen with no message.
							int resultCode=response.getInt("resultCode");
							if (resultCode==0) {
								//清除本地 cookie
								SharedPreferencesUtil.remove(context, "shunxingkeji", "userCookie");
								// Runs after the stored cookie is removed and notifies every
								// EventBus subscriber with an EventCenter carrying code 10020 and
								// an empty string payload.
								EventBus.getDefault().post(new EventCenter<String>(10020, ""));
								MyDialog.showToast(context, "退出成功");
								Intent i=new Intent(SettingActivity.this,WXuserMessage.class);
								startActivity(i);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.showToast(context, "网络不畅，请稍候再试");
					}
				}, null);
		// The cookie captured in initVariables is trimmed of surrounding whitespace before it is
		// attached, and the request is then handed to the queue shared through VolleyUtil.
		jsonRequest.setSendCookie(cookie.trim());
		mQueue.add(jsonRequest);
	}
}
