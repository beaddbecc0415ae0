/*
 * Plain data holder for one line of a maintenance quote: ids and names for a spare part and an
 * engine oil, an int original price and a description. Accessors store and return values without
 * checks, and toString renders all seven fields for logging, also when an instance sits inside a
 * MaintainContent list.
 */
package cn.com.do1.freeride.orders.Bean;

public class MaintainItem {
    private String id;
    private String sparePartsId;
    private String sparePartsName;
    private String engineOilName;
    private String engineOilId;
    /**
     * An int, so it holds whole units only; unlike the double prices in MaintainContent, a
     * fractional amount such as 12.5 cannot be kept here without rounding or truncation.
     */
    private int originalPrice;
    private String descrption;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSparePartsId() {
        return sparePartsId;
    }

    public void setSparePartsId(String sparePartsId) {
        this.sparePartsId = sparePartsId;
    }

    public String getSparePartsName() {
        return sparePartsName;
    }

    public void setSparePartsName(String sparePartsName) {
        this.sparePartsName = sparePartsName;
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

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getDescrption() {
        return descrption;
    }

    public void setDescrption(String descrption) {
        this.descrption = descrption;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the int price is not; a null string
        // prints as 'null'.
        return "MaintainItem{" +
                "id='" + id + '\'' +
                ", sparePartsId='" + sparePartsId + '\'' +
                ", sparePartsName='" + sparePartsName + '\'' +
                ", engineOilName='" + engineOilName + '\'' +
                ", engineOilId='" + engineOilId + '\'' +
                ", originalPrice=" + originalPrice +
                ", descrption='" + descrption + '\'' +
                '}';
    }
}
