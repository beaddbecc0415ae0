/*
 * Holds recommended articles. Each ArticlesBean carries id, link, title, image, author,
 * pub_time_desc, a cof_comment string and a list of Comments, where each comment is a user name
 * and content. Comments is declared beside ArticlesBean rather than inside it, though only
 * ArticlesBean refers to it here.
 */
package cn.com.do1.freeride.Model.home;

import java.util.List;

public class Recommend {
    private List<ArticlesBean> articles;

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public static class ArticlesBean {
        private String article_id;
        private String article_url;
        private String title;
        private String image;
        private String cof_comment;
        private String pub_time_desc;
        private String author;
        /**
         * May be null or empty; the getter returns the stored list, not a copy.
         */
        private List<Comments> comments;

        public String getArticle_id() {
            return article_id;
        }

        public String getArticle_url() {
            return article_url;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getCof_comment() {
            return cof_comment;
        }

        public String getPub_time_desc() {
            return pub_time_desc;
        }

        public String getAuthor() {
            return author;
        }

        public List<Comments> getComments() {
            return comments;
        }
    }

    public static class Comments {
        private String userName;
        private String content;

        public String getUserName() {
            return userName;
        }

        public String getContent() {
            return content;
        }
    }
}
