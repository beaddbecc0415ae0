/*
 * Holds a type-list response with the same shape as the series response, carrying an array of Type
 * entries next to the code, message and URL strings.
 */
package cn.com.do1.Model;

public class CarTypeResult {

    private String resultMsg;
    private String resultUrl;
    private String resultCode;

    /**
     * Null until set, so callers must check it before reading entries.
     */
    private Type[] result;

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public Type[] getResult() {
        return result;
    }

    public void setResult(Type[] result) {
        this.result = result;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

}
