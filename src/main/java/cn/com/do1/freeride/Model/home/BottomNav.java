package cn.com.do1.freeride.Model.home;

/**
 * 首页数据 bottomNavigation 的一项；BottomBarView 只保存这份列表，不读取其中的字段。
 */
public class BottomNav {
}
