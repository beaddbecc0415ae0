/*
 * Holds only the result entity. status is an int, so if it is never set it holds 0.
 */
package cn.com.do1.freeride.Model;

/**
 * 催开店结果：status 0 为成功，否则 msg 为提示
 */
public class AddOpenShopLogModel {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private int status;
        private String msg;

        public int getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }
    }
}
