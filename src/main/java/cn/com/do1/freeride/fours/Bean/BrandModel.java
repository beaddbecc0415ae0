/*
 * Plain holder for a car brand list response: three status strings (code, message, url) and a list
 * of brand entries, each with an id, a name and an image url. Getters and setters only read and
 * write the fields, with no checks, so getResult returns the stored list itself and is null if
 * never set.
 */
package cn.com.do1.freeride.fours.Bean;

import java.util.List;

/**
 * 车品牌列表
 */
public class BrandModel {



    private String resultMsg;
    private String resultUrl;
    private String resultCode;
    private List<ResultEntity> result;

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    /**
     * One brand in the list; all three fields are strings and stay null until set.
     */
    public static class ResultEntity {
        private String brandHighestId;
        private String brandNameHighest;
        private String imgUrl;

        public void setBrandHighestId(String brandHighestId) {
            this.brandHighestId = brandHighestId;
        }

        public void setBrandNameHighest(String brandNameHighest) {
            this.brandNameHighest = brandNameHighest;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getBrandHighestId() {
            return brandHighestId;
        }

        public String getBrandNameHighest() {
            return brandNameHighest;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
