/*
 * Copies a DefaultCar into a new MyCarBean by writing it to JSON with Gson and reading it back, so
 * only fields whose JSON names match carry over; a null input gives null.
 */
package cn.com.do1.freeride.tools;

import com.google.gson.Gson;

import cn.com.do1.freeride.Model.home.DefaultCar;
import cn.com.do1.freeride.cars.Bean.MyCarBean;

/**
 * 首页的默认车辆 DefaultCar 转成车辆页面用的 MyCarBean（两者字段同名）
 */
public class CarBean2Default {

    public static MyCarBean transform(DefaultCar defaultCar) {
        if (defaultCar == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(defaultCar), MyCarBean.class);
    }
}
