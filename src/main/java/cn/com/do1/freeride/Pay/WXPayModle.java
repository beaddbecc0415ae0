/*
 * Holds the prepay values for a WeChat payment under result, all as strings: app id, partner id,
 * prepay id, nonce string, timestamp and signature. resultCode and resultMsg are kept but have no
 * getters, so only result can be read.
 */
package cn.com.do1.freeride.Pay;

/**
 * 微信支付预支付信息
 */
public class WXPayModle {
    private String resultCode;
    private String resultMsg;
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
