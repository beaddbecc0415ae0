/*
 * Holds the policy-list response: a status code, a message and the list of GuaranteeModel entries.
 * The public fields are named resultCode, resultMsg and result, while the accessors expose the
 * same fields under other names, such as getReturnCode and getInsurList.
 */
package cn.com.do1.Guarantee;

import java.util.List;

/**
 * 保单列表返回的json实体bean
 */
public class GuaranteeBean {

    //状态码
    public String resultCode;
    //返回消息
    public String resultMsg;
    //list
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
