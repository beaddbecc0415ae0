/*
 * Response wrapper whose only exposed part is the nested Num, three int order counters read
 * through getters; resultCode and resultMsg have no getters.
 */
package cn.com.do1.freeride.orders.Bean;

/**
 * 各状态的订单数 (/v2/user/searchUserMaintain)：待支付、待服务、待评价
 */
public class OrderNum {
    private String resultCode;
    private String resultMsg;
    private Num result;

    public Num getResult() {
        return result;
    }

    /**
     * Static, so it is built without an enclosing OrderNum instance.
     */
    public static class Num {
        private int maintainNumberDZF;
        private int maintainNumberDFW;
        private int maintainNumberDPJ;

        public int getMaintainNumberDZF() {
            return maintainNumberDZF;
        }

        public int getMaintainNumberDFW() {
            return maintainNumberDFW;
        }

        public int getMaintainNumberDPJ() {
            return maintainNumberDPJ;
        }
    }
}
