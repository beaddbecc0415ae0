/*
 * Response wrapper whose result is the list of cities.
 */
package cn.com.do1.freeride.Model;

import java.util.List;

/**
 * 城市列表
 */
public class CityResult {
    private List<City> result;

    public List<City> getResult() {
        return result;
    }
}
