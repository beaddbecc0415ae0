/*
 * Wraps one ProxyOrderDetail under a result field.
 */
package cn.com.do1.freeride.queryviolation.bean;

public class ProxyOrderResult {
    private ProxyOrderDetail result;

    public ProxyOrderDetail getResult() {
        return result;
    }
}
