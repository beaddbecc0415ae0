/*
 * Login data sent by the web login page: cookie, avatar, phone number and WeChat binding flag, all
 * as strings.
 */
package cn.com.do1.freeride.H5.bean;

import com.google.gson.annotations.SerializedName;

/**
 * H5 登录页面传过来的登录信息
 */
public class H5LoginBean {

    private String cookie; // 登录cookie
    private String imgUrl; // 头像
    private String mobile; // 手机号
    /**
     * Gson fills this field from either the "wxBs" key or the "WxBs" key.
     */
    @SerializedName(value = "wxBs", alternate = {"WxBs"})
    private String wxBs; // 是否绑定微信（"1" 已绑定）

    public String getCookie() {
        return cookie;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWxBs() {
        return wxBs;
    }
}
