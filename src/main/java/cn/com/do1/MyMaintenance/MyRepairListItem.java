/*
 * One repair booking as Gson reads it, with each field filled from the JSON key of the same name.
 * repairStatus is a numeric string that is parsed with Integer.valueOf. A hasEvaluate value of 1
 * marks an evaluated booking.
 */
package cn.com.do1.MyMaintenance;

class MyRepairListItem {

	private String id;
	private String carPlate;
	private String repairStatus;
	private String repairOrderNumber;
	private int hasEvaluate;
	/**
	 * Boxed Long, so it stays null when the key is absent; the adapter passes it to Util.date4 for
	 * the date header.
	 */
	private Long createTime;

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

	public String getRepairStatus() {
		return repairStatus;
	}

	public void setRepairStatus(String repairStatus) {
		this.repairStatus = repairStatus;
	}

	public String getRepairOrderNumber() {
		return repairOrderNumber;
	}

	public void setRepairOrderNumber(String repairOrderNumber) {
		this.repairOrderNumber = repairOrderNumber;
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
