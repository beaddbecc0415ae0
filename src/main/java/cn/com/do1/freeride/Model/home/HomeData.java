package cn.com.do1.freeride.Model.home;

import java.util.List;

public class HomeData {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private List<Banner> banner;
        private List<Nav> nav;
        private List<TopNav> topNavigation;
        private List<BottomNav> bottomNavigation;
        private String content;

        public List<Banner> getBanner() {
            return banner;
        }

        public List<Nav> getNav() {
            return nav;
        }

        public List<TopNav> getTopNavigation() {
            return topNavigation;
        }

        public List<BottomNav> getBottomNavigation() {
            return bottomNavigation;
        }

        public String getContent() {
            return content;
        }
    }
}
