/*
 * Plain data holder for a message, a code, a URL string and an array of Brand entries. The
 * accessors keep each field name's lowercase first letter after get and set, unlike the sibling
 * result classes. toString prints the array through Arrays.toString, so logs show each Brand entry
 * rather than the array reference.
 */
package cn.com.do1.freeride.cars.Bean;

import java.util.Arrays;

public class CarBrandResult {
    private String resultMsg;
    private Brand[] result;
    private String resultUrl;
    private String resultCode;

    public String getresultMsg() {
        return resultMsg;
    }
    public void setresultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
    public Brand[] getresult() {
        return result;
    }
    public void setresult(Brand[] result) {
        this.result = result;
    }
    public String getresultUrl() {
        return resultUrl;
    }
    public void setresultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }
    public String getresultCode() {
        return resultCode;
    }
    public void setresultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "CarBrandResult{" +
                "resultMsg='" + resultMsg + '\'' +
                ", result=" + Arrays.toString(result) +
                ", resultUrl='" + resultUrl + '\'' +
                ", resultCode='" + resultCode + '\'' +
                '}';
    }
}
