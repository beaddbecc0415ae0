/*
 * Gson target for the repair list response; it is filled from the result array in the same way.
 */
package cn.com.do1.MyMaintenance;

import java.util.List;

/**
 * 存储数据的Bean
 */
public class MyRepairListBean {

	List<MyRepairListItem> result;

	public List<MyRepairListItem> getResult() {
		return result;
	}

	public void setResult(List<MyRepairListItem> result) {
		this.result = result;
	}

}
