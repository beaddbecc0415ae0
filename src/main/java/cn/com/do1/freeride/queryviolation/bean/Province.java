/*
 * One province entry with its id and name; ProvinceResult wraps an array of these.
 */
package cn.com.do1.freeride.queryviolation.bean;

public class Province {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
