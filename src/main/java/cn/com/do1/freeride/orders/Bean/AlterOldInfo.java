/*
 * Holds two long fields, date and maintainDate, beside the list of AlterFourSonInfo shops, each
 * carrying its own time slots.
 */
package cn.com.do1.freeride.orders.Bean;

import java.util.List;

/**
 * 修改时间时订单的原始数据：可选的4S店及其时间段，当前日期和原保养日期
 */
public class AlterOldInfo {
    private long date;
    private long maintainDate;
    private List<AlterFourSonInfo> list;

    public long getDate() {
        return date;
    }

    public long getMaintainDate() {
        return maintainDate;
    }

    public List<AlterFourSonInfo> getList() {
        return list;
    }
}
