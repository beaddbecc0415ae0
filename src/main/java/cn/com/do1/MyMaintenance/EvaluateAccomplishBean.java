/*
 * Wraps a single Evaluate record as its result field.
 */
package cn.com.do1.MyMaintenance;

public class EvaluateAccomplishBean {

    Evaluate result;

    public Evaluate getResult() {
        return result;
    }

    public void setResult(Evaluate result) {
        this.result = result;
    }


}
