/*
 * Shows one saved car that arrives in the launching Intent under the key "myCar". onCreate sets
 * the layout, then calls initVariables, which reads the MyCarBean and builds an image loader on
 * the shared Volley queue. It then calls initViews, which fills the title bar and the text fields
 * from that bean and starts the brand logo request. That order is required because initViews reads
 * both myCar and imageLoader. The query button passes the same bean on to WeizhangCheckActivity
 * under the key "mycar".
 */
package cn.com.do1.freeride.cars;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.BitmapCache;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.queryviolation.WeizhangCheckActivity;
import cn.com.do1.freeride.tools.AllCapTransformationMethod;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.view.CircleImageView;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCarDetailActivity extends BaseActivity {
    /**
     * Set once in initVariables from the Intent extra, and read afterwards by initViews and by the
     * query button's click handler.
     */
    private MyCarBean myCar;
    private TitleBar myCarDetail;
    private CircleImageView myCarIcon;
    private TextView buyCarTime;
    private TextView myCarNum;
    private TextView mileage;
    private TextView carframeNum;
    private TextView engineNum;
    private TextView myCarLable;

    private ImageLoader imageLoader;
    private ImageLoader.ImageListener imageListener;

    private Button bt_query_violation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car_detail);

        initVariables();
        initViews();
    }

    protected void initVariables() {
        myCar = (MyCarBean) getIntent().getSerializableExtra("myCar");
        DebugLogUtil.d("CARDETAIL",myCar.toString());

        RequestQueue queue = VolleyUtil.getInstance(this).getmRequestQueue();
        // Each instance of this activity gets its own ImageLoader with a fresh BitmapCache,
        // although both use the app-wide request queue.
        imageLoader = new ImageLoader(queue, new BitmapCache());

    }

    protected void initViews() {
        myCarDetail = (TitleBar) findViewById(R.id.my_car_detail_title);


        myCarDetail.setTitleText(this,"座驾详情");

        myCarDetail.setTitleBackground(this);
        myCarDetail.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myCarIcon = (CircleImageView) findViewById(R.id.my_car_icon);
        buyCarTime = (TextView) findViewById(R.id.tv_buy_car_time);
        // A transformation method only changes how the text is drawn; the text that setText stores
        // stays unchanged.
        buyCarTime.setTransformationMethod(new AllCapTransformationMethod());
        myCarNum = (TextView) findViewById(R.id.tv_car_num_detail);
        myCarNum.setTransformationMethod(new AllCapTransformationMethod());
        mileage = (TextView) findViewById(R.id.tv_car_mileage_detail);
        carframeNum = (TextView) findViewById(R.id.tv_carframe_num_detail);
        engineNum = (TextView) findViewById(R.id.tv_car_enginenum_detail);

        myCarLable = (TextView) findViewById(R.id.my_car_lable);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Date takes getBuyTime as epoch milliseconds, so in UTC the value 86400000 prints as
        // "1970-01-02". The device's default time zone decides the day shown.
        buyCarTime.setText(sdf.format(new Date(myCar.getBuyTime()))); // 将时间戳转为时间
        myCarNum.setText(myCar.getCarPlate());
        String lable = myCar.getBrandName() + " " + myCar.getTypeName() + " " + myCar.getModelName();
        myCarLable.setText(lable);
        // Appending "" turns the value into a String, so setText shows the number itself rather
        // than treating an int as a resource id.
        mileage.setText(myCar.getMileage() + "");
        // A null or empty VIN shows placeholder text instead of a blank. The engine number below
        // follows the same rule.
        if (myCar.getVin() == null || myCar.getVin().equals("")){
            carframeNum.setText("未填写");
        } else {
            carframeNum.setText(myCar.getVin());
        }

        if (myCar.getEngineNumber() == null || myCar.getEngineNumber().equals("")){
            engineNum.setText("未填写");
        } else {
            engineNum.setText(myCar.getEngineNumber());
        }

        // R.mipmap.icon is used both as the image while loading and as the image on error.
        imageListener = ImageLoader.getImageListener(myCarIcon,
                R.mipmap.icon, R.mipmap.icon);
        // When there is no logo URL, no request is made and the view keeps whatever image the
        // layout gives it.
        if(myCar.getBrandLogo() != null){
            // 40 and 40 are the maximum width and height the fetched bitmap is scaled to.
            imageLoader.get(myCar.getBrandLogo(), imageListener, 40, 40);
        }

        bt_query_violation = (Button) findViewById(R.id.bt_query_vialation);
        bt_query_violation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MyCarDetailActivity.this, WeizhangCheckActivity.class);
                Log.d("CAR", myCar.toString());
                // The outgoing key is lowercase "mycar", unlike the incoming "myCar", so the
                // receiving screen must read this exact key.
                i.putExtra("mycar", myCar);
                startActivity(i);
            }
        });
    }
}
