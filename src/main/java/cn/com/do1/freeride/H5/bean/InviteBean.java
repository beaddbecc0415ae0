/*
 * Carries the four share settings that InviteIntime parses from the page's JSON and forwards to
 * ShareActivity. Gson maps JSON keys to field names as written by default, so the page must send
 * keys spelled exactly AppIconUrl, AppSummary, AppSlogan and AppShareUrl.
 */
package cn.com.do1.freeride.H5.bean;

public class InviteBean {

    private String AppIconUrl; // 分享图片URL
    private String AppSummary; //  分享描述
    private String AppSlogan; //  分享标题－－－英障图标
    private String AppShareUrl; // 分享链接

    public String getAppIconUrl() {
        return AppIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        AppIconUrl = appIconUrl;
    }

    public String getAppSummary() {
        return AppSummary;
    }

    public void setAppSummary(String appSummary) {
        AppSummary = appSummary;
    }

    public String getAppSlogan() {
        return AppSlogan;
    }

    public void setAppSlogan(String appSlogan) {
        AppSlogan = appSlogan;
    }

    public String getAppShareUrl() {
        return AppShareUrl;
    }

    public void setAppShareUrl(String appShareUrl) {
        AppShareUrl = appShareUrl;
    }
}
