/*
 * Shows the detail of one booking, either a maintenance booking (tag 0) or a repair booking (any
 * other tag). onCreate reads the tag and maintainId extras, binds the views, then
 * getMainteanceDetails posts the id to one of two endpoints chosen by the tag. Gson parses the
 * JSON reply into MainteanceDetailsBean or RepairDetailBean and keeps it in a field, and setUIdata
 * copies it into the shop view, the car view and the text views. The tag field is read by the
 * request, the parsing and the display, so all three take the same branch.
 */
package cn.com.do1.MyMaintenance;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.R;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.Volley.VolleyUtil;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.tools.Util;
import cn.com.do1.view.CarMessageView;
import cn.com.do1.view.ScheduleView;
import cn.com.do1.view.TitleBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 保养详情
 */
public class MainteanceDetailsforCancelActivity extends BaseActivity {
    private TitleBar titleBar;
    private Context context;
    /**
     * Booking id taken from the maintainId extra for both tags; it is posted under the key id.
     */
    private String id;
    private String userCookie = "";
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    /**联网意图**/
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<String, String>();
    /**维修详情**/
    private RepairDetailBean repairDetailBean;
    /** 保养数据**/
    private MainteanceDetailsBean maintainDetail;

    private MainteanceDetailsCarShopSView carShopView;

    /**
     * Row and divider for the booking time; setUIdata hides them only in the repair branch.
     */
    private LinearLayout    ll_show_dating_time;
    private View show_dating_time_line;

    /**车辆照面**/
    private CarMessageView carView;


    /**预约单号**/
    private TextView reservationNumberSHow;
    /**时间**/
    private TextView timeShowText;
    /**创建时间**/
    private TextView createTime;
    /**当前状态**/
    private TextView statusTextShow;

    /**
     * 0 selects maintenance and any other value selects repair. Bundle.getInt yields 0 when the
     * extra is absent, so a missing tag means maintenance.
     */
    private int tag;
    /**传送数据结合**/
    private Bundle bundle;

