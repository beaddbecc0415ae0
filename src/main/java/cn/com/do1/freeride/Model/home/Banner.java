package cn.com.do1.freeride.Model.home;

public class Banner {
    private String banner_img;
    private String banner_url;
    private int banner_type;
    private String article_id;
    private String act_id;
    private String url;

    public String getBanner_img() {
        return banner_img;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public int getBanner_type() {
        return banner_type;
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getAct_id() {
        return act_id;
    }

    public String getUrl() {
        return url;
    }
}
