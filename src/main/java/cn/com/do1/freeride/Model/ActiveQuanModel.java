/*
 * Result of redeeming a code: state tells whether redemption succeeded, and message holds the text
 * to show.
 */
package cn.com.do1.freeride.Model;

/**
 * 兑换码兑换优惠券的结果
 */
public class ActiveQuanModel {
    private String resultCode;
    private String resultMsg;
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private boolean state;
        private String message;

        public boolean isState() {
            return state;
        }

        public String getMessage() {
            return message;
        }
    }
}
