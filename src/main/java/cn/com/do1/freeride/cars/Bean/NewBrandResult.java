/*
 * Response wrapper with a result code, a message and a list of NewBrand entries; it has no
 * setters, so all three are filled by parsing.
 */
package cn.com.do1.freeride.cars.Bean;

import java.util.List;

public class NewBrandResult {
    private String resultCode;
    private String resultMsg;
    private List<NewBrand> result;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<NewBrand> getResult() {
        return result;
    }
}
