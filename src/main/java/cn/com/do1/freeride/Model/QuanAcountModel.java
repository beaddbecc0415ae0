/*
 * Three coupon counts sit under result, each 0 until filled. resultCode and resultMsg have no
 * getters, so only result is readable, and it may be null.
 */
package cn.com.do1.freeride.Model;

/**
 * 我的优惠券数目（未使用、已使用、已过期）
 */
public class QuanAcountModel {
    private String resultCode;
    private String resultMsg;
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private int unusedCount;
        private int usedCount;
        private int invalidCount;

        public int getUnusedCount() {
            return unusedCount;
        }

        public int getUsedCount() {
            return usedCount;
        }

        public int getInvalidCount() {
            return invalidCount;
        }
    }
}
