/*
 * Exposes one int at result.allcounts; there are no setters, so both levels are read-only, and
 * allcounts stays 0 until filled.
 */
package cn.com.do1.freeride.Model;

/**
 * 催开店人数
 */
public class PushOpenShopNumberModel {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private int allcounts;

        public int getAllcounts() {
            return allcounts;
        }
    }
}
