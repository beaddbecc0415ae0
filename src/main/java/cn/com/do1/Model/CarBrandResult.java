/*
 * Holds a brand-list response: a result code, message and URL plus an array of Brand entries, with
 * getters and setters named in the get/set-plus-field style and a readable toString.
 */
package cn.com.do1.Model;

import java.util.Arrays;

public class CarBrandResult {

    private String resultMsg;
    private String resultUrl;
    private String resultCode;

    private Brand[] result;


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
        // Arrays.toString prints each Brand's own toString, or "null" when no array was set.
        return "CarBrandResult{" +
                "resultMsg='" + resultMsg + '\'' +
                ", result=" + Arrays.toString(result) +
                ", resultUrl='" + resultUrl + '\'' +
                ", resultCode='" + resultCode + '\'' +
                '}';
    }


}
