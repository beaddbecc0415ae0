/*
 * Describes a random instant-discount activity: whether it is enabled, its name, its amount as a
 * string and its activity id.
 */
package cn.com.do1.freeride.CarMaintenance;

/**
 * 类所完成的功能描述 ：随机立减活动
 */
public class RandomReduce {
    private boolean enable;
    private String name;
    private String amount;
    private String randGraceActId;

    public boolean getEnable() {
        return enable;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getRandGraceActId() {
        return randGraceActId;
    }
}
