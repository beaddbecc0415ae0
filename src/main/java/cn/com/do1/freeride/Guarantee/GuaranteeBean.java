/*
 * Holds a policy list response: resultCode, resultMsg and result as a list of GuaranteeModel
 * entries. The accessors use different names (ReturnCode, ReturnMsg, InsurList) from the public
 * fields they read and write.
 */
package cn.com.do1.freeride.Guarantee;

import java.util.List;

/**
 * 保单解析
 */
public class GuaranteeBean {

    public String resultCode;
    public String resultMsg;
    public List<GuaranteeModel> result;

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
    public List<GuaranteeModel> getInsurList() {
        return result;
    }
    public void setInsurList(List<GuaranteeModel> insurList) {
        this.result = insurList;
    }

}
