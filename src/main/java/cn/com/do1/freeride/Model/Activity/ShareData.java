/*
 * Share details for an activity, all as strings inside result: image, description, title and URL.
 * The class exposes getters only.
 */
package cn.com.do1.freeride.Model.Activity;

/**
 * 活动分享信息
 */
public class ShareData {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String share_img;
        private String share_desc;
        private String share_title;
        private String share_url;

        public String getShare_img() {
            return share_img;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getShare_url() {
            return share_url;
        }
    }
}
