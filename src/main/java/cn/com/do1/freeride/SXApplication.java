/*
 * Keeps state that several screens share: a static NewBYmodel, plus a ShopItemModel and a
 * MyCarBean list on the instance. Each is read and written through plain getters and setters with
 * no checks. MultiDex is installed when the base context is attached.
 */
package cn.com.do1.freeride;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.com.do1.freeride.CarMaintenance.ShopItemModel;
import cn.com.do1.freeride.Model.NewBYmodel;
import cn.com.do1.freeride.cars.Bean.MyCarBean;

import java.util.List;

public class SXApplication extends Application {
//    SXApplication中存一些全局变量

    public static NewBYmodel getNbyModel() {
        return nbyModel;
    }

    public static void setNbyModel(NewBYmodel nbyModel) {
        SXApplication.nbyModel = nbyModel;
    }

    /**
     * Static, so it can be read without the Application instance and lives as long as the process;
     * it is null until setNbyModel is called.
     */
    private static NewBYmodel nbyModel;
    public List<MyCarBean> myCarList;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public ShopItemModel getShopItemModel() {
        return shopItemModel;
    }

    public void setShopItemModel(ShopItemModel shopItemModel) {
        this.shopItemModel = shopItemModel;
    }

    private ShopItemModel shopItemModel;


    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install needs the attached base context, so it runs after
        // super.attachBaseContext and before onCreate.
        super.attachBaseContext(base);
        //解决65535

        MultiDex.install(base);

    }

    public List<MyCarBean> getMyCarList() {
        return myCarList;
    }

    public void setMyCarList(List<MyCarBean> myCarList) {
        this.myCarList = myCarList;
    }
}
