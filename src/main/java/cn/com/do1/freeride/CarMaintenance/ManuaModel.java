/*
 * Holds the manual response: string resultCode, resultMsg and resultUrl, plus result, a list of
 * strings. Gson fills it in ManualActivity, which reads entry 0 as the comma-separated header and
 * the later entries as comma-separated rows.
 */
package cn.com.do1.freeride.CarMaintenance;

import java.util.List;

public class ManuaModel {
    private String resultCode;
    private String resultMsg;
    private String resultUrl;
    private List<String> result;
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }
    public void setResult(List<String> result) {
        this.result = result;
    }
    public String getResultCode() {
        return resultCode;
    }


    public String getResultMsg() {
        return resultMsg;
    }


    public String getResultUrl() {
        return resultUrl;
    }


    public List<String> getResult() {
        return result;
    }

}
