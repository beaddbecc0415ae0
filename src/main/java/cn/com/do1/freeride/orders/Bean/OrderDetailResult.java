/*
 * resultCode and resultMsg have no getters, so only the OrderDetail in result is reachable.
 */
package cn.com.do1.freeride.orders.Bean;

/**
 * 保养订单详情的返回 (/orders/maintainOrdersDetailV3)
 */
public class OrderDetailResult {
    private String resultCode;
    private String resultMsg;
    private OrderDetail result;

    public OrderDetail getResult() {
        return result;
    }
}
