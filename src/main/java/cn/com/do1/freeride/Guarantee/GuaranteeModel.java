/*
 * One policy entry in a list: kind description, purchase, end and creation times, status, owner
 * and id. The class has getters only, so nothing in it sets these fields, and an unfilled status
 * reads as 0, not null.
 */
package cn.com.do1.freeride.Guarantee;

public class GuaranteeModel {

    private String insuranceKindDesc;  //险别
    private String buyTime;                   //订单购买时间
    private String endTime;          //保单生效到止
    private String createTime;                //创建时间
    private int status;
    private String ownerName;
    private String insurId;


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
