/*
 * Relays a title from the page as the "title" extra of a "title.setting" broadcast, using the raw
 * string as sent.
 */
package cn.com.do1.freeride.H5.service;

import android.app.Activity;
import android.content.Intent;

import cn.com.do1.freeride.H5.module.ActionService;
import cn.com.do1.freeride.H5.module.CallBackJs;

/**
 * 试驾预约标题栏
 **/
public class TrialTitleChange extends ActionService<String> {
	private Activity activity;

	public TrialTitleChange(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void execute(String data, CallBackJs callBackJs) {
		Intent titleSetting = new Intent();
		titleSetting.setAction("title.setting");
		titleSetting.putExtra("title", data);
		// Only receivers registered for "title.setting" get this. The other title services use
		// their own action strings.
		activity.sendBroadcast(titleSetting);
	}

	@Override
	public String fromJson(String jsonStr) {
		return jsonStr;
	}
}
