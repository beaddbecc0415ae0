/*
 * Read-only maintenance order record: order number and int status code, shop name and address,
 * five long time fields, car, contact, pricing and coupon data, and a MaintainContent for the
 * order body. Prices mix types, with countPrice, couponPrice and randGracePrice as Strings and
 * discountPrice as a double, so any sum over them needs parsing first.
 */
package cn.com.do1.freeride.orders.Bean;

/**
 * 保养订单详情
 */
public class OrderDetail {
    private String id;
    private String orderNum;
    private int orderStatu;
    private String companyName;
    private String address;
    private long startTime;
    private long endTime;
    private long maintainDate;
    private long toGroupTime;
    private long createTime;
    private String countPrice;
    private String brandName;
    private String typeName;
    private String modelName;
    private String carPlate;
    private String mileage;
    private String contactsName;
    private String contactsPhone;
    private MaintainContent orderContent;
    /**
     * discountPrice is the only price held as a number.
     */
    private double discountPrice;
    private String couponId;
    private String couponPrice;
    /**
     * The randGrace group carries an id, a price String and a name, alongside the couponId and
     * couponPrice pair above.
     */
    private String randGraceActId;
    private String randGracePrice;
    private String randGraceName;
    private boolean hasModify;

    public String getId() {
        return id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public int getOrderStatu() {
        return orderStatu;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getAddress() {
        return address;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getMaintainDate() {
        return maintainDate;
    }

    public long getToGroupTime() {
        return toGroupTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCountPrice() {
        return countPrice;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public String getMileage() {
        return mileage;
    }

    public String getContactsName() {
        return contactsName;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public MaintainContent getOrderContent() {
        return orderContent;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public String getRandGraceActId() {
        return randGraceActId;
    }

    public String getRandGracePrice() {
        return randGracePrice;
    }

    public String getRandGraceName() {
        return randGraceName;
    }

    public boolean getHasModify() {
        return hasModify;
    }

    @Override
    public String toString() {
        // Prints only id, number, status, shop name, maintenance date, prices, the modify flag and
        // orderContent through its own toString; car, contact and coupon fields never appear.
        return "OrderDetail{" +
                "id='" + id + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", orderStatu=" + orderStatu +
                ", companyName='" + companyName + '\'' +
                ", maintainDate=" + maintainDate +
                ", countPrice='" + countPrice + '\'' +
                ", discountPrice=" + discountPrice +
                ", hasModify=" + hasModify +
                ", orderContent=" + orderContent +
                '}';
    }
}
