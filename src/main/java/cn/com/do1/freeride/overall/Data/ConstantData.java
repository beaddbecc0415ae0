/*
 * Holds app-wide constants: a storage directory path, the intent extra keys gotoTag, Showtag and
 * Fromtog with the int values passed under them, and the screen size kept in mutable static
 * fields. The int values run from 0 to 7 with no repeats across the three keys.
 */
package cn.com.do1.freeride.overall.Data;

import android.os.Environment;

/**
 * 常量
 */
public class ConstantData {

	/**
	 * Built once when the class loads, by appending /sxkj/ to the external storage directory path.
	 */
	public static final String STORAGE_DIRECTORY = Environment.getExternalStorageDirectory() + "/sxkj/";
	public static final String gotoTag = "gotoTag"; //标示从哪来，想要去哪里
	public static final int gotoTag_by = 0; //标示从哪来，想要去办页
	public static final int gotoTag_wx = 1; //标示从哪来，想要去维修页
	public static final int gotoTag_wz = 2; //标示从哪来，想要去违章页
	public static final int gotoTag_jy = 3; //标示从哪来，想要去驾驶证页
	public static final String Showtag = "Showtag"; //标示班安平台等主菜单页那种充值弹框显示哪种
	public static final int Showtag_by = 4; //标示办页点击充值
	public static final int Showtag_wx = 5; //标示维修页点击充值
	public static final String Fromtog = "Fromtog"; //首页跳转页面所用
	public static final int Fromtog_home = 6; //首页跳转页面所用

	public static final int Fromtog_menu = 7; //首页菜单跳转页面所用

	/**
	 * Stays 0 until setScreenWidth is called; ScreenHeight likewise stays 0 until setScreenHeight
	 * is called.
	 */
	public static int ScreenWidth; //屏幕宽度

	public static int ScreenHeight; //屏幕高度

	public static int getScreenWidth() { //获取屏幕宽度
		return ScreenWidth;
	}

	public static void setScreenWidth(int screenWidth) {
		ScreenWidth = screenWidth;
	}

	public static int getScreenHeight() { //获取屏幕高度
		return ScreenHeight;
	}

	public static void setScreenHeight(int screenHeight) {
		ScreenHeight = screenHeight;
	}


}
