/*
 * Pairs a Long date with its list of TimeItem entries through plain getters and setters; both
 * fields stay null until they are set.
 */
package cn.com.do1.CarMaintenance;

import java.util.List;

class DateItem {
    private Long date;
    private List<TimeItem> dateTimeVO;

    public List<TimeItem> getDateTimeVO() {
        return dateTimeVO;
    }

    public void setDateTimeVO(List<TimeItem> dateTimeVO) {
        this.dateTimeVO = dateTimeVO;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

}
