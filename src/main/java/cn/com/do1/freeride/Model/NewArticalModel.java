/*
 * Article detail response. result carries the title, time, summary, link, icon, vote texts and
 * counts, the reader's own vote state, the body as a list of paragraphs, and the comment list.
 * Most fields have only getters. The vote counts and the vote state also have setters, so a caller
 * can update them in place after a vote without reloading.
 */
package cn.com.do1.freeride.Model;

import java.util.List;

/**
 * 文章详情（文章内容与评论）
 */
public class NewArticalModel {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String articleTitle;
        private String articleCreateTime;
        private String articleSummary;
        private String articleUrl;
        private String appIconUrl;
        /**
         * goodStr and poorStr are strings kept beside the int counts good and poor. The class does
         * not keep the two forms in step.
         */
        private String goodStr;
        private String poorStr;
        private String articleUserStatus; // 1：赞 2：踩 3：取消
        private int good;
        private int poor;
        /**
         * These lists are null if they are never set; the class gives them no empty default.
         */
        private List<InfoEntity> info;
        private List<CommentEntity> comment;

        public String getArticleTitle() {
            return articleTitle;
        }

        public String getArticleCreateTime() {
            return articleCreateTime;
        }

        public String getArticleSummary() {
            return articleSummary;
        }

        public String getArticleUrl() {
            return articleUrl;
        }

        public String getAppIconUrl() {
            return appIconUrl;
        }

        public String getGoodStr() {
            return goodStr;
        }

        public String getPoorStr() {
            return poorStr;
        }

        public String getArticleUserStatus() {
            return articleUserStatus;
        }

        /**
         * Only this setter and the two count setters exist, and each changes this object alone.
         */
        public void setArticleUserStatus(String articleUserStatus) {
            this.articleUserStatus = articleUserStatus;
        }

        public int getGood() {
            return good;
        }

        public void setGood(int good) {
            this.good = good;
        }

        public int getPoor() {
            return poor;
        }

        public void setPoor(int poor) {
            this.poor = poor;
        }

        public List<InfoEntity> getInfo() {
            return info;
        }

        public List<CommentEntity> getComment() {
            return comment;
        }

        /**
         * 文章段落：图片地址（url?@宽&&高，可为空）与文字
         */
        public static class InfoEntity {
            private String url;
            private String text;

            /**
             * The url is returned as stored, with any size suffix still attached; splitting it is
             * left to the caller.
             */
            public String getUrl() {
                return url;
            }

            public String getText() {
                return text;
            }
        }

        /**
         * 评论
         */
        public static class CommentEntity {
            private String user_pic;
            private String ni_cheng;
            private String comment_content;
            private String create_date;

            public String getUser_pic() {
                return user_pic;
            }

            public String getNi_cheng() {
                return ni_cheng;
            }

            public String getComment_content() {
                return comment_content;
            }

            public String getCreate_date() {
                return create_date;
            }
        }
    }
}
