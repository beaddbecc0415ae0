/*
 * Wraps the array of City entries under a result field.
 */
package cn.com.do1.freeride.queryviolation.bean;

public class CityResult {
    private City[] result;

    public City[] getResult() {
        return result;
    }
}
