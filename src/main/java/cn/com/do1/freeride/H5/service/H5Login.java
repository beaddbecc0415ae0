/*
 * Saves the login details sent by the page into the "shunxingkeji" preferences file. ToPay later
 * reads "userCookie" from this file and sends it with its payment requests.
 */
package cn.com.do1.freeride.H5.service;

import android.app.Activity;

import cn.com.do1.freeride.H5.bean.H5LoginBean;
import cn.com.do1.freeride.H5.module.ActionService;
import cn.com.do1.freeride.H5.module.CallBackJs;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.google.gson.Gson;

/**
 * h5登陆页面传过来信息，app保存
 **/
public class H5Login  extends ActionService<H5LoginBean> {

	private Activity activity;

	public H5Login(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void execute(H5LoginBean param, CallBackJs callBackJs) {
		// Each call overwrites the stored value, so a new login replaces the previous user's data
		// key by key.
		SharedPreferencesUtil.setString(activity, "shunxingkeji", "userCookie", param.getCookie());
		SharedPreferencesUtil.setString(activity, "shunxingkeji", "headimgurl", param.getImgUrl());
		SharedPreferencesUtil.setString(activity, "shunxingkeji", "mobile", param.getMobile());
		SharedPreferencesUtil.setString(activity, "shunxingkeji", "bdwx", param.getWxBs());
	}

	@Override
	public H5LoginBean fromJson(String jsonStr) {
		return new Gson().fromJson(jsonStr, H5LoginBean.class);
	}
}
