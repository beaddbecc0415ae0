/*
 * Holds one page of coupons. result carries the paging numbers pages, pageNum and total, plus the
 * data list of QuanEntity rows. At the top level only result has a getter; resultCode and
 * resultMsg are held but not exposed.
 */
package cn.com.do1.freeride.Model;

import java.util.List;

/**
 * 我的优惠券列表（未使用 / 已使用 / 已过期，分页）
 */
public class QuanModel {
    private String resultCode;
    private String resultMsg;
    private QuanModelResult result;

    public QuanModelResult getResult() {
        return result;
    }

    public static class QuanModelResult {
        private int pages;
        private int pageNum;
        private int total;
        /**
         * May be null when result was filled without a list, so check it before iterating.
         */
        private List<QuanEntity> data;

        public int getPages() {
            return pages;
        }

        public int getPageNum() {
            return pageNum;
        }

        public int getTotal() {
            return total;
        }

        public List<QuanEntity> getData() {
            return data;
        }

        public static class QuanEntity {
            private String title;
            private String couponBusinessStr;
            private String description;
            /**
             * A double, so adding several amounts can carry binary rounding; for example, 0.1 +
             * 0.2 gives 0.30000000000000004.
             */
            private double amount;
            private long activeStartTime;
            private long activeEndTime;

            public String getTitle() {
                return title;
            }

            public String getCouponBusinessStr() {
                return couponBusinessStr;
            }

            public String getDescription() {
                return description;
            }

            public double getAmount() {
                return amount;
            }

            public long getActiveStartTime() {
                return activeStartTime;
            }

            public long getActiveEndTime() {
                return activeEndTime;
            }
        }
    }
}
