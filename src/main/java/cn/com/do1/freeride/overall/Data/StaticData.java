package cn.com.do1.freeride.overall.Data;

import android.content.Context;

import cn.com.do1.freeride.tools.Util;

import java.util.LinkedHashMap;

public class StaticData {
    /**
     * The server's address, without a trailing slash. It is read once from the system property
     * freeride.server; every other base address of the app is derived from it.
     */
    public static String ServerIP = System.getProperty("freeride.server", "https://app.freeride.example");
    public static String testServierIP = ServerIP;

    //登录成功cookie
    public static final String COOKIE_USER = "userCookie";
    public static final String SHAREDPREFERENCES_NAME = "shunxingkeji";

    public static final String ISNEW = "isNew";


    public static final String  USER_NICKNAME="nickname";
    public static final String  USER_HEADIMAGEURL="headimgurl";




    public static String OSTYPE="osType";//操作系统类型

    public static String OSTYPEKEY="android";


    /**
     * Builds the common request parameters; insertion order is kept, so osType always comes first,
     * then appCurVersion and channel.
     */
    public static LinkedHashMap<String,String> data(final Context context) {

        LinkedHashMap<String,String>  intentmap=new LinkedHashMap<>();
        intentmap.put(OSTYPE, OSTYPEKEY);
        intentmap.put("appCurVersion", Util.getVersionName(context));//APP版本
        intentmap.put("channel", Util.getChannel(context));//APP渠道
        return intentmap;
    }
}
