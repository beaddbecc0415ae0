/*
 * Wraps a single status string under result. Both getResult and getStatus return null until the
 * holder is filled.
 */
package cn.com.do1.freeride.Model;

/**
 * 提交评论的结果
 */
public class SubmitCommentModel {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
