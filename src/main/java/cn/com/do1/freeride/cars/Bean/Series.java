/*
 * Read-only series entry: a display name and a type id.
 */
package cn.com.do1.freeride.cars.Bean;

public class Series {
    private String carName;
    private String typeId;

    public String getCarName() {
        return carName;
    }

    public String getTypeId() {
        return typeId;
    }
}
