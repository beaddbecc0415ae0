/*
 * Technician record that is Serializable, so it can be written into an Intent extra or a Bundle.
 * Every field except selected is read-only. selected is the one mutable flag, which a selection
 * list toggles through setSelected; because it is serialized too, a passed copy keeps the current
 * choice.
 */
package cn.com.do1.freeride.cardiagnose.model;

import java.io.Serializable;

/**
 * 技师：remark 为从业年限的说明，des 为简介；selected 只在选择列表中使用
 */
public class Technician implements Serializable {
    private String mechanic_id;
    private String name;
    private String shop;
    private String remark;
    private String level;
    private String des;
    private String head_img;
    private boolean selected;

    public String getMechanic_id() {
        return mechanic_id;
    }

    public String getName() {
        return name;
    }

    public String getShop() {
        return shop;
    }

    public String getRemark() {
        return remark;
    }

    public String getLevel() {
        return level;
    }

    public String getDes() {
        return des;
    }

    public String getHead_img() {
        return head_img;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
