/*
 * Relays a title from the page as the "title" extra of a "sharebar.title.setting" broadcast. The
 * page's string is used unchanged.
 */
package cn.com.do1.freeride.H5.service;

import android.app.Activity;
import android.content.Intent;

import cn.com.do1.freeride.H5.module.ActionService;
import cn.com.do1.freeride.H5.module.CallBackJs;

/**
 * 带有分享标题
 **/
public class ShareBarTitleSetting extends ActionService<String>{
	private Activity activity;

	public ShareBarTitleSetting(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void execute(String data, CallBackJs callBackJs) {
		// 自定标题栏
		Intent titleSetting = new Intent();
		titleSetting.setAction("sharebar.title.setting");
		titleSetting.putExtra("title", data);
		// The broadcast goes only to receivers registered for this action string, so it does not
		// reach listeners for the other title actions.
		activity.sendBroadcast(titleSetting);
	}

	@Override
	public String fromJson(String jsonStr) {
		return jsonStr;
	}
}
