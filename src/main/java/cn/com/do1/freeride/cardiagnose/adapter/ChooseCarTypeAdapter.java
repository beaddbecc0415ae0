/*
 * Hands a list of car model names straight to ChooseAdapter and adds no behaviour of its own.
 */
package cn.com.do1.freeride.cardiagnose.adapter;

import android.content.Context;

import java.util.List;

import cn.com.do1.freeride.cars.adapter.ChooseAdapter;

/**
 * 车款列表：一行一个车款名称
 */
public class ChooseCarTypeAdapter extends ChooseAdapter {

    public ChooseCarTypeAdapter(List<String> list, Context context) {
        super(list, context);
    }
}
