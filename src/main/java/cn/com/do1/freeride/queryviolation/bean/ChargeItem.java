/*
 * One charge line of a proxy order, read through getters only; ProxyOrderDetail carries a list of
 * these. servicePrice is the only numeric field, while degree and count stay strings and are not
 * parsed here.
 */
package cn.com.do1.freeride.queryviolation.bean;

public class ChargeItem {
    private String id;
    private String degree;
    private String count;
    private double servicePrice;
    private String time;
    private String reason;
    private String location;

    public String getId() {
        return id;
    }

    public String getDegree() {
        return degree;
    }

    public String getCount() {
        return count;
    }

    public double getServicePrice() {
        return servicePrice;
    }

    public String getTime() {
        return time;
    }

    public String getReason() {
        return reason;
    }

    public String getLocation() {
        return location;
    }
}
