/*
 * Holds one evaluation of a maintenance order: plate, text, group name and order number, three
 * integer ratings and two long times. The class is package-private, so code outside this package
 * reaches it only through EvaluateAccomplishBean.getResult. Its fields match Evaluatwx except that
 * the order number is maintainOrderNumber instead of repairOrderNumber.
 */
package cn.com.do1.MyMaintenance;

class Evaluate {

    public String carPlate;
    public String evaluateInfo;
    public String groupName;
    public String maintainOrderNumber;
    /**
     * The three ratings are plain ints with no range check; any value is stored as given.
     */
    public int confirmSpeed;
    public int serviceAttitude;
    public int serviceQuality;
    /**
     * Both times are longs stored without conversion; this class gives them no unit.
     */
    public long startTime;
    public long evaluateTime;

    public String getCarPlate() {
        return carPlate;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public String getEvaluateInfo() {
        return evaluateInfo;
    }

    public void setEvaluateInfo(String evaluateInfo) {
        this.evaluateInfo = evaluateInfo;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * This field name is what tells this class apart from Evaluatwx, which uses repairOrderNumber.
     */
    public String getMaintainOrderNumber() {
        return maintainOrderNumber;
    }

    public void setMaintainOrderNumber(String maintainOrderNumber) {
        this.maintainOrderNumber = maintainOrderNumber;
    }

    public int getConfirmSpeed() {
        return confirmSpeed;
    }

    public void setConfirmSpeed(int confirmSpeed) {
        this.confirmSpeed = confirmSpeed;
    }

    public int getServiceAttitude() {
        return serviceAttitude;
    }

    public void setServiceAttitude(int serviceAttitude) {
        this.serviceAttitude = serviceAttitude;
    }

    public int getServiceQuality() {
        return serviceQuality;
    }

    public void setServiceQuality(int serviceQuality) {
        this.serviceQuality = serviceQuality;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEvaluateTime() {
        return evaluateTime;
    }

    public void setEvaluateTime(long evaluateTime) {
        this.evaluateTime = evaluateTime;
    }
}
