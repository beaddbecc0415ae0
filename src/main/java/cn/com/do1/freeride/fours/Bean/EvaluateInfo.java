/*
 * One page of shop reviews: the total review count, percentHeighEval kept as a String, the page
 * count, and this page's Evaluate list, which EvaluateAdapter treats as empty when null.
 */
package cn.com.do1.freeride.fours.Bean;

import java.util.List;

public class EvaluateInfo {
    private int totalEval;
    private String percentHeighEval;
    private int totalPage;
    private List<Evaluate> evaluates;

    public int getTotalEval() {
        return totalEval;
    }

    public String getPercentHeighEval() {
        return percentHeighEval;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<Evaluate> getEvaluates() {
        return evaluates;
    }
}
