/*
 * Describes one policy in the list: an int status, purchase, creation and end time strings, an id,
 * an insurance-kind description and the owner's name. Only getters are declared, so nothing in
 * this class sets the private fields.
 */
package cn.com.do1.Guarantee;

/**
 * 保单列表中的实体bean
 */
public class GuaranteeModel {

    private int status;

    private String buyTime;
    private String createTime;
    private String endTime;
    private String insurId;
    private String insuranceKindDesc;
    private String ownerName;


    public int getStatus() {
        return status;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getInsuranceKindDesc() {
        return insuranceKindDesc;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getInsurId() {
        return insurId;
    }

}
