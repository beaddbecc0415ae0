/*
 * Opens ShareActivity with the four share settings from an InviteBean, each copied into an intent
 * extra whose key matches the bean's field name.
 */
package cn.com.do1.freeride.H5.service;

import android.app.Activity;
import android.content.Intent;

import cn.com.do1.freeride.ActivityPage.ShareActivity;
import cn.com.do1.freeride.H5.bean.InviteBean;
import cn.com.do1.freeride.H5.module.ActionService;
import cn.com.do1.freeride.H5.module.CallBackJs;

import com.google.gson.Gson;

/**
 * 打开分享页面
 **/
public class InviteIntime extends ActionService<InviteBean> {
	private Activity activity;

	public InviteIntime(Activity activity) {
		super(activity);
		this.activity = activity;
	}


	@Override
	public void execute(InviteBean param, CallBackJs callBackJs) {
		Intent toShare = new Intent(activity, ShareActivity.class);
		// A value missing from the page's JSON stays null in the bean and goes into the intent as
		// a null extra.
		toShare.putExtra("AppIconUrl", param.getAppIconUrl());
		toShare.putExtra("AppSummary", param.getAppSummary());
		toShare.putExtra("AppSlogan", param.getAppSlogan());
		toShare.putExtra("AppShareUrl", param.getAppShareUrl());
		activity.startActivity(toShare);
	}

	@Override
	public InviteBean fromJson(String jsonStr) {
		return new Gson().fromJson(jsonStr, InviteBean.class);
	}
}
