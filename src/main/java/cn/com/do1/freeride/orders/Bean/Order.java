/*
 * Plain data holder for one order: id and number, type, creation time, company, service code,
 * prices, an int status, a modified flag, maintenance and grouping times, and coupon and randGrace
 * references. Accessors store and return values with no checks or derived state, and toString
 * renders every field on one line for logging.
 */
package cn.com.do1.freeride.orders.Bean;

public class Order {
    private String id;
    private String orderType;
    private String orderNum;
    /**
     * Times are longs with no unit fixed here; each defaults to 0 until set.
     */
    private long createTime;
    private String companyName;
    private String serviceCode;
    /**
     * discountPrice is a double while countPrice and randGracePrice are strings, so any sum or
     * comparison between them needs parsing first, e.g. Double.parseDouble on countPrice, which
     * throws on null or non-numeric text.
     */
    private double discountPrice;
    /**
     * The status is a bare int; nothing here limits which values it may hold.
     */
    private int orderStatu;
    /**
     * The boolean getter uses the is-prefix form, isHasModify, so bean-style tools see the
     * property as hasModify.
     */
    private boolean hasModify;
    private long maintainDate;
    private long toGroupTime;
    private String couponId;
    private String countPrice;
    private String randGraceActId;
    private String randGracePrice;

    public boolean isHasModify() {
        return hasModify;
    }

    public void setHasModify(boolean hasModify) {
        this.hasModify = hasModify;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getOrderStatu() {
        return orderStatu;
    }

    public void setOrderStatu(int orderStatu) {
        this.orderStatu = orderStatu;
    }

    public long getMaintainDate() {
        return maintainDate;
    }

    public void setMaintainDate(long maintainDate) {
        this.maintainDate = maintainDate;
    }

    public long getToGroupTime() {
        return toGroupTime;
    }

    public void setToGroupTime(long toGroupTime) {
        this.toGroupTime = toGroupTime;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCountPrice() {
        return countPrice;
    }

    public void setCountPrice(String countPrice) {
        this.countPrice = countPrice;
    }

    public String getRandGraceActId() {
        return randGraceActId;
    }

    public void setRandGraceActId(String randGraceActId) {
        this.randGraceActId = randGraceActId;
    }

    public String getRandGracePrice() {
        return randGracePrice;
    }

    public void setRandGracePrice(String randGracePrice) {
        this.randGracePrice = randGracePrice;
    }

    @Override
    public String toString() {
        // randGraceActId and randGracePrice print without the single quotes used for the other
        // string fields, so a value such as 5 reads as 5 instead of '5'.
        return "Order{" +
                "id='" + id + '\'' +
                ", orderType='" + orderType + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", createTime=" + createTime +
                ", companyName='" + companyName + '\'' +
                ", serviceCode='" + serviceCode + '\'' +
                ", discountPrice=" + discountPrice +
                ", orderStatu=" + orderStatu +
                ", hasModify=" + hasModify +
                ", maintainDate=" + maintainDate +
                ", toGroupTime=" + toGroupTime +
                ", couponId='" + couponId + '\'' +
                ", countPrice='" + countPrice + '\'' +
                ", randGraceActId=" + randGraceActId +
                ", randGracePrice=" + randGracePrice +
                '}';
    }
}
