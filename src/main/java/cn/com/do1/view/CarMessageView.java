/*
 * Inflates a layout of four text fields into this LinearLayout and fills them from plain strings.
 * The constructor inflates before initUi looks the views up, and setUIdata relies on that lookup
 * having run.
 */
package cn.com.do1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.R;
import cn.com.do1.freeride.tools.AllCapTransformationMethod;

public class CarMessageView extends LinearLayout{
	public TextView car_numberShow;
	public TextView pinpai2Show;
	public TextView car_model2;
	public TextView mileage2Show;
	
	
	public CarMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_carmessage_layout, this);
		initUi();
	}

	private void initUi() {
		car_numberShow = (TextView) findViewById(R.id.car_numberShow);
		// The transformation only changes how the plate number is drawn; the text held by the view
		// keeps the case it was given.
		car_numberShow.setTransformationMethod(new AllCapTransformationMethod());//显示输入的字符大小写切换
		
		pinpai2Show = (TextView) findViewById(R.id.pinpai2Show);
		car_model2 = (TextView) findViewById(R.id.car_model2);
		mileage2Show = (TextView) findViewById(R.id.mileage2Show);
	}
	public void setUIdata(String car_number , String pinpai  , String car_model2 , String mileage){
		car_numberShow.setText(car_number);
		pinpai2Show.setText(pinpai);
		// The parameter shadows the field of the same name, so the field needs this. here.
		this.car_model2.setText(car_model2);
		// The unit "公里" is appended, so "1200" shows as "1200 公里". A null mileage shows as "null
		// 公里", because string concatenation turns null into "null".
		mileage2Show.setText(mileage+" 公里");
	}
}
