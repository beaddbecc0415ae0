/*
 * Wraps the Volley plumbing for callers. It builds a JsonObjectPostRequestDemo, attaches the login
 * cookie read from preferences and queues the request on the shared VolleyUtil queue. The answer
 * arrives later through the listeners on Volley's delivery thread, so fetchMyCarResult returns
 * before any result exists.
 */
package cn.com.do1.freeride.Patch;

import android.content.Context;

import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.MyCarResult;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 取数据的公共入口。
 */
public class DataSource {

    /**
     * Receives the parsed result. fetchMyCarResult calls it at most once, and not at all on a
     * non-zero code or a network error.
     */
    public interface CallBack<T> {
        void callBack(T t);
    }

    /**
     * 取当前用户的全部爱车（带登录 cookie）；成功时回调，其它结果码提示服务端的信息，网络错误提示网络异常。
     */
    public static void fetchMyCarResult(final Context context, final CallBack<MyCarResult> callBack) {
        String url = StaticData.ServerIP + "/v2/user/userCarList";
        JsonObjectPostRequestDemo request = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A missing resultCode becomes -1, so an answer without one counts as a failure,
                // like any non-zero code.
                if (jsonObject.optInt("resultCode", -1) == 0) {
                    callBack.callBack(new Gson().fromJson(jsonObject.toString(), MyCarResult.class));
                } else {
                    MyDialog.showToast(context, jsonObject.optString("resultMsg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.netErrorShow(context);
            }
        }, null);
        // An empty stored cookie stays empty after trim, and JsonObjectPostRequestDemo then sends
        // no Cookie header.
        String cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        request.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(context).getmRequestQueue().add(request);
    }
}
