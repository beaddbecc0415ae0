/*
 * Holds the single data string sent by the page's test call.
 */
package cn.com.do1.freeride.H5.bean;

/**
 * 页面测试调用传过来的数据（原样回传）
 */
public class TestBean {

    private String data; // 页面传来的内容
}
