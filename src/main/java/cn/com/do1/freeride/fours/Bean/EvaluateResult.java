/*
 * Response wrapper whose result field carries one EvaluateInfo page.
 */
package cn.com.do1.freeride.fours.Bean;

public class EvaluateResult {
    private EvaluateInfo result;

    public EvaluateInfo getResult() {
        return result;
    }
}
