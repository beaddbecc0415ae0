/*
 * One proxy order: its two ids, price as a double, status as a string, plate, mobile, submit time
 * as a long, a reason and the ChargeItem lines. ProxyOrderResult wraps it, and all fields are
 * read-only.
 */
package cn.com.do1.freeride.queryviolation.bean;

import java.util.List;

public class ProxyOrderDetail {
    private String id;
    private String orderId;
    private double orderPrice;
    private String status;
    private String carPlate;
    private String mobile;
    private long submitTime;
    private String reason;
    private List<ChargeItem> list;

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public String getStatus() {
        return status;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public String getMobile() {
        return mobile;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public String getReason() {
        return reason;
    }

    public List<ChargeItem> getList() {
        return list;
    }
}
