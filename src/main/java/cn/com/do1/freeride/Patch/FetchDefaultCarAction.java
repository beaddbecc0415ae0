/*
 * Routes into the booking flow in two steps. It first writes flags into the "shunxingkeji" and
 * "CarInfo" preference files, then starts SortedActivity or AddCarMessageActivity. The writes
 * always run before startActivity, so the values are in place when the next screen opens. Only the
 * first car in the list is ever used.
 */
package cn.com.do1.freeride.Patch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.do1.freeride.CarMaintenance.AddCarMessageActivity;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import cn.com.do1.freeride.cars.SortedListView.SortedActivity;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import java.util.List;

/**
 * 用用户的默认爱车（列表第一辆）再约一次保养，走法同首页的“保养”入口（已登录）：
 * 有车无车型先选品牌车型，有车有车型进入填写爱车信息；无车时按 CarInfo 里已选的车型进入。
 */
public class FetchDefaultCarAction {
    private Context context;
    private List<MyCarBean> myCarList;

    public FetchDefaultCarAction(Context context, List<MyCarBean> myCarList) {
        this.context = context;
        this.myCarList = myCarList;
    }

    public void action() {
        // Resets fourSonId to "", sets by to 1 and sets byfhome to 0 on every call, whichever
        // branch follows.
        SharedPreferencesUtil.setString(context, "shunxingkeji", "fourSonId", "");
        SharedPreferencesUtil.setInt(context, "shunxingkeji", "by", 1);
        SharedPreferencesUtil.setInt(context, "shunxingkeji", "byfhome", 0);
        // A null list takes the same path as an empty one.
        if (myCarList != null && myCarList.size() > 0) {
            MyCarBean myCar = myCarList.get(0);
            // A car without carModelId has its id and plate saved under CarInfo and goes to
            // SortedActivity with BYtag 0. A car with a model goes straight to
            // AddCarMessageActivity carrying only myCar.
            if (TextUtils.isEmpty(myCar.getCarModelId())) {
                SharedPreferencesUtil.setString(context, "CarInfo", "carId", myCar.getId());
                SharedPreferencesUtil.setString(context, "CarInfo", "carPlate", myCar.getCarPlate());
                Intent intent = new Intent(context, SortedActivity.class);
                intent.putExtra("BYtag", 0);
                // putExtra accepts the car only because MyCarBean is Serializable or Parcelable.
                intent.putExtra("myCar", myCar);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, AddCarMessageActivity.class);
                intent.putExtra("myCar", myCar);
                context.startActivity(intent);
            }
        } else {
            SharedPreferences sp = context.getSharedPreferences("CarInfo", Context.MODE_PRIVATE);
            // With no car, CarInfo's type decides the route: an empty or missing type opens
            // SortedActivity. Otherwise series and type are joined, e.g. series "A" and type "B"
            // give serialtype "AB", and IconUrl is passed along.
            if (sp.getString("type", "").equals("")) {
                Intent intent = new Intent(context, SortedActivity.class);
                intent.putExtra("BYtag", 0);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, AddCarMessageActivity.class);
                intent.putExtra("BYtag", 0);
                intent.putExtra("serialtype", sp.getString("series", "") + sp.getString("type", ""));
                intent.putExtra("IconUrl", sp.getString("IconUrl", ""));
                context.startActivity(intent);
            }
        }
    }
}
