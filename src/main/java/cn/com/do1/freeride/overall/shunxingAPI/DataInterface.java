/*
 * Builds full request URLs for the app's server API. url(int, LinkedHashMap) maps a numeric id
 * from DataInterfaceID to one of the path strings below and prefixes it with urlBase. It then
 * appends the map's entries as a URL-encoded query string. The result is written into the shared
 * static fields url and urlAdd before it is returned, so every caller on every thread writes to
 * the same two fields.
 */
package cn.com.do1.freeride.overall.shunxingAPI;

import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.DebugLogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class DataInterface {
    /**
     * 接口地址
     */
    public static String urlBase = StaticData.ServerIP;
    public static String http = urlBase.substring(0, urlBase.indexOf("//") + 2);
    public static String _urlBase = urlBase.substring(http.length());
    /**
     * The endpoint chosen by the most recent url() call, without a query string. It starts as
     * null.
     */
    public static String url;
    /**
     * The most recent full URL with its query string. Only url() writes it.
     */
    private static String urlAdd;
    /**
     * The private paths below can be reached only through url(). Other code can read the public
     * ones directly and concatenate them itself.
     */
    private static String urlLoging = "/V2/login/loginMobileV2";   //登录
    private static String getMaintainProgrammeUurl = "/V2/maintainV2/getMaintainProgrammeV3";  // 保养界面
    private static String loaddingPage = "/indexPage/loaddingPage";  // 获取启动图片
    private static String index = "/indexPage/index";             //首页
    public static String getMaintainGrouop = "/V2/maintainV2/getMaintainGrouopV2";   // 获取保养组合
    public static String getMaintainPlan = "/V2/maintainV2/getMaintainPlan";       // 获取保养方案
    public static String maintainAdd = "/V2/maintainV2/maintainAddV3";             // 添加保养记录
    public static String getAppShareInfo = "/article/getAppShareInfo";       // 分享
    public static String searchListByMobiel = "/user/searchListByMobiel";    // 搜索车辆信息
    public static String bindingInsurance = "/user/BindingInsurance";          //绑定车辆
    public static String getDetailAll = "/user/getDetailAll";   //获取详细里程信息
    public static String getMaintainPay = "/V2/maintainV2/getMaintainPay";     //计算保养费用
    //违章查询
    public static String chooseProvince = "/illegalV2/Province";     // 获取现行政区划--省
    public static String chooseCity = "/illegalV2/city";           // 获取现行政区划--市
    public static String illegalList = "/illegalController/list";   // 违章查询列表
    public static String illegalCheck = "/illegalController/illegal";   // 违章查询详情
    public static String illegalDel = "/illegalController/delete";   // 违章查询删除
    public static String sendCaptcha = "/app/sendCaptcha";   //验证码
    public static String articalInfoById = "/article/getArticleInfoAndComment";   // 新闻咨询详情

    public static String delcookie_url = "/V2/login/delcookie";   //退出登录
    public static String commentById = "/indexPage/searchCommentByid";   // 资讯详情
    public static String addComment = "/indexPage/addArticleComment";     //添加评论

    public static String couponList = "/coupon/getAppCouponList4Maint";  //优惠券列表

    public static String wxPay = "/V2/maintainV2/getMaintainPayV3";   //微信支付接口
    public static String getAppCouponCount = "/coupon/getAppCouponCount";   //获取优惠券的数目
    public static String getAppCouponList = "/coupon/getAppCouponList";   //获取可以使用的优惠券的列表

    public static String activeCoupon = "/coupon/activeCoupon";   //活动中获得优惠券


    // 版本更新
    public static String versionUpdate = "/app/version";   // 版本更新

    //印象加盟商
    public static String getopenshopSum = "/openshop/getopenshopSum";
    public static String addopenshoplog = "/openshop/addopenshoplog";

    public static String homeDialog = "/user/crmActivity"; //获取首页弹窗图片

    public static String changePhoneCaptcha = "/app/sendChangePhoneCaptcha";   //更换手机号验证码
    public static String updateUserInfo = "/v2/user/updateUserInfo";   //修改个人信息
    public static String userInfo = "/v2/user/userInfo";   //个人信息
    public static String articleAppraise = "/article/v2/appraise";   //文章点赞、点踩
    public static String activityInfo = "/activity/searchActivityInfo";   //邀请活动
    public static String activityShareInfo = "/activity/shareInfo";   //活动分享
    public static String bindWeixin = "/v2/user/bindWeixin";   //绑定微信
    public static String contentLabels = "/article/v2/labelList";   //资讯标签
    public static String cityRule = "/illegalV2/cityRule";   //城市及车牌规则

    /**
     * Resolves urlid through the switch to set url, then adds intentmap as the query. With a null
     * map, an empty map, or an id that has no case, no query is added.
     */
    public static String url(int urlid, LinkedHashMap<String, String> intentmap){
        // The case labels are the compile-time constants in DataInterfaceID. Two constants with
        // the same value would be a duplicate case label and would fail to compile.
        switch (urlid) {
            case DataInterfaceID.Loging_urlID:  // 登录
                url=urlBase+urlLoging;
                break;
            case DataInterfaceID.delcookie_urlID:  // 退出登录
                url=urlBase+delcookie_url;
                break;
            case DataInterfaceID.getMaintainProgramme_urlId:  // 保养界面
                url=urlBase+getMaintainProgrammeUurl;
                break;
            case DataInterfaceID.loaddingPage_urlID:  // 启动图片
                url=urlBase+loaddingPage;
                break;
            case DataInterfaceID.index_urlID:  // 首页
                url=urlBase+index;
                break;
            case DataInterfaceID.getMaintainGrouop_urlID:  // 获取保养组合
                url=urlBase+getMaintainGrouop;
                break;
            case DataInterfaceID.maintainAdd_urlID:  // 添加保养记录
                url=urlBase+maintainAdd;
                break;
            case DataInterfaceID.getMaintainPay:  // 获取保养费用
                url=urlBase+getMaintainPay;
                break;
            case DataInterfaceID.getMaintainPlan:  // 获取保养方案
                url=urlBase+getMaintainPlan;
                break;
            case DataInterfaceID.bindingInsurance_urlID:  // 绑定车辆信息
                url=urlBase+bindingInsurance;
                break;
            case DataInterfaceID.searchListByMobiel_urlID:  // 查询我的车辆信息
                url=urlBase+searchListByMobiel;
                break;
            case DataInterfaceID.getDetailAll_urlId:  // 查询历史账单消费纪录
                url=urlBase+getDetailAll;
                break;
            case DataInterfaceID.getAppShareInfo_urlId:  // 分享
                url=urlBase+getAppShareInfo;
                break;
            case DataInterfaceID.couponList:  // 优惠券列表
                url=urlBase+couponList;
                break;
            case DataInterfaceID.wxPay:  // 微信支付
                url=urlBase+wxPay;
                break;
            case DataInterfaceID.homeAD:  // 获取首页弹窗
                url=urlBase+homeDialog;
                break;


            case DataInterfaceID.getAppCouponCount_urlId:  // 获取优惠券的数目
                url=urlBase+getAppCouponCount;
                break;
            case DataInterfaceID.getAppCouponList_urlId:  // 获取可以使用的优惠券列表
                url=urlBase+getAppCouponList;
                break;
            case DataInterfaceID.activeCoupon_urlId:  // 活动中获得优惠券
                url=urlBase+activeCoupon;
                break;


            case DataInterfaceID.getopenshopSum_urlId:  // 获取加盟商列表
                url=urlBase+getopenshopSum;
                break;
            case DataInterfaceID.addopenshoplog_urlId:  //提交加盟商信息
                url=urlBase+addopenshoplog;
                break;
            case DataInterfaceID.chooseProvince_urlId:  //省
                url=urlBase+chooseProvince;
                break;
            case DataInterfaceID.chooseCity_urlId:  // 市
                url=urlBase+chooseCity;
                break;
            case DataInterfaceID.illegalList_urlId:  // 违章查询
                url=urlBase+illegalList;
                break;
            case DataInterfaceID.illegalCheck_urlId:  // 违章查询
                url=urlBase+illegalCheck;
                break;
            case DataInterfaceID.versionUpdate_urlId:  // 版本更新
                url=urlBase+versionUpdate;
                break;
            case DataInterfaceID.illegalDel_urlId:  //  违章查询删
                url=urlBase+ illegalDel;
                break;
            case DataInterfaceID.articalInfo_urlId:  // 文章id，或者咨询id
                url=urlBase+articalInfoById;
                break;
            case DataInterfaceID.comment_urlId:  //  文章评论
                url=urlBase+commentById;
                break;
            case DataInterfaceID.addcomment_urlId:  //    评论
                url=urlBase+addComment;
                break;
            case DataInterfaceID.sendCaptcha_urlID:  //  验证码
                url=urlBase+sendCaptcha;
                break;
            case DataInterfaceID.changePhoneCaptcha_urlID:  //  更换手机号验证码
                url=urlBase+changePhoneCaptcha;
                break;
            case DataInterfaceID.updateUserInfo_urlID:  //  修改个人信息
                url=urlBase+updateUserInfo;
                break;
            case DataInterfaceID.userInfo_urlID:  //  个人信息
                url=urlBase+userInfo;
                break;
            case DataInterfaceID.articleAppraise_urlID:  //  文章点赞、点踩
                url=urlBase+articleAppraise;
                break;
            case DataInterfaceID.activityInfo_urlID:  //  邀请活动
                url=urlBase+activityInfo;
                break;
            case DataInterfaceID.activityShareInfo_urlID:  //  活动分享
                url=urlBase+activityShareInfo;
                break;
            case DataInterfaceID.bindWeixin_urlID:  //  绑定微信
                url=urlBase+bindWeixin;
                break;
            case DataInterfaceID.contentLabels_urlID:  //  资讯标签
                url=urlBase+contentLabels;
                break;
            case DataInterfaceID.cityRule_urlID:  //  城市及车牌规则
                url=urlBase+cityRule;
                break;
            // An id that matches no case leaves url as the previous call set it, so that earlier
            // endpoint is what gets returned.
            default:
                break;
        }
        //如果有需要拼接的字段
        if (intentmap != null && !intentmap.isEmpty()) {
            Set set = intentmap.keySet();
            Iterator it = set.iterator();
            String str = "";
            String key;
            String value;
            while (it.hasNext()) {
                key = (String) it.next();
                value = intentmap.get(key);
                // Keys and values are URL encoded as UTF-8 before they are appended. The LinkedHashMap
                // keeps insertion order, so {"a"="1","b"="2"} gives "&a=1&b=2".
                str += "&" + encode(key) + "=" + encode(value);
            }
            // substring(1) drops the leading "&", so "&a=1&b=2" becomes the URL followed by
            // "?a=1&b=2".
            urlAdd = url + "?" + str.substring(1, str.length());
        } else {
            urlAdd = url;
        }
        // Logs the complete URL, including every encoded query value.
        DebugLogUtil.d("xxm", "请求数据 " + urlAdd);
        return urlAdd;
    }

    /**
     * String.valueOf turns a null key or value into the text "null" before encoding. UTF-8
     * encoding sends a space as "+". UTF-8 is a charset every Java platform must support, so the
     * fallback that returns the raw text is not expected to run.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(s);
        }
    }

}
