/*
 * Holds a single-policy detail response: resultCode and resultMsg plus one
 * GuaranteeParticularsModle in result. As in GuaranteeBean, the accessor names (ReturnCode,
 * ReturnMsg, InsurInfo) differ from the public field names.
 */
package cn.com.do1.freeride.Guarantee;

/**
 * 保单详细
 */
public class GuaranteeParticularsBean {

    public String resultCode;
    public String resultMsg;
    public GuaranteeParticularsModle result;

    public String getReturnCode() {
        return resultCode;
    }

    public void setReturnCode(String returnCode) {
        this.resultCode = returnCode;
    }

    public String getReturnMsg() {
        return resultMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.resultMsg = returnMsg;
    }

    public GuaranteeParticularsModle getInsurInfo() {
        return result;
    }

    public void setInsurInfo(GuaranteeParticularsModle result) {
        this.result = result;
    }

}
