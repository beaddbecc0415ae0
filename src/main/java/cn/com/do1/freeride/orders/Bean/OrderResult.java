/*
 * Only the list of Order in result has a getter; resultCode and resultMsg are stored but not
 * exposed.
 */
package cn.com.do1.freeride.orders.Bean;

import java.util.List;

/**
 * 订单列表的返回 (/orders/userOrdersListV3)
 */
public class OrderResult {
    private String resultCode;
    private String resultMsg;
    private List<Order> result;

    public List<Order> getResult() {
        return result;
    }
}
