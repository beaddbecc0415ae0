package cn.com.do1.freeride.queryviolation.adapter;

/**
 * 违章记录侧滑列表的适配器。WeizhangCheckUserListActivity 只声明了这个类型的字段，从未创建它。
 */
public class IllegalSwipeAdapter {
}
