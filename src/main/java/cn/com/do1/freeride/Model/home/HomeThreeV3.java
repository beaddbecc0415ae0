/*
 * Holds home page data as two lists: banner entries, each an image, a type number and a link, and
 * top navigation entries, each an icon, a title and a link. All fields are read-only through
 * getters. Each list is null until filled, and banner_type reads 0 when it was never set.
 */
package cn.com.do1.freeride.Model.home;

import java.util.List;

public class HomeThreeV3 {
    private List<BannerBean> banner;
    private List<TopNavigationBean> topNavigation;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<TopNavigationBean> getTopNavigation() {
        return topNavigation;
    }

    public static class BannerBean {
        private String banner_img;
        private int banner_type;
        private String banner_url;

        public String getBanner_img() {
            return banner_img;
        }

        public int getBanner_type() {
            return banner_type;
        }

        public String getBanner_url() {
            return banner_url;
        }
    }

    public static class TopNavigationBean {
        private String icon;
        private String title;
        private String url;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
