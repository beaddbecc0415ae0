/*
 * Holds a count and a degree as strings and an array of IllegalDetail records, with plain getters
 * and setters. The array is stored and returned as given, not copied.
 */
package cn.com.do1.freeride.queryviolation.bean;

public class IllegalTotal {

	private String countS;
	private String degreeS;
	private IllegalDetail[] list;

	public String getCountS() {
		return countS;
	}

	public void setCountS(String countS) {
		this.countS = countS;
	}

	public String getDegreeS() {
		return degreeS;
	}

	public void setDegreeS(String degreeS) {
		this.degreeS = degreeS;
	}

	public IllegalDetail[] getList() {
		return list;
	}

	public void setList(IllegalDetail[] list) {
		this.list = list;
	}
}
