/*
 * Gson target for the maintenance list response; the JSON array under the key result is read into
 * this field by name.
 */
package cn.com.do1.MyMaintenance;

import java.util.List;

/**
 * 存储数据的Bean
 */
public class MyMaintenanceListBean {
	List<MyMaintenanceItem> result;

	public List<MyMaintenanceItem> getResult() {
		return result;
	}

	public void setResult(List<MyMaintenanceItem> result) {
		this.result = result;
	}
}
