/*
 * Wraps the list of NewIllegalCarInfo cars under a result field.
 */
package cn.com.do1.freeride.queryviolation.bean;

import java.util.List;

public class NewCarListResult {
    private List<NewIllegalCarInfo> result;

    public List<NewIllegalCarInfo> getResult() {
        return result;
    }
}
