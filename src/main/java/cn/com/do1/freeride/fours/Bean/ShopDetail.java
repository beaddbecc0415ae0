/*
 * Read-only details of one shop: id, name, address, distance, discount, phone, order count,
 * partner flag, two coordinate pairs kept as Strings under the a and b prefixes, car brand names
 * and logos, and photo entries.
 */
package cn.com.do1.freeride.fours.Bean;

import java.util.List;

public class ShopDetail {
    private String id;
    private String companyName;
    private String address;
    private double distance;
    private int discount;
    private String mobile;
    private int orderCount;
    private boolean partner;
    private String alatitude;
    private String alongitude;
    private String blatitude;
    private String blongitude;
    /**
     * carBrands and carLogos are separate lists; nothing here ties their lengths or order to each
     * other.
     */
    private List<String> carBrands;
    private List<String> carLogos;
    /**
     * ShopDetailPic is Parcelable, so entries of this list can be written to a Parcel one by one.
     */
    private List<ShopDetailPic> shopDetailPics;

    public String getId() {
        return id;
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

    public int getDiscount() {
        return discount;
    }

    public String getMobile() {
        return mobile;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public boolean getPartner() {
        return partner;
    }

    public String getAlatitude() {
        return alatitude;
    }

    public String getAlongitude() {
        return alongitude;
    }

    public String getBlatitude() {
        return blatitude;
    }

    public String getBlongitude() {
        return blongitude;
    }

    public List<String> getCarBrands() {
        return carBrands;
    }

    public List<String> getCarLogos() {
        return carLogos;
    }

    public List<ShopDetailPic> getShopDetailPics() {
        return shopDetailPics;
    }
}