    /**进程圈**/
    private ScheduleView scheduleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainteanceetailsfocancel_layout);
        context = this;
        // getExtras returns null when the intent has no extras, so the caller must always pass at
        // least tag and maintainId.
        bundle = this.getIntent().getExtras();
        tag = bundle.getInt("tag");

        id = bundle.getString("maintainId");

        // Views are bound before the request is sent because the response handler writes into
        // them.
        initUI();
        getMainteanceDetails();
    }

    private void initUI() {
        titleBar = (TitleBar) findViewById(R.id.MainteanceDetailsforCancel);
        titleBar.setTitleBackground(this);
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        carShopView =(MainteanceDetailsCarShopSView)findViewById(R.id.carShopView);

        timeShowText = (TextView)findViewById(R.id.timeShowText);
        createTime = (TextView)findViewById(R.id.createTimeShow);
        reservationNumberSHow = (TextView)findViewById(R.id.reservation_numberSHow);
        statusTextShow =(TextView)findViewById(R.id.statusTextShow);
        carView =(CarMessageView)findViewById(R.id.carView);

        ll_show_dating_time = (LinearLayout)findViewById(R.id.ll_show_dating_time);
        show_dating_time_line = (View)findViewById(R.id.dating_time_line);
    }

    private void getMainteanceDetails(){
        // Map keys are unique, so a second call would overwrite the id rather than add a duplicate
        // parameter.
        intentmap.put("id", id);

        // Tag 0 posts to endpoint 23 and any other tag posts to endpoint 24. The same tag later
        // picks the bean type in onResponse, so the two choices must stay paired.
        if(tag==0)
        getUserInfo(context, DataInterface.url(23, null));
        else
            getUserInfo(context, DataInterface.url(24, null));
    }

    /**
     * 获取详情内容
     */
    private void getUserInfo(Context context,String url) {
        // Each path dismisses this dialog: a successful reply, a Volley error, and the case where
        // no cookie is stored.
        MyDialog.showProgressDialog(context);
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url
                , new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                MyDialog.dismissProgressDialog();

                DebugLogUtil.d("xxm", "返回值" + response.toString());
                // setUIdata runs inside this try, so a missing result object or a non-numeric
                // status string shows the generic network error instead of crashing the activity.
                try {
                    int resultCode = response
                            .getInt("resultCode");
                    // Only resultCode 0 counts as success; any other code shows the resultMsg from
                    // the same reply. If resultCode is missing, a JSONException is thrown and
                    // caught below.
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        if(tag==0) {
                            Type type = new TypeToken<MainteanceDetailsBean>() {
                            }.getType();
                            // Gson maps the whole reply, resultCode included, onto the bean;
                            // setUIdata reads the payload through getResult().
                            maintainDetail = gson.fromJson(response.toString(), type);
                        }else{

                            Type type = new TypeToken<RepairDetailBean>() {
                            }.getType();
                            repairDetailBean = gson.fromJson(response.toString(), type);

                            DebugLogUtil.d("xxm",repairDetailBean.toString());
                        }
                        DebugLogUtil.d("xxm","setUIdata  tag =="+tag);
                        setUIdata();

                    } else {
                        MyDialog.showToast(context ,response
                                .getString("resultMsg"));
                    }
                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("xxm", "解析失败" + e.toString());

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                error.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……");
            }
        },intentmap);
        userCookie = SharedPreferencesUtil.getString(context,
                "shunxingkeji", "userCookie", "");
        // Without a stored cookie the request is never queued; the progress dialog opened above is
        // dismissed and the error is shown.
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());
            VolleyUtil.getInstance(context).getmRequestQueue()
                    .add(jsonObjectPostRequestDemo);

        } else {
            MyDialog.dismissProgressDialog();
            MyDialog.netErrorShow(context);
        }
    }

    private void setUIdata(){

        // The plate is shown in carView, so the plate row of the shop view stays hidden for both
        // tags.
        carShopView.isShowCarNum(false);


        //状态: 50=预约未保养   40=预约未到店
        if(tag==0){
        DebugLogUtil.d("xxm",maintainDetail.getResult().getMaintainOrderNumber());
        DebugLogUtil.d("xxm",maintainDetail.getResult().getCarPlate());
        DebugLogUtil.d("xxm",maintainDetail.getResult().getGroupName());
        DebugLogUtil.d("xxm",maintainDetail.getResult().getStartTime()+"");


            // The maintenance branch uses the four-argument form that includes the start time; the
            // repair branch below uses the three-argument form without a time.
            carShopView.setUIdata(maintainDetail.getResult().getMaintainOrderNumber(),
                                maintainDetail.getResult().getCarPlate(),
                                maintainDetail.getResult().getGroupName(),
                                maintainDetail.getResult().getStartTime());
            carShopView.isShowPhone(true,maintainDetail.getResult().getGroupPhone());
            carShopView.isShowTime(false);
            carShopView.concealReservationNumber(false);
            carShopView.isShowCarNum(false);
            carShopView.isShowadd(true,maintainDetail.getResult().getGroupAddress());

            // Both the start time and the creation time go through Util.date7, so they share one
            // format.
            timeShowText.setText(Util.date7(maintainDetail.getResult().getStartTime()));
            createTime.setText(Util.date7(maintainDetail.getResult().getCreateTime()));
            reservationNumberSHow.setText(maintainDetail.getResult().getMaintainOrderNumber());
            /**车辆详情**/
            carView.setUIdata(maintainDetail.getResult().getCarPlate(),
                                maintainDetail.getResult().getCarType(),
                                maintainDetail.getResult().getCarModel(),
                                maintainDetail.getResult().getMileage());

            // Integer.valueOf throws on a null or non-numeric status, and that exception reaches
            // the catch in onResponse. The switch has no default, so a status other than 40 or 50
            // leaves the title and the status text untouched.
            int Status = Integer.valueOf(maintainDetail.getResult().getMaintainStatus());
                switch (Status) {
                    case 40://预约未到店
                        titleBar.setTitleText(this, "预约未到店");
                        titleBar.setTitleBackground(this);
                        statusTextShow.setText("预约未到店");
                        // Both maintenance states use colour r1; the repair branch sets no colour
                        // and keeps the layout's colour.
                        statusTextShow.setTextColor(getResources().getColor(R.color.r1));
                        break;
                    case 50://预约未保养
                        titleBar.setTitleText(this, "预约未保养");
                        titleBar.setTitleBackground(this);
                        statusTextShow.setText("预约未保养");
                        statusTextShow.setTextColor(getResources().getColor(R.color.r1));
                        break;
                }


        }else{
            //维修
             DebugLogUtil.d("xxm","setUIdata  tag == 1" );
            DebugLogUtil.d("xxm",repairDetailBean.toString());

            // The repair reply uses getReapairOrderNumber and getReapairStatus in place of the
            // maintenance getters, and no start time is passed.
            carShopView.setUIdata(repairDetailBean.getResult().getReapairOrderNumber(),
                                    repairDetailBean.getResult().getCarPlate(),
                                    repairDetailBean.getResult().getGroupName());
            carView.setUIdata(repairDetailBean.getResult().getCarPlate(),
                               repairDetailBean.getResult().getCarType(),
                               repairDetailBean.getResult().getCarModel(),
                               repairDetailBean.getResult().getMileage());
            carShopView.isShowPhone(true,repairDetailBean.getResult().getGroupPhone());
            carShopView.isShowTime(false);
            carShopView.concealReservationNumber(false);
            carShopView.isShowadd(true,repairDetailBean.getResult().getGroupAddress());
            carShopView.isShowTime(false);
            DebugLogUtil.d("xxm","-------11111 --------------");

            createTime.setText(Util.date7(repairDetailBean.getResult().getCreateTime()));
            reservationNumberSHow.setText(repairDetailBean.getResult().getReapairOrderNumber());

            // The repair branch has no booking time to show, so both the time row and its divider
            // are hidden.
            show_dating_time_line.setVisibility(View.GONE);
            ll_show_dating_time.setVisibility(View.GONE);

            // As in the maintenance branch, a non-numeric status throws into the onResponse catch.
            // Status 40 reuses the maintenance label, while status 50 gets its own repair label.
            int Status = Integer.valueOf(repairDetailBean.getResult().getReapairStatus());
            DebugLogUtil.d("xxm","-------22222 --------------");
            switch (Status) {
                case 40://预约未到店
                    titleBar.setTitleText(this, "预约未到店");
                    titleBar.setTitleBackground(this);
                    statusTextShow.setText("预约未到店");

                    break;
                case 50://预约未维修
                    titleBar.setTitleText(this, "预约未维修");
                    titleBar.setTitleBackground(this);
                    statusTextShow.setText("预约未维修");

                    break;


            }
        }
    }

}
