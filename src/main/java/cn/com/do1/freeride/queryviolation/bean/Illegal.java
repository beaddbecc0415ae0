/*
 * A car record for violation queries: plate, engine and code lengths, province and city ids,
 * update time and user id. It is Serializable, so it can be put into an Intent or Bundle. Most
 * fields have setters, so a record can be filled in before it is sent, while updateTime and userId
 * can only be read.
 */
package cn.com.do1.freeride.queryviolation.bean;

import java.io.Serializable;

public class Illegal implements Serializable {
    private String id;
    private String carNo;
    private String carenginelen;
    private String carcodelen;
    private String provinceId;
    private String cityId;
    private long updateTime;
    private String userId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarenginelen() {
        return carenginelen;
    }

    public void setCarenginelen(String carenginelen) {
        this.carenginelen = carenginelen;
    }

    public String getCarcodelen() {
        return carcodelen;
    }

    public void setCarcodelen(String carcodelen) {
        this.carcodelen = carcodelen;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }
}
