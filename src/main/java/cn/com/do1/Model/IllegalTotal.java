/*
 * Groups two totals kept as strings with an array of IllegalDetail items, each exposed only
 * through plain getters and setters.
 */
package cn.com.do1.Model;

/**
 * 违章汇总及明细
 */

public class IllegalTotal {

    /**
     * 需要对应的总的需要交的 -- 罚单和扣分情况
     */
    private String countS;
    private String degreeS;

    //里面包含每项到底是什么 的情况
    private IllegalDetail[] list;

    /**
     * Returns the stored string unchanged; any numeric use needs parsing by the caller.
     */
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
