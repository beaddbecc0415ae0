/*
 * Holds the fields of one maintenance record (ids, plate, status, order number, times and an
 * evaluation flag) with plain getter and setter pairs and no other logic.
 */
package cn.com.do1.MyMaintenance;

class MyMaintenanceItem{

	private String id,carPlate,maintainStatus, maintainOrderNumber;
	/**
	 * These are boxed Longs, so an unset time stays null. Unboxing it into a long throws
	 * NullPointerException.
	 */
	private Long startTime,createTime;
	/**
	 * This is a primitive int, so it reads 0 when never set.
	 */
	private int hasEvaluate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCarPlate() {
		return carPlate;
	}

	public void setCarPlate(String carPlate) {
		this.carPlate = carPlate;
	}

	public String getMaintainStatus() {
		return maintainStatus;
	}

	public void setMaintainStatus(String maintainStatus) {
		this.maintainStatus = maintainStatus;
	}

	public String getMaintainOrderNumber() {
		return maintainOrderNumber;
	}

	public void setMaintainOrderNumber(String maintainOrderNumber) {
		this.maintainOrderNumber = maintainOrderNumber;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public int getHasEvaluate() {
		return hasEvaluate;
	}

	public void setHasEvaluate(int hasEvaluate) {
		this.hasEvaluate = hasEvaluate;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	
}
