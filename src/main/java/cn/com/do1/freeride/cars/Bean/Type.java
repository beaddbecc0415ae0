/*
 * Read-only car model entry: its display name and its id.
 */
package cn.com.do1.freeride.cars.Bean;

public class Type {
    private String carModelName;
    private String carModelId;

    public String getCarModelName() {
        return carModelName;
    }

    public String getCarModelId() {
        return carModelId;
    }
}
