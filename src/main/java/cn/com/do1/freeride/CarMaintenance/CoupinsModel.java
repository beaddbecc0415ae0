/*
 * Holds the coupon-list response for a maintenance order. The result wraps a data block that
 * carries the usable and unusable counts and the list of coupon entries. The class exposes only
 * getters and never assigns the fields itself.
 */
package cn.com.do1.freeride.CarMaintenance;

import java.util.List;

/**
 * 类所完成的功能描述 ：保养订单可用 / 不可用优惠券列表
 */
public class CoupinsModel {
    /**
     * resultCode and resultMsg have no getters, so callers cannot read them.
     */
    private String resultCode;
    private String resultMsg;
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private DataEntity data;

        public DataEntity getData() {
            return data;
        }

        public static class DataEntity {
            private int usableCount;
            private int unusableCount;
            private List<ContentsEntity> contents;

            public int getUsableCount() {
                return usableCount;
            }

            public int getUnusableCount() {
                return unusableCount;
            }

            public List<ContentsEntity> getContents() {
                return contents;
            }

            public static class ContentsEntity {
                private String id;
                private String title;
                /**
                 * The amount is kept as a string, so any arithmetic on it needs parsing by the
                 * caller.
                 */
                private String amount;
                private String couponBusinessStr;
                private String description;
                /**
                 * Start and end of the coupon's active period, stored as long values. The class
                 * does no conversion on them.
                 */
                private long activeStartTime;
                private long activeEndTime;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getAmount() {
                    return amount;
                }

                public String getCouponBusinessStr() {
                    return couponBusinessStr;
                }

                public String getDescription() {
                    return description;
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
}
