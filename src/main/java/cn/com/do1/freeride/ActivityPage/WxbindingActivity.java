/*
 * Lets the user link a WeChat account to the signed-in app account, and shows whether one is
 * linked. A tap on the row starts Umeng OAuth for WeChat. The first callback then asks Umeng for
 * the profile, and the second callback sends the unionid to the server through postWxbd. The
 * "bdwx" flag in the "shunxingkeji" preferences holds the bound state: onCreate reads it into
 * wxbs, and postWxbd's response rewrites both the flag and the label, so the screen and later
 * launches agree.
 */
package cn.com.do1.freeride.ActivityPage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微信绑定页面
 */
public class WxbindingActivity extends BaseActivity{

	private TitleBar titleBar;
	private Context context;
	private Bundle bundle;
	/**
	 * Filled from the WeChat profile map in umAuthListener2; only unionid is sent to the server.
	 */
	private String wxnickname,wxheadimgurl,unionid;
	private JsonObjectPostRequestDemo wxbdRequest;
	private RelativeLayout wxbd;
	private TextView wxbdt;
	/**
	 * Cached copy of the stored "bdwx" flag; "1" means bound, and any other value, including the
	 * default "0" when the key is absent, means not bound.
	 */
	private String wxbs;
	private UMShareAPI mShareAPI = null;
	/**
	 * Set by the click handler before UMaccredit runs, and reused by getWXuserInfo so the profile
	 * request targets the same platform that was just authorised.
	 */
	SHARE_MEDIA platform = null;
	/**
	 * Query parameters for DataInterface.url; a LinkedHashMap keeps insertion order, and a repeat
	 * bind overwrites the same "unionid" key instead of adding one.
	 */
	private LinkedHashMap<String,String> intentmap = new LinkedHashMap<String,String>();
	private static final int THRIDID_WX = 0;
	private static final int THRIDID_QQ = 1;
	private static final int THRIDID_SINA = 2;
	/**
	 * Set together with platform before authorisation; umAuthListener2 switches on it to decide
	 * how to read the profile map, and only THRIDID_WX leads to a server call.
	 */
	private int thridID;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxbd_layout);
		context=WxbindingActivity.this;
		titleBar=(TitleBar)findViewById(R.id.tb_blinding_wx);
		titleBar.setTitleText(WxbindingActivity.this, "绑定微信");
		titleBar.setTitleBackground(this);
		titleBar.setLeftImageview(context,R.mipmap.titlebar_back,new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mShareAPI = UMShareAPI.get(this);
		wxbd=(RelativeLayout)findViewById(R.id.wxbd);
		wxbs=SharedPreferencesUtil.getString(context, "shunxingkeji", "bdwx", "0");
		wxbd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When already bound the tap does nothing, so authorisation can only start while
				// the flag is something other than "1".
				if(wxbs.equals("1")){

				}else{
					thridID=THRIDID_WX;
					platform=SHARE_MEDIA.WEIXIN;
					UMaccredit();
				}
			}
		});
		wxbdt=(TextView) findViewById(R.id.wxbdt);
		if(wxbs.equals("1"))
		{
			wxbdt.setText("已绑定");
		}else{
			wxbdt.setText("未绑定");
		}
	}
 /**
  * 友盟第三方授权
  */
  private void UMaccredit(){
	  DebugLogUtil.d("xxm","授权 UMaccredit "+" ");
	  // The result arrives asynchronously in umAuthListener; nothing more happens until that
	  // callback fires.
	  mShareAPI.doOauthVerify(WxbindingActivity.this, platform, umAuthListener);
  }
  /**
   * 友盟第三方授权回调
   */
   private UMAuthListener umAuthListener = new UMAuthListener() {
    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        DebugLogUtil.d("xxm","授权信息 action  "+data.toString());
        // Authorisation alone does not return the profile, so success chains into a second Umeng
        // call whose result goes to umAuthListener2.
        getWXuserInfo();
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        MyDialog.showToast(context, "授权失败了");
        DebugLogUtil.d("xxm","授权 onError");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        MyDialog.showToast(context, "授权已取消");
        DebugLogUtil.d("xxm","授权 onCancel");
    }

};
  /**
   * 获取授权用户的信息
   */
  private void getWXuserInfo()
  {
	 mShareAPI.getPlatformInfo(WxbindingActivity.this, platform, umAuthListener2);
  }
 /**
  * 友盟回调接口
  */
  private UMAuthListener umAuthListener2 = new UMAuthListener() {
	@Override
	public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
		DebugLogUtil.d("xxm","获取信息 action  "+data);
		// A null map ends the flow with a log entry only; the label and the stored flag stay
		// unchanged.
		if(data!=null) {
			switch (thridID) {
				case THRIDID_WX:
					DebugLogUtil.d("xxm","获取信息微信登录 action  " +"unionid"+ data.get("unionid")+"  昵称:"+ data.get("screen_name"));
					wxnickname=data.get("screen_name");
					wxheadimgurl=data.get("profile_image_url");
					unionid=data.get("unionid");
					intentmap.put("unionid",unionid);
					// Builds the bind request URL from endpoint 305 plus the unionid parameter; if
					// the map has no "unionid", null is stored under that key and passed on.
					postWxbd(WxbindingActivity.this, DataInterface.url(305, intentmap));
					break;
				case THRIDID_QQ:
					DebugLogUtil.d("xxm","获取信息QQ登录 action  openid" + data.get("openid")+"  昵称:"+ data.get("screen_name")+"/n头像"+data.get("profile_image_url"));
					break;
				case THRIDID_SINA:
					DebugLogUtil.d("xxm","获取新浪登录 action  id" + data.get("id")+"  昵称:"+ data.get("screen_name")+"/n头像"+data.get("profile_image_url"));
					break;
			}
		} else{
			DebugLogUtil.d("xxm","获取信息失败");
		}
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
		DebugLogUtil.d("xxm","获取信息 onError");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
		DebugLogUtil.d("xxm","获取信息 onCancel");
    }
};
/**
 * 微信绑定接口
 */
