/*
 * Holds one labelName string; TitleList keeps a list of these as its result.
 */
package cn.com.do1.freeride.Model.content;

public class Result {
    private String labelName;

    public String getLabelName() {
        return labelName;
    }
}
