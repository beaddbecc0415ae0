/*
 * Wrapper whose result list holds the user's cars; the list stays null when it is absent from the
 * parsed data.
 */
package cn.com.do1.freeride.cars.Bean;

import java.util.List;

public class MyCarResult {
    private List<MyCarBean> result;

    public List<MyCarBean> getResult() {
        return result;
    }
}