public void postWxbd(Context context, String url)
{
	wxbdRequest = new JsonObjectPostRequestDemo(url,
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
						MyDialog.dismissProgressDialog();
						DebugLogUtil.d("sxm", response.toString());
						try {
							// Only "0000" counts as success; any other code shows the server
							// message and resets the flag to "0". A missing field makes getString
							// throw, which lands in the catch and shows the network error dialog
							// without touching the flag.
							if (response.getString("resultCode").equals("0000")) {
									MyDialog.showToast(WxbindingActivity.this, response.getString("resultMsg"));	//提示
									// The flag is persisted before wxbs and the label are updated,
									// so a relaunch reads the same state the screen now shows.
									SharedPreferencesUtil.setString(context,"shunxingkeji","bdwx","1");
									wxbs="1";
									wxbdt.setText("已绑定");
							}
							else 
							{
										MyDialog.showToast(WxbindingActivity.this, response.getString("resultMsg"));	//提示
										SharedPreferencesUtil.setString(context,"shunxingkeji","bdwx","0");
										wxbs="0";
										wxbdt.setText("未绑定");
							}
						} catch (Exception e) {
							MyDialog.netErrorShow(context);
							DebugLogUtil.d("sxm", "解析失败"+e.toString());
						}
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					MyDialog.dismissProgressDialog();//进度条停止
					MyDialog.netErrorShow(context);//网络错误提示
					volleyError.printStackTrace();//网络错误提示信息
					VolleyUtil.getInstance(context).release();
					DebugLogUtil.d("xxm","失败呢……"+volleyError.toString());
				}
			},null);
				/*一定要添加请求头参数：cookie（在此之前登陆成功后会的到）*/
				String cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
				DebugLogUtil.d("ALTERPHONENUM", cookie.toString());
				wxbdRequest.setSendCookie(cookie.trim());
				// Once queued, the outcome is handled only by the two listeners above when Volley
				// delivers the response.
				VolleyUtil.getInstance(context).getmRequestQueue().add(wxbdRequest);
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
	// The back key opens MainActivity and closes this screen, rather than returning to whatever
	// screen was underneath.
	if (keyCode ==KeyEvent.KEYCODE_BACK )
	{
		toMain();
	}
	return false;
}
private void toMain(){
	Intent toMainActivity = new Intent(context,MainActivity.class);
	startActivity(toMainActivity);
	WxbindingActivity.this.finish();
}
}
