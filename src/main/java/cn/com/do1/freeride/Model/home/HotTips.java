/*
 * Holds a list of hot articles, each an id and a title. The getter returns the stored ArrayList
 * itself, so edits made through it change this object.
 */
package cn.com.do1.freeride.Model.home;

import java.util.ArrayList;

public class HotTips {
    private ArrayList<ArticlesBean> articles;

    public ArrayList<ArticlesBean> getArticles() {
        return articles;
    }

    public static class ArticlesBean {
        private String article_id;
        private String title;

        public String getArticle_id() {
            return article_id;
        }

        public String getTitle() {
            return title;
        }
    }
}
