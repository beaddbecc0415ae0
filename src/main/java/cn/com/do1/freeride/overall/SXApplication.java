/*
 * Runs at process start and keeps static handles to the application instance and to the main
 * thread's Handler, Looper, Thread and thread id. It then initializes RequestApi, the image loader
 * and the push agent, and sends the push registration id to the server. Model objects are also
 * kept here in memory (nbyModel statically, the car list and shop item per instance), so screens
 * can pass them through get and set calls.
 */
package cn.com.do1.freeride.overall;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.com.do1.freeride.CarMaintenance.ShopItemModel;
import cn.com.do1.freeride.Model.NewBYmodel;
import cn.com.do1.freeride.UmenPush.MyPushIntentService;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import cn.com.do1.freeride.net.RequestApi;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.ImageLoaderHelper;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SXApplication extends Application {

    /**
     * Holds the instance set in onCreate; it is null before then.
     */
    private static SXApplication mContext = null;
    private static Handler mMainThreadHandler = null;
    private static Looper mMainThreadLooper = null;
    private static Thread mMainThead = null;
    private static int mMainTheadId;

    private static NewBYmodel nbyModel;
    public List<MyCarBean> myCarList;

    private ShopItemModel shopItemModel;

    /**
     * The push agent must be assigned before upLoadDeviceToken, which reads it without a null
     * check.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;
        mMainThreadHandler = new Handler();
        mMainThreadLooper = getMainLooper();
        mMainThead = Thread.currentThread();
        mMainTheadId = android.os.Process.myTid();
        RequestApi.init(this);
        // The image loader is configured with the helper's cache path before any screen can load
        // images.
        ImageLoaderHelper imageLoaderHelper = ImageLoaderHelper.getInstance(this);
        ImageLoaderConfiguration loaderConfiguration = imageLoaderHelper.getImageLoaderConfiguration(ImageLoaderHelper.IMAGE_LOADER_CACHE_PATH);
        ImageLoader.getInstance().init(loaderConfiguration);

        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        upLoadDeviceToken();
    }

    public ShopItemModel getShopItemModel() {
        return shopItemModel;
    }

    public void setShopItemModel(ShopItemModel shopItemModel) {
        this.shopItemModel = shopItemModel;
    }

    /**
     * MultiDex is installed here, before onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    public static NewBYmodel getNbyModel() {
        return nbyModel;
    }

    public static void setNbyModel(NewBYmodel nbyModel) {
        SXApplication.nbyModel = nbyModel;
    }

    public List<MyCarBean> getMyCarList() {
        return myCarList;
    }

    public void setMyCarList(List<MyCarBean> myCarList) {
        this.myCarList = myCarList;
    }

    @Override
    public void onLowMemory() {
        Log.d("TAG", "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d("TAG", "onTrimMemory");
        super.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getGlobalContext() {

        return mContext;
    }

    /**
     * Assigned only in onCreate, so calling upLoadDeviceToken before then throws
     * NullPointerException.
     */
    private PushAgent mPushAgent;

    /**
     * Does nothing when the push agent has no registration id yet (null or empty). Otherwise it
     * posts the id with os_type "android" and the stored user cookie through the shared Volley
     * queue. Both listeners are empty, so the outcome is ignored and nothing is retried.
     */
    public void upLoadDeviceToken() {
        if (mPushAgent.getRegistrationId() == null || "".equals(mPushAgent.getRegistrationId())) {
            return;
        }
        String url = StaticData.testServierIP + "/user/v1/umeng";
        Map<String, String> params = new HashMap<>();
        params.put("os_type", "android");
        params.put("device_token", mPushAgent.getRegistrationId() + "");
        String cookie = SharedPreferencesUtil.getString(this, "shunxingkeji",
                "userCookie", "");
        JsonObjectPostRequestDemo requestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, params);
        requestDemo.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(this).getmRequestQueue().add(requestDemo);
    }


}
