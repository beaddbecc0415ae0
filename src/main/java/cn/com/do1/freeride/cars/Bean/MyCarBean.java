/*
 * Read-only record of one of the user's cars. It combines registration details such as plate, VIN
 * and engine number with the brand, type and model names and ids, and is Serializable so it can go
 * into an Intent extra. With no setters, values arrive only by reflection-based parsing, and
 * missing numeric fields read as 0.
 */
package cn.com.do1.freeride.cars.Bean;

import java.io.Serializable;

public class MyCarBean implements Serializable {
    private String id;
    private String carPlate;
    private String vin;
    private String engineNumber;
    private String carModelId;
    private String brandId;
    private String brandName;
    private String brandLogo;
    private String typeName;
    private String modelName;
    private long buyTime;
    private long mileage;

    public String getId() {
        return id;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public String getVin() {
        return vin;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public String getCarModelId() {
        return carModelId;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getModelName() {
        return modelName;
    }

    public long getBuyTime() {
        return buyTime;
    }

    public long getMileage() {
        return mileage;
    }
}
