/*
 * One selectable shop when an order's time is changed, with its display data and the AlterItem
 * time slots that DuarationChooseAdapter lists. Numeric fields mix types: orderCount is a String
 * here, distance and score are doubles, and guidancePrices is an int.
 */
package cn.com.do1.freeride.orders.Bean;

import java.util.List;

/**
 * 修改时间时的4S店信息及可选时间段
 */
public class AlterFourSonInfo {
    private String groupId;
    private String indexPic;
    private String companyName;
    private String address;
    private double distance;
    private String orderCount;
    private double score;
    private int guidancePrices;
    private List<AlterItem> items;

    public String getGroupId() {
        return groupId;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getAddress() {
        return address;
    }

    public double getDistance() {
        return distance;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public double getScore() {
        return score;
    }

    public int getGuidancePrices() {
        return guidancePrices;
    }

    public List<AlterItem> getItems() {
        return items;
    }
}
