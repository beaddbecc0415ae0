// Stand-in for the AMap search SDK (no registry serves it): a map service that knows one place,
// the device stand-in's city and position (system properties freeride.location.*, see
// AMapLocationClient). A reverse lookup answers that city; a lookup by name answers its position
// when the name or the query's city is that city, and NOT_FOUND otherwise. Answers come on the
// main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;

public class GeocodeSearch {

    /** The result code of an answer. */
    public static final int OK = 1000;
    /** The result code when the service knows no such place. */
    public static final int NOT_FOUND = 1800;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final AMapLocation place = AMapLocationClient.standInFix();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (place.getCity().equals(query.locationName) || place.getCity().equals(query.city)) {
                    LatLonPoint point = new LatLonPoint(place.getLatitude(), place.getLongitude());
                    listener.onGeocodeSearched(new GeocodeResult(
                            Collections.singletonList(new GeocodeAddress(point))), OK);
                } else {
                    listener.onGeocodeSearched(null, NOT_FOUND);
                }
            }
        });
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        // The query's point is never read, so any point answers the device city; AMap instead
        // looks up the address at that point.
        final String city = AMapLocationClient.standInFix().getCity();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(city)), OK);
                }
            }
        });
    }
}
