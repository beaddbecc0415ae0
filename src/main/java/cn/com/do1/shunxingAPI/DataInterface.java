/*
 * Turns a numeric endpoint ID from DataInterfaceID into a full request URL. It picks the matching
 * path, prefixes it with urlBase, and appends an optional query string built from an ordered map.
 * The result is also kept in the class-wide fields url and urlAdd, so each call overwrites what
 * the previous call left there. Every ID constant in DataInterfaceID has a case in the switch.
 */
package cn.com.do1.shunxingAPI;

import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.DebugLogUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class DataInterface {
    /**
     * Server root with a trailing slash, so each path below is appended directly, e.g. urlBase +
     * "user/login".
     */
    public static String urlBase = StaticData.ServerIP + "/";// 正式
    public static String verificationcode_url = "commom/sendValidateCode";// 验证码
    public static String Loging_url = "user/login";// 登录
    public static String delcookie_url = "user/delcookie";// 退出登录
    public static String searchListByMobiel = "user/searchListByMobiel";// 获取车辆信息 获取保险公司信息
    public static String bindingInsurance = "user/BindingInsurance";// 绑定保险
    public static String getDetailAll = "user/getDetailAll";// 获取用户全部信息
    public static String sendCaptcha = "app/sendCaptcha";// 发送验证码
    /**
     * Last endpoint URL chosen by the switch, shared by all callers. An ID with no case leaves it
     * at the previous call's value, or null before the first match.
     */
    public static String url;           //动态拼接Url
    public static String search = "user/search";//服务记录列表
    public static String maintainSubmit = "maintain/maintainSubmit";//保养预约
    public static String getEnableDate = "maintain/getEnableDate";// 获取可用的预约时间
    public static String near4S = "maintain/near4S";// 获取附近可用的4S店
    //保养
    public static String maintainList = "maintain/maintainList";
    //维修
    public static String repairList = "repair/repairList";
    //保养
    public static String maintainDetail = "maintain/maintainDetail";
    // 维修
    public static String repairDetail = "repair/repairDetail";
    //保养
    public static String addMaintainEvaluate = "maintain/addMaintainEvaluate";
    public static String searchMaintainEvaluate = "maintain/searchMaintainEvaluate";
    //维修
    public static String addReairEvaluate = "repair/addReairEvaluate";
    public static String searchRepairEvaluate = "repair/searchRepairEvaluate";
    //维修提交
    public static String repairnSubmit = "repair/repairSubmit";
    public static String repairnear4S = "repair/near4S";
    //获取车牌品牌
    public static String getCarBrand = "user/searchCarBrand";
    public static String getCarSeries = "user/searchCarType";
    public static String getCarType = "user/searchCarModel";
    public static String addCar = "user/addCrmUserCar";
    public static String getCarList = "user/seachUserCar";
    public static String delCar = "user/delUserCar";
    public static String altPhoneNum = "user/updateMobile";
    public static String rescue = "user/searchuserGroup";
    /**
     * Same path as delcookie_url, so exit_urlId and delcookie_urlID both build the same URL.
     */
    public static String exit = "user/delcookie";
    public static String chooseProvince = "illegalController/Province";
    public static String chooseCity = "illegalController/city";
    public static String illegalList = "illegalController/list";
    public static String illegalCheck = "illegalController/illegal";
    public static String versionUpdate = "app/version";//版本更新接口
    //删除违章
    public static String illegalDel = "illegalController/delete";
    public static String bindingWx = "user/bindingWX";
    public static String loginByPhone = "user/loginMobile";
    public static String aboutUs = "img/about/about.html";
    /**
     * Last full URL returned by url(), query string included.
     */
    private static String urlAdd;
    public DataInterface() {
        super();
    }

    /**
     * Assembles the URL in two steps: the switch picks base plus path, then the map, if given,
     * becomes "?k1=v1&k2=v2" in the map's insertion order. Values are appended as they are, with
     * no encoding. A null map returns the bare endpoint.
     */
    public static String url(int urlid, LinkedHashMap<String, String> intentmap) {//接口类型urlid和数据
        // The switch has no default, so an ID outside DataInterfaceID falls through without
        // changing url.
        switch (urlid) {
            case DataInterfaceID.Loging_urlID: // 登录
                url = urlBase + Loging_url;
                break;
            case DataInterfaceID.delcookie_urlID: // 退出
                url = urlBase + delcookie_url;
                break;
            case DataInterfaceID.bindingInsurance_urlID: // 绑定保险
                url = urlBase + bindingInsurance;
                break;
            case DataInterfaceID.searchListByMobiel_urlID: // 获取车辆信息
                url = urlBase + searchListByMobiel;
                break;
            case DataInterfaceID.getDetailAll_urlId: // 获取用户全部信息
                url = urlBase + getDetailAll;
                break;
            case DataInterfaceID.sendCaptcha_urlID:   // 获取验证码
                url = urlBase + sendCaptcha;
                break;
            case DataInterfaceID.search_urlID:  //4S服务记录
                url = urlBase + search;
                break;
            case DataInterfaceID.maintainSubmit_urlID:// 保养预约
                url = urlBase + maintainSubmit;
                break;
            case DataInterfaceID.getEnableDate_urlID: // 获取可用的预约时间
                url = urlBase + getEnableDate;
                break;
            case DataInterfaceID.near4S_urlId: // 获取附近 4S
                url = urlBase + near4S;
                break;
            case DataInterfaceID.maintainList_urlID:  //保养列表
                url = urlBase + maintainList;
                break;
            case DataInterfaceID.repairListt_urlID:  //维修列表
                url = urlBase + repairList;
                break;
            case DataInterfaceID.maintainDetail_urlId:  //保养详情
                url = urlBase + maintainDetail;
                break;
            case DataInterfaceID.repairDetail_urlId:  //维修详情
                url = urlBase + repairDetail;
                break;
            case DataInterfaceID.addMaintainEvaluate_urlId:  //保养评价
                url = urlBase + addMaintainEvaluate;
                break;
            case DataInterfaceID.searchMaintainEvaluate_urlID:  //搜索保养评价
                url = urlBase + searchMaintainEvaluate;
                break;
            case DataInterfaceID.addReairEvaluate_urlId:  //维修评价
                url = urlBase + addReairEvaluate;
                break;
            case DataInterfaceID.searchRepairEvaluate_urlID:  //搜索维修评价
                url = urlBase + searchRepairEvaluate;
                break;
            case DataInterfaceID.repairnSubmit_urlID:// 维修预约
                url = urlBase + repairnSubmit;
                break;
            case DataInterfaceID.repairnear4S_urlID: // 获取附近维修
                url = urlBase + repairnear4S;
                break;
            case DataInterfaceID.getCarBrand_urlId:   // 获取车牌品牌
                url = urlBase + getCarBrand;
                break;
            case DataInterfaceID.getCarSeries_urlId:   // 获取车系
                url = urlBase + getCarSeries;
                break;
            case DataInterfaceID.getCarType_urlId:   // 获取车型
                url = urlBase + getCarType;
                break;
            case DataInterfaceID.addCar_urlId:   // 添加车辆
                url = urlBase + addCar;
                break;
            case DataInterfaceID.getCarList_urlId:   // 获取车辆列表
                url = urlBase + getCarList;
                break;
            case DataInterfaceID.delCar_urlId:   // 删除车辆
                url = urlBase + delCar;
                break;
            case DataInterfaceID.altPhoneNum_urlId:   // 修改手机号
                url = urlBase + altPhoneNum;
                break;
            case DataInterfaceID.rescue_urlId:   // 资源救援
                url = urlBase + rescue;
                break;
            case DataInterfaceID.exit_urlId:   // 退出
                url = urlBase + exit;
                break;
            case DataInterfaceID.chooseProvince_urlId:   // 选择省
                url = urlBase + chooseProvince;
                break;
            case DataInterfaceID.chooseCity_urlId:   // 选择市
                url = urlBase + chooseCity;
                break;
            case DataInterfaceID.illegalList_urlId:   // 违章列表
                url = urlBase + illegalList;
                break;
            case DataInterfaceID.illegalCheck_urlId:   // 违章查询
                url = urlBase + illegalCheck;
                break;
            case DataInterfaceID.versionUpdate_urlId:   // 版本更新
                url = urlBase + versionUpdate;
                break;
            case DataInterfaceID.illegalDel_urlId:   // 删除违章
                url = urlBase + illegalDel;
                break;
            case DataInterfaceID.bindingWx_urlId:   // 微信
                url = urlBase + bindingWx;
                break;
            case DataInterfaceID.loginByPhone_urlId:   // 手机登录
                url = urlBase + loginByPhone;
                break;
            case DataInterfaceID.aboutUs_urlId:   // 关于我们
                url = urlBase + aboutUs;
                break;
        }

        // A non-null map must hold at least one entry, because substring(1, …) on an empty urlData
        // throws.
        if (null != intentmap && !intentmap.equals("")) {
            Set<String> key = intentmap.keySet();
            String urlData = "";
            for (Iterator<String> it = key.iterator(); it.hasNext(); ) {
                String s = it.next();
                // Each entry adds a leading "&", e.g. {id=7, page=2} builds "&id=7&page=2", and
                // substring(1) then drops the first "&" to give "id=7&page=2".
                urlData = urlData + "&" + s + "=" + intentmap.get(s);
            }
            urlAdd = url + "?" + urlData.substring(1, urlData.length());
        } else {
            urlAdd = url;
        }
        // Logs every built URL, query string included, under the "xxm" tag.
        DebugLogUtil.d("xxm", "请求数据 " + urlAdd);
        return urlAdd;
    }
}
