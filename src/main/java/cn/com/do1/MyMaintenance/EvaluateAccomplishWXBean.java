/*
 * Wraps a single Evaluatwx record as its result field.
 */
package cn.com.do1.MyMaintenance;

public class EvaluateAccomplishWXBean {

    Evaluatwx result;

    public Evaluatwx getResult() {
        return result;
    }

    public void setResult(Evaluatwx result) {
        this.result = result;
    }

}
