package cn.com.do1.freeride.queryviolation.bean;

import java.util.List;

/**
 * Holds a price, a list of charge items and the car they belong to, as plain fields with getters
 * and setters. toString prints all three, using the items' and the car's own toString.
 */
public class ChargeInfo {
    private double price;
    private List<ChargeItem> list;
    private ChargedCar carVO;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public List<ChargeItem> getList() {
        return list;
    }

    public void setList(List<ChargeItem> list) {
        this.list = list;
    }

    public ChargedCar getCarVO() {
        return carVO;
    }

    public void setCarVO(ChargedCar carVO) {
        this.carVO = carVO;
    }

    @Override
    public String toString() {
        return "ChargeInfo{" +
                "price=" + price +
                ", list=" + list +
                ", carVO=" + carVO +
                '}';
    }
}
