/*
 * One violation record: id, business id, time as a long, location, reason, and degree and count
 * kept as strings. It is read-only and Serializable, so it can be put into an Intent or Bundle.
 */
package cn.com.do1.freeride.queryviolation.bean;

import java.io.Serializable;

public class NewIllegalItem implements Serializable {
    private String id;
    private String businessId;
    private long time;
    private String location;
    private String reason;
    private String degree;
    private String count;

    public String getId() {
        return id;
    }

    public String getBusinessId() {
        return businessId;
    }

    public long getTime() {
        return time;
    }

    public String getLocation() {
        return location;
    }

    public String getReason() {
        return reason;
    }

    public String getDegree() {
        return degree;
    }

    public String getCount() {
        return count;
    }
}
