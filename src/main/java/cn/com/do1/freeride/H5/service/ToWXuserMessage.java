/*
 * Opens the WXuserMessage screen through the activity field inherited from ActionService. The
 * page's data is not used.
 */
package cn.com.do1.freeride.H5.service;

import android.app.Activity;
import android.content.Intent;

import cn.com.do1.freeride.ActivityPage.WXuserMessage;
import cn.com.do1.freeride.H5.module.ActionService;
import cn.com.do1.freeride.H5.module.CallBackJs;

/**
 * 打开微信用户信息页面
 **/
public class ToWXuserMessage extends ActionService<String> {

	public ToWXuserMessage(Activity activity) {
		super(activity);
	}


	@Override
	public void execute(String data, CallBackJs callBackJs) {
		Intent login = new Intent(activity, WXuserMessage.class);
		activity.startActivity(login);
	}


	@Override
	public String fromJson(String jsonStr) {
		// Returns null for any input, and execute never reads its data argument.
		return null;
	}
}
