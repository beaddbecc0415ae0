/*
 * Plain holder for a brand list response in the same envelope shape as the brand model: result
 * code, message and url strings plus a list of entries. Each entry carries more detail per brand,
 * such as pinyin, logo, a hot flag and an open flag, alongside a top-level brand id and name.
 * Accessors only read and write fields, with no validation.
 */
package cn.com.do1.freeride.fours.Bean;

import java.util.List;

public class SecondListModel {

    private String resultCode;
    private String resultMsg;
    private String resultUrl;

    /**
     * Holds the list reference as given; getResult returns that same list.
     */
    private List<ResultEntity> result;

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public void setResult(List<ResultEntity> result) {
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

    public List<ResultEntity> getResult() {
        return result;
    }

    /**
     * One brand entry; every field except isOpen is a string and defaults to null when unset.
     */
    public static class ResultEntity {
        private String isHot;
        private String id;
        private String brandPinyi;
        private String brandName;
        /**
         * Same field name as the id in the brand model's entries.
         */
        private String brandHighestId;
        /**
         * The only numeric field; it defaults to 0 when never set, whereas the string fields
         * default to null.
         */
        private int isOpen;
        private String brandLogo;
        private String imgUrl;
        private String brandNameHighest;

        public void setIsHot(String isHot) {
            this.isHot = isHot;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setBrandPinyi(String brandPinyi) {
            this.brandPinyi = brandPinyi;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public void setBrandHighestId(String brandHighestId) {
            this.brandHighestId = brandHighestId;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public void setBrandLogo(String brandLogo) {
            this.brandLogo = brandLogo;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setBrandNameHighest(String brandNameHighest) {
            this.brandNameHighest = brandNameHighest;
        }

        public String getIsHot() {
            return isHot;
        }

        public String getId() {
            return id;
        }

        public String getBrandPinyi() {
            return brandPinyi;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getBrandHighestId() {
            return brandHighestId;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public String getBrandLogo() {
            return brandLogo;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getBrandNameHighest() {
            return brandNameHighest;
        }
    }
}
