package cn.com.do1.freeride.queryviolation.bean;

/**
 * Wraps a response: a result code, a message and a URL as strings, plus a ChargeInfo payload in
 * result. Each is reached through a plain getter and setter with no checks.
 */
public class ChargeResult {
    /**
     * The code is kept as text, so callers compare strings rather than numbers.
     */
    private String resultCode;
    private String resultMsg;
    private String resultUrl;
    private ChargeInfo result;

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public ChargeInfo getResult() {
        return result;
    }

    public void setResult(ChargeInfo result) {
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
