/*
 * Wraps a list of Result items, each carrying a labelName; the list is null until filled.
 */
package cn.com.do1.freeride.Model.content;

import java.util.List;

public class TitleList {
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }
}
