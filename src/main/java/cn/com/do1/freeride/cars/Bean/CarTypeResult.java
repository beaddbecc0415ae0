/*
 * Plain data holder for a message, a code, a URL string and an array of Type entries, with one
 * getter and setter per field. setResult keeps the array reference it is given, so later changes
 * to that array show through getResult.
 */
package cn.com.do1.freeride.cars.Bean;

public class CarTypeResult {

    private String resultMsg;
    private Type[] result;
    private String resultUrl;
    private String resultCode;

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
