/*
 * Stores the string sent by the page in the static MainActivity.contentIndex field, where other
 * code in the app can read it.
 */
package cn.com.do1.freeride.H5.service;

import android.app.Activity;

import cn.com.do1.freeride.H5.module.ActionService;
import cn.com.do1.freeride.H5.module.CallBackJs;
import cn.com.do1.freeride.overall.MainActivity;

/**
 * 获取文章列表分类
 **/
public class SendArticleIndex extends ActionService<String>{

	private Activity activity;

	public SendArticleIndex(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void execute(String data, CallBackJs callBackJs) {
		// The field is static and shared, so each call replaces the previous value.
		MainActivity.contentIndex = data;
	}

	@Override
	public String fromJson(String jsonStr) {
		return jsonStr;
	}
}
