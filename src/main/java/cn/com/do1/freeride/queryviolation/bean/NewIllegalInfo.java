/*
 * Holds a car's violation query result: messages, a code, the car, two lists of NewIllegalItem,
 * totals as strings and the plate. Because it is Serializable it can be put into an Android Bundle
 * or Intent, which works only if NewIllegalCarInfo and the list items are serializable too. The
 * two item lists, list and complete, are separate fields, each set and read as a whole object.
 */
package cn.com.do1.freeride.queryviolation.bean;

import java.io.Serializable;
import java.util.List;

public class NewIllegalInfo implements Serializable {

	private String illegalMsg;
	private String notice;
	/**
	 * ErrMessage keeps its capital letter; getErrMessage and setErrMessage map to it, and toString
	 * labels it the same way.
	 */
	private String ErrMessage;
	private NewIllegalCarInfo car;
	private List<NewIllegalItem> list;
	private List<NewIllegalItem> complete;
	private String illegalCode;
	private String countS;
	private String degreeS;
	private String carPlate;

	public String getIllegalMsg() {
		return illegalMsg;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setIllegalMsg(String illegalMsg) {
		this.illegalMsg = illegalMsg;
	}

	public String getErrMessage() {
		return ErrMessage;
	}

	public void setErrMessage(String errMessage) {
		ErrMessage = errMessage;
	}

	public NewIllegalCarInfo getCar() {
		return car;
	}

	public void setCar(NewIllegalCarInfo car) {
		this.car = car;
	}

	public List<NewIllegalItem> getList() {
		return list;
	}

	public void setList(List<NewIllegalItem> list) {
		this.list = list;
	}

	public List<NewIllegalItem> getComplete() {
		return complete;
	}

	public void setComplete(List<NewIllegalItem> complete) {
		this.complete = complete;
	}

	public String getIllegalCode() {
		return illegalCode;
	}

	public void setIllegalCode(String illegalCode) {
		this.illegalCode = illegalCode;
	}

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

	public String getCarPlate() {
		return carPlate;
	}

	public void setCarPlate(String carPlate) {
		this.carPlate = carPlate;
	}

	@Override
	public String toString() {
		// Prints every field except notice, quoting the strings and using the car's and the lists'
		// own toString.
		return "NewIllegalInfo{" + "illegalMsg='" + illegalMsg + '\''
				+ ", ErrMessage='" + ErrMessage + '\'' + ", car=" + car
				+ ", list=" + list + ", complete=" + complete + ", illegalCode='"
				+ illegalCode + '\'' + ", countS='" + countS + '\''
				+ ", degreeS='" + degreeS + '\'' + ", carPlate='" + carPlate
				+ '\'' + '}';
	}
}
