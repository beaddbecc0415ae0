/*
 * Holds a parsed position-city response: a nested Result plus three strings for code, URL and
 * message, each exposed through a plain getter and setter pair with no validation or defaults.
 */
package cn.com.do1.freeride.queryviolation.bean.PostionCity;

public class PostionCity {

	private Result result;
	private String resultcode;
	private String resulturl;
	private String resultmsg;

	public void setResult(Result result) {
		this.result = result;
	}

	public Result getResult() {
		return result;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	public String getResultcode() {
		return resultcode;
	}

	public void setResulturl(String resulturl) {
		this.resulturl = resulturl;
	}

	public String getResulturl() {
		return resulturl;
	}

	public void setResultmsg(String resultmsg) {
		this.resultmsg = resultmsg;
	}

	public String getResultmsg() {
		return resultmsg;
	}

}
