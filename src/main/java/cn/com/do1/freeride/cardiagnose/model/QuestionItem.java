/*
 * Read-only holder for one entry in the user's question list, filled only by reflection because it
 * has no setters. Every field, status and time included, is a String, so checks such as status
 * against "3" are string comparisons, not numeric ones.
 */
package cn.com.do1.freeride.cardiagnose.model;

/**
 * 我的问题列表的一项：status "3" 为已结束；time 为提问时间 "yyyyMMddHHmmss"
 */
public class QuestionItem {
    private String diagnosis_id;
    private String status;
    private String head_img;
    private String mechanic_id;
    private String time_desc;
    private String time;
    private String msg;

    public String getDiagnosis_id() {
        return diagnosis_id;
    }

    public String getStatus() {
        return status;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getMechanic_id() {
        return mechanic_id;
    }

    public String getTime_desc() {
        return time_desc;
    }

    public String getTime() {
        return time;
    }

    public String getMsg() {
        return msg;
    }
}
