/*
 * Compound view that inflates a table of order rows: order number, car plate, shop name,
 * appointment time, address and shop phone. Callers fill it through one of the two setUIdata
 * overloads, with the time for maintenance and without it for repair, then show or hide rows
 * through the isShow methods and concealReservationNumber. All child views are bound once in the
 * constructor and exposed as public fields.
 */
package cn.com.do1.MyMaintenance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.com.do1.R;
import cn.com.do1.tools.AllCapTransformationMethod;
import cn.com.do1.tools.Util;

public class MainteanceDetailsCarShopSView extends LinearLayout {
    public TextView numberShow;
    public TextView reservationNumber;
    public TextView carNumber;
    public TextView shopName;
    public TextView reservationTime;
    public TextView timeTitle;
    public TextView datingnum;
    public TextView addShow;
    public TextView phoneNum;
    public TableRow reservationNumberRow;
    public TableRow reservationTimeRow;
    public TableRow reservationAddRow;
    public TableRow shopPhone;
    public TableRow carNumRow;

    /**
     * This is the two-argument constructor used when the view is inflated from XML; the rows are
     * looked up by id right after the layout is added to this view.
     */
    public MainteanceDetailsCarShopSView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_mainteancedetails4sview_layout, this);
        reservationNumber = (TextView) findViewById(R.id.numberShow);
        carNumber = (TextView) findViewById(R.id.car_numberShow);
        // The plate is displayed in capitals by the transformation method, while the text passed
        // to setText is kept as given.
        carNumber.setTransformationMethod(new AllCapTransformationMethod());
        shopName = (TextView) findViewById(R.id.shop_nameShow);
        reservationTime = (TextView) findViewById(R.id.reservation_timeShow);
        timeTitle = (TextView) findViewById(R.id.reservation_timetitle);
        datingnum = (TextView) findViewById(R.id.reservation_number_dating);
        addShow = (TextView) findViewById(R.id.reservation_addShow);
        reservationNumberRow = (TableRow) findViewById(R.id.reservationNumberRow);
        reservationTimeRow = (TableRow) findViewById(R.id.reservation_timeRow);
        reservationAddRow = (TableRow) findViewById(R.id.reservation_addRow);
        phoneNum = (TextView) findViewById(R.id.shop_phone_num_Show);
        shopPhone = (TableRow) findViewById(R.id.tr_4S_phone_num);
        carNumRow = (TableRow) findViewById(R.id.tr_car_num);
    }

    /**
     * 保养
     *
     * @param shopNumberShow   预约单号
     * @param carNumberShow1   车牌号
     * @param shopNameShow1    维修门店
     * @param shopTime1        预约时间
     */
    public void setUIdata(String shopNumberShow, String carNumberShow1, String shopNameShow1, long shopTime1) {
        this.reservationNumber.setText(shopNumberShow);
        this.carNumber.setText(carNumberShow1);
        this.shopName.setText(shopNameShow1);
        // Util.date7 turns the long time into display text, the same helper the activity uses for
        // its booking message.
        this.reservationTime.setText(Util.date7(shopTime1));
    }

    /**
     * 维修
     *
     * @param shopNumberShow 预约单号
     * @param carNumberShow1 车牌号
     * @param shopNameShow1  维修门店
     */
    public void setUIdata(String shopNumberShow, String carNumberShow1, String shopNameShow1) {
        // The time field is left as it was, so callers hide the time row with isShowTime(false).
        this.reservationNumber.setText(shopNumberShow);
        this.carNumber.setText(carNumberShow1);
        this.shopName.setText(shopNameShow1);
    }


    /**
     * 是否显示预约单号
     */
    public void concealReservationNumber(boolean isShow) {
        // Both the datingnum view and the number text are hidden or shown together, while
        // reservationNumberRow itself keeps its visibility.
        if (isShow == false) {
            datingnum.setVisibility(View.GONE);
            reservationNumber.setVisibility(View.GONE);
        } else {
            reservationNumber.setVisibility(View.VISIBLE);
            datingnum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否显示门店电话
     * @param isShow
     */
    public void isShowPhone(boolean isShow,String phone) {
        // The phone text is written only when the row is shown; hiding it leaves any earlier text
        // in place.
        if (isShow) {
            shopPhone.setVisibility(View.VISIBLE);
            phoneNum.setText(phone);
        } else {
            shopPhone.setVisibility(View.GONE);
        }
    }

    public void isShowTime(boolean isShow){
        if (isShow) {
            reservationTimeRow.setVisibility(View.VISIBLE);
        } else {
            reservationTimeRow.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示门店地址
     * @param isShow
     */
    public void isShowadd(boolean isShow,String add){
        // The address is written only when the row is shown, so a call with false ignores the
        // address argument.
        if (!isShow) {
            reservationAddRow.setVisibility(View.GONE);
        } else {
            reservationAddRow.setVisibility(View.VISIBLE);
            addShow.setText(add);
        }
    }
    /**
     * 是否显示车牌号的布局
     */
    public void isShowCarNum(boolean isShow) {
        // Hides or shows the whole car plate row, unlike setUIdata, which only changes the plate
        // text.
        if (!isShow) {
            carNumRow.setVisibility(View.GONE);

        } else {
            carNumRow.setVisibility(View.VISIBLE);
        }
    }
}
