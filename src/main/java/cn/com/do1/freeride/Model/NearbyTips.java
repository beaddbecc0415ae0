/*
 * Data for a nearby shop entry: id, picture, name, distance, address, group flag, order count and
 * discount. All of them are strings, so numbers such as the distance need parsing by whoever shows
 * them.
 */
package cn.com.do1.freeride.Model;

public class NearbyTips {
    private String id;
    private String indexPic;
    private String companyName;
    private String distance;
    private String address;
    private String groupFlg;
    private String ordereNum;
    private String discount;

    public String getId() {
        return id;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDistance() {
        return distance;
    }

    public String getAddress() {
        return address;
    }

    public String getGroupFlg() {
        return groupFlg;
    }

    public String getOrdereNum() {
        return ordereNum;
    }

    public String getDiscount() {
        return discount;
    }
}
