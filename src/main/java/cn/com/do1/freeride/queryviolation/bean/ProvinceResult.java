/*
 * Wraps the array of Province entries under a result field.
 */
package cn.com.do1.freeride.queryviolation.bean;

public class ProvinceResult {
    private Province[] result;

    public Province[] getResult() {
        return result;
    }
}
