/*
 * City data for a position: province and city names with their ids, engine and code lengths as
 * strings, and a prefix. It has the same fields as City plus the province, all read-only.
 */
package cn.com.do1.freeride.queryviolation.bean.PostionCity;

public class Result {
    private String provinceName;
    private String provinceId;
    private String cityName;
    private String cityId;
    private String carEngineLen;
    private String carCodeLen;
    private String prefix;

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCarEngineLen() {
        return carEngineLen;
    }

    public String getCarCodeLen() {
        return carCodeLen;
    }

    public String getPrefix() {
        return prefix;
    }
}
