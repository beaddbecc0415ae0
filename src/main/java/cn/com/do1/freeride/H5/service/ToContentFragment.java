/*
 * Switches MainActivity to fragment 2 through its static ShowFragment method. The page's data is
 * ignored.
 */
package cn.com.do1.freeride.H5.service;

import android.app.Activity;

import cn.com.do1.freeride.H5.module.ActionService;
import cn.com.do1.freeride.H5.module.CallBackJs;
import cn.com.do1.freeride.overall.MainActivity;

/**
 * 跳转到论坛
 **/
public class ToContentFragment extends ActionService<String> {

	public ToContentFragment(Activity activity) {
		super(activity);
	}

	@Override
	public void execute(String param, CallBackJs callBackJs) {
		// The call is static, so it does not use this service's activity.
		MainActivity.ShowFragment(2);
	}

	@Override
	public String fromJson(String jsonStr) {
		return jsonStr;
	}
}
