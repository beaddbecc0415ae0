/*
 * Pairs a string result code with a NewIllegalInfo payload.
 */
package cn.com.do1.freeride.queryviolation.bean;

public class NewIllegalResult {
    private String resultCode;
    private NewIllegalInfo result;

    public String getResultCode() {
        return resultCode;
    }

    public NewIllegalInfo getResult() {
        return result;
    }
}
