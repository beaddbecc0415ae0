/*
 * Plain data holder for a maintenance quote: two double prices, several string fields and a list
 * of MaintainItem entries, with accessors that store and return values unchanged. toString joins
 * every field into one line for logging and prints the list through each MaintainItem's own
 * toString.
 */
package cn.com.do1.freeride.orders.Bean;

import java.util.List;

public class MaintainContent {
    private double discountPrice;
    private double jsPrice;
    private String zsbyjc;
    private String discount;
    private String engineOilName;
    private String engineOilId;
    /**
     * Stored by reference through setDetailedList, so later changes the caller makes to that list
     * show up here; it is null until set.
     */
    private List<MaintainItem> detailedList;

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public double getJsPrice() {
        return jsPrice;
    }

    public void setJsPrice(double jsPrice) {
        this.jsPrice = jsPrice;
    }

    public String getZsbyjc() {
        return zsbyjc;
    }

    public void setZsbyjc(String zsbyjc) {
        this.zsbyjc = zsbyjc;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getEngineOilName() {
        return engineOilName;
    }

    public void setEngineOilName(String engineOilName) {
        this.engineOilName = engineOilName;
    }

    public String getEngineOilId() {
        return engineOilId;
    }

    public void setEngineOilId(String engineOilId) {
        this.engineOilId = engineOilId;
    }

    public List<MaintainItem> getDetailedList() {
        return detailedList;
    }

    public void setDetailedList(List<MaintainItem> detailedList) {
        this.detailedList = detailedList;
    }

    @Override
    public String toString() {
        // A filled list prints as [MaintainItem{...}, ...], and a null list prints as the word
        // null instead of throwing.
        return "MaintainContent{" +
                "discountPrice=" + discountPrice +
                ", jsPrice=" + jsPrice +
                ", zsbyjc='" + zsbyjc + '\'' +
                ", discount='" + discount + '\'' +
                ", engineOilName='" + engineOilName + '\'' +
                ", engineOilId='" + engineOilId + '\'' +
                ", detailedList=" + detailedList +
                '}';
    }
}
