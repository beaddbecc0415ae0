/*
 * A city that holds only its name, which CityAdapter displays.
 */
package cn.com.do1.freeride.Model;

/**
 * 城市
 */
public class City {
    private String name;

    public String getName() {
        return name;
    }
}
