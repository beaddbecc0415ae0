/*
 * Holds a list-shaped response: message and code strings plus a list of ResultEntity entries, each
 * describing one company with id, name, distance, picture, discount text, score, partner flag,
 * logo and brand-name lists, and address. The classes only store and return values; nothing here
 * sorts, filters or computes.
 */
package cn.com.do1.freeride.Model;

import java.util.List;

public class newShopModle {
    private String resultMsg;
    private String resultCode;
    /**
     * Null until setResult runs, so callers must check for null before iterating, not only for an
     * empty list.
     */
    private List<ResultEntity> result;

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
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

    public String getResultCode() {
        return resultCode;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String id;
        private String companyName;
        /**
         * distance and score are doubles that default to 0.0, so an entry whose setters never ran
         * reads as distance 0.0 and score 0.0 rather than as missing.
         */
        private double distance;
        private String indexPic;
        /**
         * Discount is kept as text, not a number, so any comparison or arithmetic needs parsing by
         * the caller.
         */
        private String discount;
        private double score;
        /**
         * Defaults to false; the getter is named getPartner rather than isPartner, so code looking
         * for the isX form of a boolean accessor will not find it.
         */
        private boolean partner;
        private List<String> brandLogos;
        private List<String> carBrandNames;
        private String address;

        public void setId(String id) {
            this.id = id;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public void setIndexPic(String indexPic) {
            this.indexPic = indexPic;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public void setPartner(boolean partner) {
            this.partner = partner;
        }

        /**
         * Both list setters keep the caller's reference, so later changes to that list show
         * through the matching getter.
         */
        public void setBrandLogos(List<String> brandLogos) {
            this.brandLogos = brandLogos;
        }

        public void setCarBrandNames(List<String> carBrandNames) {
            this.carBrandNames = carBrandNames;
        }

        public String getId() {
            return id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public double getDistance() {
            return distance;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getIndexPic() {
            return indexPic;
        }

        public double getScore() {
            return score;
        }

        public boolean getPartner() {
            return partner;
        }

        public List<String> getBrandLogos() {
            return brandLogos;
        }

        public List<String> getCarBrandNames() {
            return carBrandNames;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
