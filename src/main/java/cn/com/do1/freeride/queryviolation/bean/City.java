/*
 * One city entry with its id, name and prefix, plus the engine and code lengths kept as strings;
 * CityResult carries an array of these.
 */
package cn.com.do1.freeride.queryviolation.bean;

public class City {
    private String id;
    private String name;
    private String carEngineLen;
    private String carCodeLen;
    private String prefix;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCarEngineLen() {
        return carEngineLen;
    }

    public String getCarCodeLen() {
        return carCodeLen;
    }

    public String getPrefix() {
        return prefix;
    }
}
