/*
 * Describes one car: identity, plate, brand, model names, engine number, VIN, mileage and buy
 * time, all read-only through getters. It implements Serializable, so Java serialization can write
 * it whole. toString renders the entire object as JSON through Gson rather than as a short
 * summary. getThrPro is the only field with a setter, and it has no getter.
 */
package cn.com.do1.freeride.Model.home;

import com.google.gson.Gson;

import java.io.Serializable;

public class DefaultCar implements Serializable {
    private String id;
    private String carPlate;
    private String carModelId;
    private String brandId;
    private String brandName;
    private String brandLogo;
    private String typeName;
    private String modelName;
    private String engineNumber;
    private String vin;
    private long mileage;
    private long buyTime;
    /**
     * A field despite its getter-like name; setGetThrPro writes it, and it is read only through
     * toString's JSON output.
     */
    private String getThrPro;

    public String getId() {
        return id;
    }

    public String getCarPlate() {
        return carPlate;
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

    public String getEngineNumber() {
        return engineNumber;
    }

    public String getVin() {
        return vin;
    }

    public long getMileage() {
        return mileage;
    }

    public long getBuyTime() {
        return buyTime;
    }

    public void setGetThrPro(String getThrPro) {
        this.getThrPro = getThrPro;
    }

    @Override
    public String toString() {
        // Builds a new Gson on every call. Gson writes fields by name and skips null strings by
        // default, while long fields always appear, e.g. {"id":"7","mileage":0,"buyTime":0}.
        return new Gson().toJson(this);
    }
}
