/*
 * A car saved for violation checks: plate, province and city ids with their names, VIN, engine
 * number, and the engine and code lengths as strings. WeiZhangCheckUserListAdapter shows its plate
 * and its province and city names. It is read-only and Serializable, so it can be put into an
 * Intent or Bundle.
 */
package cn.com.do1.freeride.queryviolation.bean;

import java.io.Serializable;

public class NewIllegalCarInfo implements Serializable {
    private String id;
    private String carPlate;
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String vin;
    private String engineNumber;
    private String carEngineLen;
    private String carCodeLen;

    public String getId() {
        return id;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getVin() {
        return vin;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public String getCarEngineLen() {
        return carEngineLen;
    }

    public String getCarCodeLen() {
        return carCodeLen;
    }
}
