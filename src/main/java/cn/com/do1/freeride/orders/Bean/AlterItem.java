/*
 * Plain data holder for one item: a store id, a time id, start and end times as longs, purchase
 * and discount totals as ints, and a usefulness flag. Each value is reached only through its
 * getter and setter, with no checks or derived values.
 */
package cn.com.do1.freeride.orders.Bean;

public class AlterItem {

    private String storeId;
    /**
     * Only a getter exists for timeId and no method in this class assigns it, so an instance
     * filled through these setters returns null here.
     */
    private String timeId;
    private long startTime;
    private long endTime;
    private int pricePurchaseTotal;
    private int priceDiscountTotal;
    private boolean useFul;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getTimeId() {
        return timeId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPricePurchaseTotal() {
        return pricePurchaseTotal;
    }

    public void setPricePurchaseTotal(int pricePurchaseTotal) {
        this.pricePurchaseTotal = pricePurchaseTotal;
    }

    public int getPriceDiscountTotal() {
        return priceDiscountTotal;
    }

    public void setPriceDiscountTotal(int priceDiscountTotal) {
        this.priceDiscountTotal = priceDiscountTotal;
    }

    public boolean getUseFul() {
        return useFul;
    }

    public void setUseFul(boolean useFul) {
        this.useFul = useFul;
    }

}
