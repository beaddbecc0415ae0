/*
 * Holds the display name plus the series and model ids of a car picked on the selection screen,
 * for posting on EventBus. All fields are set once in the constructor and only read afterwards.
 */
package cn.com.do1.freeride.cardiagnose.model;

/**
 * 选好车型后经 EventBus 发出的事件：车型名称（车系 + 车款）、车系id、车款id
 */
public class CarInfoEvent {
    private String carTypeName;
    private String carTypeId;
    private String carModelId;

    public CarInfoEvent(String carTypeName, String carTypeId, String carModelId) {
        this.carTypeName = carTypeName;
        this.carTypeId = carTypeId;
        this.carModelId = carModelId;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public String getCarModelId() {
        return carModelId;
    }
}
