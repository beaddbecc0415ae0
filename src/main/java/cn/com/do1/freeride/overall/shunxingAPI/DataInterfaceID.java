/*
 * Holds the integer ids that callers pass to DataInterface.url to pick an endpoint. Each id needs
 * a matching case in that switch; without one, the call falls to default and returns the previous
 * endpoint. The values are grouped in separated ranges (11–26, 30–34, 110–118, 216–217, 300–307)
 * and must stay distinct, because they are case labels in one switch.
 */
package cn.com.do1.freeride.overall.shunxingAPI;

public class DataInterfaceID {
    public static final int Loging_urlID = 11;// 登录
    public static final int delcookie_urlID = 12;   // 退出登录账号
    public static final int getMaintainProgramme_urlId = 13;  //保养方案界面
    public static final int loaddingPage_urlID = 14;  //启动图片
    public static final int index_urlID = 15;  //首页
    public static final int getMaintainGrouop_urlID = 16;  //获取保养组合
    public static final int maintainAdd_urlID = 17;  //添加保养纪录
    /**
     * Has the same name as the path string DataInterface.getMaintainPay, but this one is the int
     * id. The same holds for getMaintainPlan, couponList and wxPay.
     */
    public static final int getMaintainPay = 18;  //获取保养组合费用
    public static final int getMaintainPlan = 19;  //获取保养方案
    public static final int bindingInsurance_urlID = 20;  //添加保险的信息
    public static final int searchListByMobiel_urlID = 21;  //查询我的车辆信息
    public static final int getDetailAll_urlId = 22;  //查询历史账单消费纪录
    public static final int getAppShareInfo_urlId = 23;  //  分享
    public static final int couponList = 24;  //  可用优惠券列表
    public static final int wxPay = 25;  //  微信支付
    public static final int homeAD = 26;  //  首页弹窗

    public static final int getAppCouponCount_urlId = 30;  //获取优惠券的数目
    public static final int getAppCouponList_urlId = 31;  // 获取可以使用的优惠券的列表
    public static final int activeCoupon_urlId = 32;  // 活动中获得优惠券列表


    public static final int getopenshopSum_urlId = 33;  //  获取加盟商信息
    public static final int addopenshoplog_urlId = 34;  //   提交加盟商信息

    /**
     * Regional-lookup, violation, version and article ids use the 110–118 block.
     */
    public static final int chooseProvince_urlId = 110;  // 选择省
    public static final int chooseCity_urlId = 111;  // 选择市
    public static final int illegalList_urlId = 112;  // 违章查询列表
    public static final int illegalCheck_urlId = 113;  // 违章查询
    public static final int versionUpdate_urlId = 114;  // 版本更新
    public static final int illegalDel_urlId = 115;  // 违章查询删除
    public static final int articalInfo_urlId = 116;  // 文章
    public static final int comment_urlId = 117;  // 文章评论
    public static final int addcomment_urlId = 118;  // 提交评论

    public static final int sendCaptcha_urlID = 216;  //  验证码
    public static final int changePhoneCaptcha_urlID = 217;  //  更换手机号验证码
    /**
     * Profile, activity and label ids continue from 300. A new id also needs a case in
     * DataInterface.url.
     */
    public static final int updateUserInfo_urlID = 300;  //  修改个人信息
    public static final int userInfo_urlID = 301;  //  个人信息
    public static final int articleAppraise_urlID = 302;  //  文章点赞、点踩
    public static final int activityInfo_urlID = 303;  //  邀请活动
    public static final int activityShareInfo_urlID = 304;  //  活动分享
    public static final int bindWeixin_urlID = 305;  //  绑定微信
    public static final int contentLabels_urlID = 306;  //  资讯标签
    public static final int cityRule_urlID = 307;  //  城市及车牌规则
}
