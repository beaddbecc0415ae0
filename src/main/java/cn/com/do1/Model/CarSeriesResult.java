/*
 * Holds a series-list response: result code, message and URL strings plus an array of Series
 * entries, each reached through plain getters and setters.
 */
package cn.com.do1.Model;

public class CarSeriesResult {

    private String resultMsg;
    private String resultUrl;
    private String resultCode;
    /**
     * Stays null until set; callers must check before iterating.
     */
    private Series[] result;

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public Series[] getResult() {
        return result;
    }

    public void setResult(Series[] result) {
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
