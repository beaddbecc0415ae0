/*
 * Echo service: parses the page's JSON into a TestBean, turns it back into JSON, and returns that
 * through the callback.
 */
package cn.com.do1.freeride.H5.service;

import android.app.Activity;

import cn.com.do1.freeride.H5.bean.TestBean;
import cn.com.do1.freeride.H5.module.ActionService;
import cn.com.do1.freeride.H5.module.CallBackJs;

import com.google.gson.Gson;

/**
 * 测试
 **/
public class Test extends ActionService<TestBean> {

	public Test(Activity activity) {
		super(activity);
	}


	@Override
	public void execute(TestBean param, CallBackJs callBackJs) {
		// Re-serialising keeps only the fields TestBean declares and drops any other keys the page
		// sent.
		String calls = new Gson().toJson(param);
		callBackJs.callback(calls);

	}

	@Override
	public TestBean fromJson(String jsonStr) {
		return new Gson().fromJson(jsonStr, TestBean.class);
	}
}
