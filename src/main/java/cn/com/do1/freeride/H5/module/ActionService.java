/*
 * Base class for one native feature. Subclasses must keep a public constructor that takes only the
 * Activity, because instances are created by reflection with that signature.
 */
package cn.com.do1.freeride.H5.module;

import android.app.Activity;

/**
 * 页面通过 JS 调用的一个本地功能：WebViewManger2 按名字创建它（参数为宿主 Activity），
 * 用 fromJson 解析页面传来的 JSON，再在 UI 线程执行 execute，结果经 CallBackJs 回传给页面。
 */
public abstract class ActionService<T> {

    protected Activity activity;

    public ActionService(Activity activity) {
        this.activity = activity;
    }

    /**
     * 执行本地功能
     */
    public abstract void execute(T param, CallBackJs callBackJs);

    /**
     * 解析页面传来的 JSON
     */
    public abstract T fromJson(String jsonStr);
}
