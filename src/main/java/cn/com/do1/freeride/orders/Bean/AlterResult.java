/*
 * Holds a response outcome as three strings, a code, a message and a URL, plus a nested
 * AlterOldInfo payload; the accessors only store and return these values without checking them.
 */
package cn.com.do1.freeride.orders.Bean;

public class AlterResult {
    private String resultCode;
    private String resultMsg;
    private String resultUrl;
    /**
     * Stays null until setResult is called.
     */
    private AlterOldInfo result;

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public AlterOldInfo getResult() {
        return result;
    }

    public void setResult(AlterOldInfo result) {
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
