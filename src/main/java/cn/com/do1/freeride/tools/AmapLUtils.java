/*
 * Runs a single high-accuracy location fix and hands the result on. startLocation builds the
 * client once and reuses it on later calls. The client then calls onLocationChanged, which stores
 * the position, stops the client and posts the event, in that order.
 */
package cn.com.do1.freeride.tools;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 高德定位：定位一次，把位置存入 "location"（latitude、longitude、city、locationCity）和 "selectcity"（city），
 * 并通过 EventBus 发出 EventCenter 10010（数据为 AMapLocation）
 */
public class AmapLUtils implements AMapLocationListener {

    private Context context;
    private AMapLocationClient locationClient;

    public AmapLUtils(Context context) {
        // Only the application context is kept, so this listener does not hold an Activity alive
        // while a fix is running.
        this.context = context.getApplicationContext();
    }

    public void startLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(this);
        }
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }
        // A failed fix is logged and dropped: nothing is stored, no event is posted and the client
        // is not stopped.
        if (location.getErrorCode() != 0) {
            DebugLogUtil.e("AmapLUtils", "定位失败:" + location.getErrorCode() + " " + location.getErrorInfo());
            return;
        }
        // The coordinates are turned into decimal strings because the preference helper stores
        // strings.
        SharedPreferencesUtil.setString(context, "location", "latitude", location.getLatitude() + "");
        SharedPreferencesUtil.setString(context, "location", "longitude", location.getLongitude() + "");
        SharedPreferencesUtil.setString(context, "location", "city", location.getCity());
        SharedPreferencesUtil.setString(context, "location", "locationCity", location.getCity());
        SharedPreferencesUtil.setString(context, "selectcity", "city", location.getCity());
        // Stopping before posting means subscribers find the client idle and can call
        // startLocation again for a fresh fix.
        locationClient.stopLocation();
        EventBus.getDefault().post(new EventCenter<AMapLocation>(10010, location));
    }
}
