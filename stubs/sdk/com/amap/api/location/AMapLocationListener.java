// Stand-in for the AMap location SDK (no registry serves it): receives the fixes of an
// AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
