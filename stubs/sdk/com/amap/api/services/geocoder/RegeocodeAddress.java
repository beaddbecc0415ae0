// Stand-in for the AMap search SDK (no registry serves it): the city and address at a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String city;

    RegeocodeAddress(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    /**
     * Only the city, not AMap's full formatted address.
     */
    public String getFormatAddress() {
        return city;
    }
}
