/*
 * Holds one schedule slot: its id and a nullable boxed start time.
 */
package cn.com.do1.CarMaintenance;

class TimeItem {
	
	private String schId;
	private Long startTime;
	
	public String getSchId() {
		return schId;
	}

	public void setSchId(String schId) {
		this.schId = schId;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}
	
}
