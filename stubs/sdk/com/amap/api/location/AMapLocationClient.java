// Stand-in for the AMap location SDK (no registry serves it): a device that, once started,
// reports one fix on the main thread. The position and city come from the system properties
// freeride.location.latitude, freeride.location.longitude and freeride.location.city (default:
// Beijing, 39.92, 116.46).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    public static final String LATITUDE = "freeride.location.latitude";
    public static final String LONGITUDE = "freeride.location.longitude";
    public static final String CITY = "freeride.location.city";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        // Posts exactly one fix whatever the option says; the AMap client keeps locating at an
        // interval unless it is set to locate once.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(standInFix());
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    /** The device's position from the system properties (the geocoder stand-in reads it too). */
    public static AMapLocation standInFix() {
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(Double.parseDouble(System.getProperty(LATITUDE, "39.92")));
        location.setLongitude(Double.parseDouble(System.getProperty(LONGITUDE, "116.46")));
        location.setAccuracy(30f);
        location.setTime(System.currentTimeMillis());
        location.city = System.getProperty(CITY, "北京市");
        location.province = location.city;
        location.address = location.city;
        return location;
    }
}
