/*
 * Holds a response envelope with string resultCode, resultMsg and resultUrl around one AllNeeded
 * result. AllNeeded pairs a proFlg string with a default entry and lists of further entries. It
 * draws ResultEntity from NewBYmodel in the Model package and FourSonInfo from this file. Every
 * field is reached through plain getters and setters, and each toString nests the next level's
 * toString, so printing a NewBYModel prints the whole tree.
 */
package cn.com.do1.freeride.CarMaintenance;

import cn.com.do1.freeride.Model.NewBYmodel;

import java.util.List;

/**
 * Its name differs only in letter case from the imported NewBYmodel, whose ResultEntity type is
 * used below; the two are different classes.
 */
public class NewBYModel {

    private String resultCode;
    private String resultMsg;
    private AllNeeded result;
    private String resultUrl;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public AllNeeded getResult() {
        return result;
    }

    public void setResult(AllNeeded result) {
        this.result = result;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as "null", so an unset result appears as
        // result=null rather than failing.
        return "NewBYModel{" +
                "resultCode='" + resultCode + '\'' +
                ", resultMsg='" + resultMsg + '\'' +
                ", result=" + result +
                ", resultUrl='" + resultUrl + '\'' +
                '}';
    }

    /**
     * Static nested, so instances need no enclosing NewBYModel.
     */
    public static class AllNeeded {

        private String proFlg;
        /**
         * defaultPro and defaultInfo are single items kept apart from otherProList and
         * otherInfoList; nothing here links an entry in one list to an entry in the other by
         * position.
         */
        private NewBYmodel.ResultEntity defaultPro;
        private FourSonInfo defaultInfo;
        private List<NewBYmodel.ResultEntity> otherProList;
        private List<FourSonInfo> otherInfoList;

        public String getProFlg() {
            return proFlg;
        }

        public void setProFlg(String proFlg) {
            this.proFlg = proFlg;
        }

        public NewBYmodel.ResultEntity getDefaultPro() {
            return defaultPro;
        }

        public void setDefaultPro(NewBYmodel.ResultEntity defaultPro) {
            this.defaultPro = defaultPro;
        }

        public FourSonInfo getDefaultInfo() {
            return defaultInfo;
        }

        public void setDefaultInfo(FourSonInfo defaultInfo) {
            this.defaultInfo = defaultInfo;
        }

        public List<NewBYmodel.ResultEntity> getOtherProList() {
            return otherProList;
        }

        public void setOtherProList(List<NewBYmodel.ResultEntity> otherProList) {
            this.otherProList = otherProList;
        }

        public List<FourSonInfo> getOtherInfoList() {
            return otherInfoList;
        }

        public void setOtherInfoList(List<FourSonInfo> otherInfoList) {
            this.otherInfoList = otherInfoList;
        }

        @Override
        public String toString() {
            // The lists print through List.toString, which calls each element's toString, so
            // FourSonInfo entries appear in full and ResultEntity entries print however that class
            // defines toString.
            return "AllNeeded{" +
                    "proFlg='" + proFlg + '\'' +
                    ", defaultPro=" + defaultPro +
                    ", defaultInfo=" + defaultInfo +
                    ", otherProList=" + otherProList +
                    ", otherInfoList=" + otherInfoList +
                    '}';
        }
    }

    /**
     * Flat holder of seven string fields; numeric-looking values such as distance, score and
     * priceDiscount stay strings, so any arithmetic or sorting must parse them first.
     */
    public static class FourSonInfo {

        private String id;
        private String companyName;
        private String distance;
        private String indexPic;
        private String score;
        private String address;
        private String priceDiscount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getIndexPic() {
            return indexPic;
        }

        public void setIndexPic(String indexPic) {
            this.indexPic = indexPic;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPriceDiscount() {
            return priceDiscount;
        }

        public void setPriceDiscount(String priceDiscount) {
            this.priceDiscount = priceDiscount;
        }

        @Override
        public String toString() {
            // Unlike the other fields, distance, score and priceDiscount are printed without
            // surrounding quotes.
            return "FourSonInfo{" +
                    "id='" + id + '\'' +
                    ", companyName='" + companyName + '\'' +
                    ", distance=" + distance +
                    ", indexPic='" + indexPic + '\'' +
                    ", score=" + score +
                    ", address='" + address + '\'' +
                    ", priceDiscount=" + priceDiscount +
                    '}';
        }
    }
}
