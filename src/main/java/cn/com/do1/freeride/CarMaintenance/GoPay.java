/*
 * Holds the four string fields of a payment result (resultCode, resultMsg, result, resultUrl),
 * with one setter and one getter each and no other logic. The setters store any value, null
 * included, without checks.
 */
package cn.com.do1.freeride.CarMaintenance;

/**
 * 类ClassName：cn.com.do1.freeride.CarMaintenance.GoPay
 * <p/>
 * 类所完成的功能描述 ：GO支付实体类
 */

public class GoPay {

    private String resultCode;
    private String resultMsg;
    private String result;
    private String resultUrl;

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getResult() {
        return result;
    }

    public String getResultUrl() {
        return resultUrl;
    }
}
