/*
 * Holds the policy-detail response: status code and message strings plus a single
 * GuaranteeParticularsModle result. As in the list bean, the accessors use names other than the
 * public fields; getInsurInfo and setInsurInfo read and write result.
 */
package cn.com.do1.Guarantee;

/**
 * 保险详情返回实体bean
 */
public class GuaranteeParticularsBean {

    //状态码
    public String resultCode;
    //返回消息
    public String resultMsg;
    //result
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
