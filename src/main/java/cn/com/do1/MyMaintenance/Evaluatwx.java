/*
 * Holds one evaluation of a repair order: plate, text, group name and repair order number, three
 * integer ratings and two long times. The class is package-private, so outside code gets it only
 * through EvaluateAccomplishWXBean.getResult. It has the same shape as Evaluate, except that
 * repairOrderNumber replaces maintainOrderNumber.
 */
package cn.com.do1.MyMaintenance;

class Evaluatwx {

    public String carPlate;
    public String evaluateInfo;
    public String groupName;
    public String repairOrderNumber;
    /**
     * The ratings are stored as given, with no range check or default beyond Java's zero.
     */
    public int confirmSpeed;
    public int serviceAttitude;
    public int serviceQuality;
    /**
     * Stored as raw longs; nothing here converts them to dates.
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
     * The only field that differs from Evaluate, whose order number is maintainOrderNumber.
     */
    public String getRepairOrderNumber() {
        return repairOrderNumber;
    }

    public void setRepairOrderNumber(String repairOrderNumber) {
        this.repairOrderNumber = repairOrderNumber;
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
