/*
 * An immutable pair posted on EventBus; subscribers check getEventCode to decide what the event
 * means and cast getData to the matching type.
 */
package cn.com.do1.freeride.tools;

/**
 * EventBus 事件：事件码和数据
 * 10010 定位变更(AMapLocation)，10011 登录(String cookie)，10012 选择城市(String)，10020 退出登录
 */
public class EventCenter<T> {

    private int eventCode;
    private T data;

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
