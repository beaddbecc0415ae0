/*
 * Opens FourSonDetailActivity for one merchant. fromJson reads the id, score and partner values
 * from the page's JSON into a three-element array, and execute turns them into typed intent
 * extras.
 */
package cn.com.do1.freeride.H5.service;

import android.app.Activity;
import android.content.Intent;

import cn.com.do1.freeride.H5.module.ActionService;
import cn.com.do1.freeride.H5.module.CallBackJs;
import cn.com.do1.freeride.fours.FourSonDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商户的详情
 **/
public class ToFourSonDetailActivity extends ActionService<String[]> {

	public ToFourSonDetailActivity(Activity activity) {
		super(activity);
	}

	@Override
	public void execute(String[] param, CallBackJs callBackJs) {
		Intent i = new Intent(activity, FourSonDetailActivity.class);
		i.putExtra("id", param[0]);
		// The score string is parsed as a double, and partner is true unless the string is exactly
		// "0". For example, {"id":"12","score":"4.5","partner":"0"} gives id "12", score 4.5 and
		// partner false.
		i.putExtra("score", Double.valueOf(param[1]));
		i.putExtra("partner", !param[2].equals("0"));
		// The fromtag extra is always 3 for launches from the page.
		i.putExtra("fromtag", 3);
		activity.startActivity(i);
	}

	@Override
	public String[] fromJson(String jsonStr) {
		String[] ss;
		try {
			JSONObject result = new JSONObject(jsonStr);

			// 商户ID
			String id = result.getString("id");

			// 商户积分
			String score = result.getString("score");

			// 商户是否合作
			String partner = result.getString("partner");

			ss= new String[]{id,score,partner};
		} catch (JSONException e) {
			e.printStackTrace();
			// If any key is missing or the JSON is malformed, all three slots become empty
			// strings.
			ss= new String[]{"","",""};
		}
		return ss;
	}
}
