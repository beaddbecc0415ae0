/*
 * Endpoint URLs for the network calls, each made by appending a path to StaticData.ServerIP. Being
 * static final, the values are fixed once this class is initialized.
 */
package cn.com.do1.freeride.net;

import cn.com.do1.freeride.overall.Data.StaticData;

public class RequestConst {

    /**
     * base url
     */
    public static final String BASE_URL = StaticData.ServerIP;
    public static final String ACTIVITY_URL = BASE_URL + "/activity!request.action";
    public static final String HOME_HOT_TIPS= BASE_URL +"/article/v2/hot";
    public static final String RECOMMEND_TIPS = BASE_URL+"/article/v2/recommend";
    public static final String NEARBY_TIPS = BASE_URL+"/v3/user/mainShopListV3";
    public static final String CAR_LIST_API = BASE_URL+"/v3/user/userCarListOne";
    public static final String THREE_LIST_API =BASE_URL+"/v3/user/searchComon";
    public static final String THREE_BANNER_API =BASE_URL+"/cache/home/getHomeDataV3";



}
