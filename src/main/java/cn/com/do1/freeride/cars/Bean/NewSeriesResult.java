/*
 * Response wrapper holding a message, a URL and a list of NewSeriesDetailAndTitle groups. toString
 * embeds the list's own toString, so how much detail it prints depends on that type.
 */
package cn.com.do1.freeride.cars.Bean;

import java.util.List;

public class NewSeriesResult {
    private String resultMsg;
    private String resultUrl;
    private List<NewSeriesDetailAndTitle> result;

    public String getResultMsg() {
        return resultMsg;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public List<NewSeriesDetailAndTitle> getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "NewSeriesResult{" +
                "resultMsg='" + resultMsg + '\'' +
                ", resultUrl='" + resultUrl + '\'' +
                ", result=" + result +
                '}';
    }
}
