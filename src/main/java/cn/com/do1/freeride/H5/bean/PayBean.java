/*
 * Payment request from a web page: the amount and order id as strings, and the payment method as
 * an int.
 */
package cn.com.do1.freeride.H5.bean;

/**
 * H5 调起支付的参数（index 0：微信，1：支付宝）
 */
public class PayBean {

    private String price; // 支付金额
    private String orderId; // 订单号
    private int index; // 支付方式

    public String getPrice() {
        return price;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getIndex() {
        return index;
    }
}
