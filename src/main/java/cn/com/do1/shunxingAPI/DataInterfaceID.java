/*
 * Holds the numeric IDs that callers pass to DataInterface.url to choose an endpoint. Each
 * constant matches exactly one case label there, so the values must stay distinct compile-time
 * constants: a duplicate or non-final value would stop the switch from compiling. The IDs come in
 * two ranges, 11–30 and 101–118.
 */
package cn.com.do1.shunxingAPI;

public class DataInterfaceID {
	/**
	 * IDs 11 to 30 cover login, insurance and user details, and booking, listing, detail and
	 * review requests for maintenance and repair.
	 */
	public static final int Loging_urlID = 11; // 登录
	public static final int delcookie_urlID = 12; // 退出
	public static final int bindingInsurance_urlID = 13; // 绑定保险
	public static final int searchListByMobiel_urlID = 14; // 获取车辆,保险信息
	public static final int getDetailAll_urlId = 15; // 获取用户全部信息
	public static final int sendCaptcha_urlID = 16; // 发送验证码
	public static final int search_urlID = 17;      // 4S服务记录
	public static final int maintainSubmit_urlID = 18;// 保养预约
	public static final int getEnableDate_urlID = 19; // 获取可用的预约时间
	public static final int near4S_urlId = 20; // 获取附近 4S
	public static final int maintainList_urlID = 21;  //保养列表
	public static final int repairListt_urlID = 22;  //维修列表
	public static final int maintainDetail_urlId = 23;  //保养详情
	public static final int repairDetail_urlId = 24;  //维修详情
	public static final int addMaintainEvaluate_urlId = 25;  //保养评价
	public static final int searchMaintainEvaluate_urlID = 26;  //搜索保养评价
	public static final int addReairEvaluate_urlId = 27;  //维修评价
	public static final int searchRepairEvaluate_urlID = 28;  //搜索维修评价
	public static final int repairnSubmit_urlID = 29;// 维修预约
	public static final int repairnear4S_urlID = 30; // 获取附近维修
	/**
	 * IDs 101 to 118 cover car brand, series and model lookup, the user's car list, phone change,
	 * rescue contacts, traffic violation lookup, version check, WeChat binding, phone login and
	 * the about page.
	 */
	public static final int getCarBrand_urlId = 101;   // 首页车牌品牌
	public static final int getCarSeries_urlId = 102;   // 车辆系列
	public static final int getCarType_urlId = 103;   // 车辆车型
	public static final int addCar_urlId = 104;   // 添加车辆信息
	public static final int getCarList_urlId = 105;   // 获取车辆信息
	public static final int delCar_urlId = 106;   // 删除车辆信息
	public static final int altPhoneNum_urlId = 107;   // 修改手机号
	public static final int rescue_urlId = 108;   // 资源救援
	/**
	 * Builds the same URL as delcookie_urlID, because both paths in DataInterface are
	 * "user/delcookie".
	 */
	public static final int exit_urlId = 109;   // 退出
	// 违章查询
	public static final int chooseProvince_urlId = 110;   // 选择省
	public static final int chooseCity_urlId = 111;   // 选择市
	public static final int illegalList_urlId = 112;   // 违章查询列表
	public static final int illegalCheck_urlId = 113;   // 查询
	public static final int versionUpdate_urlId = 114;   // 版本更新
	public static final int illegalDel_urlId = 115;   // 删除
	public static final int bindingWx_urlId = 116;   // 绑定微信
	public static final int loginByPhone_urlId = 117;   // 手机登陆
	public static final int aboutUs_urlId = 118;   // 关于我们


}
