/*
 * Shows one car that the launching Intent passes as the serializable extra "myCar". It displays
 * the car's engine number, its plate, a label of brand, car and model names, and a round icon
 * fetched through Volley. initVariables reads the extra and builds a request queue and image
 * loader, and initViews fills every view from that car. loadData does nothing, and onDestroy stops
 * the queue.
 */
package cn.com.do1.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.do1.Model.MyCar;
import cn.com.do1.R;
import cn.com.do1.Volley.BitmapCache;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.tools.AllCapTransformationMethod;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.view.CircleImageView;
import cn.com.do1.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class MyCarDetailActivity extends BaseActivity {

	private MyCar myCar;
	private TitleBar myCarDetail;
	private TextView buyCarTime;
	private TextView myCarNum;
	private TextView myCarLable;
	private CircleImageView myCarIcon;
	private ImageLoader imageLoader;
	private ImageLoader.ImageListener imageListener;
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_detail);
		initVariables();
		initViews();
		loadData();
	}


	protected void initVariables() {
		// Every view filled in initViews comes from this one object, read once here.
		myCar = (MyCar) getIntent().getSerializableExtra("myCar");
		DebugLogUtil.d("CARDETAIL", myCar.toString());
		// A queue created for this screen alone, which onDestroy stops when the activity goes
		// away.
		queue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(queue, new BitmapCache());
	}

	protected void initViews() {
		myCarDetail = (TitleBar) findViewById(R.id.my_car_detail_title);
		myCarDetail.setTitleText(this, "座驾详情");
		myCarDetail.setTitleBackground(this);
		myCarDetail.setLeftImageview(this,R.mipmap.titlebar_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCarDetailActivity.this.finish();
			}
		});
		myCarIcon = (CircleImageView) findViewById(R.id.my_car_icon);
		buyCarTime = (TextView) findViewById(R.id.tv_buy_car_time);
		buyCarTime.setTransformationMethod(new AllCapTransformationMethod());
		myCarNum = (TextView) findViewById(R.id.tv_my_car_num);
		myCarNum.setTransformationMethod(new AllCapTransformationMethod());
		myCarLable = (TextView) findViewById(R.id.my_car_lable);

		// The field named buyCarTime receives the engine number; it and the plate are shown
		// through the AllCapTransformationMethod set above.
		buyCarTime.setText(myCar.getEngineNumber());
		myCarNum.setText(myCar.getCarPlate());
		// Joins the three names with single spaces, e.g. "A", "B" and "C" give "A B C"; a null
		// part appears as the text "null".
		String lable = myCar.getBrandName() + " " +  myCar.getCarName() + " " + myCar.getCarModelName();
		myCarLable.setText(lable);

		// The same drawable is used while loading and on error.
		imageListener =  ImageLoader.getImageListener(myCarIcon,
				R.mipmap.t, R.mipmap.t);
		// With no image URL no request is made and the icon keeps its layout image; otherwise the
		// bitmap is decoded to at most 40 by 40.
		if(myCar.getImgUrl() != null){
			imageLoader.get(myCar.getImgUrl(), imageListener, 40, 40);
		}

	}

	protected void loadData() {

	}

	@Override
	protected void onDestroy() {
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}

}
