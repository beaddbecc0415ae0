/*
 * Holds a user response with a result code and message, a binding flag, a mobile number, a list of
 * userBeanCarBean entries and a wzbs string. Fields are public and also have accessors, so both
 * direct access and the getters and setters reach the same values.
 */
package cn.com.do1.Model;

import java.util.List;

public class UserBean {

    public String resultCode;
    public String resultMsg;
    public boolean IsBinding;
    public String mobile;
    public List<userBeanCarBean> result;
    public String wzbs;

    public String getWzbs() {
        return wzbs;
    }

    public void setWzbs(String wzbs) {
        this.wzbs = wzbs;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * The IsBinding field has two accessor pairs, getIsBinding/setIsBinding and
     * isBinding/setBinding, which read and write the same value.
     */
    public boolean getIsBinding() {
        return IsBinding;
    }

    public void setIsBinding(boolean IsBinding) {
        this.IsBinding = IsBinding;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<userBeanCarBean> getResult() {
        return result;
    }

    public void setResult(List<userBeanCarBean> result) {
        this.result = result;
    }

    public boolean isBinding() {
        return IsBinding;
    }

    public void setBinding(boolean binding) {
        IsBinding = binding;
    }

    /**
     * The text includes the binding flag, mobile, car list, code and message; wzbs is left out.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "IsBinding=" + IsBinding +
                ", mobile='" + mobile + '\'' +
                ", result=" + result +
                ", resultCode='" + resultCode + '\'' +
                ", resultMsg='" + resultMsg + '\'' +
                '}';
    }

}
