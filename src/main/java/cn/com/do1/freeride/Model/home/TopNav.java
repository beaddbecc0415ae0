package cn.com.do1.freeride.Model.home;

/**
 * 首页顶部导航的一项：type 为 "native"（native_type 01..04）或 "h5"（url，login_flg "1" 需先登录）。
 */
public class TopNav {
    public String title;
    public String icon;
    public String type;
    public String native_type;
    public String login_flg;
    public String url;
}
