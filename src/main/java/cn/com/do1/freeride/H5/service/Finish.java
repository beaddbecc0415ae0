/*
 * Sends the user back to MainActivity and closes the activity that hosts the page. The parsed
 * TestBean is never read.
 */
package cn.com.do1.freeride.H5.service;

import android.app.Activity;
import android.content.Intent;

import cn.com.do1.freeride.H5.bean.TestBean;
import cn.com.do1.freeride.H5.module.ActionService;
import cn.com.do1.freeride.H5.module.CallBackJs;
import cn.com.do1.freeride.overall.MainActivity;

import com.google.gson.Gson;

/**
 * 返回首页
 **/
public class Finish extends ActionService<TestBean> {
	private Activity activity;

	public Finish(Activity activity) {
		super(activity);
		this.activity = activity;
	}


	@Override
	public void execute(TestBean param, CallBackJs callBackJs) {
		Intent toMainActivity = new Intent(activity, MainActivity.class);
		// The new activity is started before finish() so the user is not left without a screen
		// while this one closes.
		activity.startActivity(toMainActivity);
		activity.finish();
	}

	@Override
	public TestBean fromJson(String jsonStr) {
		return new Gson().fromJson(jsonStr, TestBean.class);
	}
}
