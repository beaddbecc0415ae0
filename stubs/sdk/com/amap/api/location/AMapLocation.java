// Stand-in for the AMap location SDK (no registry serves it): a position fix with its city and
// address; AMapLocationClient fills it from the device stand-in's settings.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    String city = "";
    String province = "";
    String address = "";
    int errorCode;
    String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 for a fix, another code when locating failed. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return errorInfo;
    }

    /** The kind of fix; this device only makes network fixes. */
    public int getLocationType() {
        return 5;
    }

    public int getSatellites() {
        return 0;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return "中国";
    }

    public String getCityCode() {
        // Always empty here, as are the district, adcode, POI and AOI names; the AMap SDK fills
        // these from the fix.
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return "";
    }

    public String getAoiName() {
        return "";
    }
}
