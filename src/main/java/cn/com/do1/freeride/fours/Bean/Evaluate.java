/*
 * Read-only record of one shop review; EvaluateAdapter shows mobile as the user, evaluateNumber as
 * the star rating, evaluateInfo as the text and evaluateTime as a millisecond timestamp for Date.
 */
package cn.com.do1.freeride.fours.Bean;

public class Evaluate {
    private String mobile;
    private String carPlate;
    private int evaluateNumber;
    private String evaluateInfo;
    private long evaluateTime;

    public String getMobile() {
        return mobile;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public int getEvaluateNumber() {
        return evaluateNumber;
    }

    public String getEvaluateInfo() {
        return evaluateInfo;
    }

    public long getEvaluateTime() {
        return evaluateTime;
    }
}
