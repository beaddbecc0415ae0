/*
 * Series entry with a display name and type id; toString prints both, quoted, for logging.
 */
package cn.com.do1.freeride.cars.Bean;

public class NewSeries {
    private String carName;
    private String typeId;

    public String getCarName() {
        return carName;
    }

    public String getTypeId() {
        return typeId;
    }

    @Override
    public String toString() {
        return "NewSeries{" +
                "carName='" + carName + '\'' +
                ", typeId='" + typeId + '\'' +
                '}';
    }
}
