/*
 * Draws a three-step progress indicator made of three icons, three labels and two connecting
 * lines. setSchedule first picks the label set from tag. It then marks steps 1 through schedule as
 * selected and gives their text, and the lines between reached steps, the active color b1. Steps
 * not yet reached get D4.
 */
package cn.com.do1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.R;

public class ScheduleView extends LinearLayout {
	private ImageView ScheduleImage1, ScheduleImage2, ScheduleImage3;
	private TextView ScheduleText1, ScheduleText2, ScheduleText3;
	private View line1 , line2;
	
	public ScheduleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_schedule_layout, this);
		initUi();
	}

	private void initUi() {
		ScheduleImage1 = (ImageView) findViewById(R.id.ScheduleImage1);
		ScheduleImage2 = (ImageView) findViewById(R.id.ScheduleImage2);
		ScheduleImage3 = (ImageView) findViewById(R.id.ScheduleImage3);
		
		ScheduleText1 = (TextView) findViewById(R.id.ScheduleText1);
		ScheduleText2 = (TextView) findViewById(R.id.ScheduleText2);
		ScheduleText3 = (TextView) findViewById(R.id.ScheduleText3);
		
		line1 = findViewById(R.id.ScheduleLine1);
		line2 = findViewById(R.id.ScheduleLine2);
	}

	public void setSchedule(int schedule , int tag) {
		// A tag of 0 gives the maintenance labels; any other value gives the repair labels. Only
		// the second and third labels differ.
		if (tag == 0) {
			ScheduleText1.setText("预约成功");
			ScheduleText2.setText("保养中");
			ScheduleText3.setText("保养完成");
		}else {
			ScheduleText1.setText("预约成功");
			ScheduleText2.setText("维修中");
			ScheduleText3.setText("维修完成");
		}
		
		// schedule is the number of steps reached, from 1 to 3. For example, 2 selects icons 1 and
		// 2, colors texts 1 and 2 and line1 with b1, and leaves text 3 in D4. Any other value,
		// including 0, changes only the labels.
		switch (schedule) {
		// Neither line is touched in this case, so they keep whatever background they already
		// have.
		case 1:
			ScheduleImage1.setSelected(true);
			ScheduleImage2.setSelected(false);
			ScheduleImage3.setSelected(false);
			
			ScheduleText1.setTextColor(getResources().getColor(R.color.b1));
			ScheduleText2.setTextColor(getResources().getColor(R.color.D4));
			ScheduleText3.setTextColor(getResources().getColor(R.color.D4));
			break;
		case 2:
			ScheduleImage1.setSelected(true);
			ScheduleImage2.setSelected(true);
			ScheduleImage3.setSelected(false);
			
			ScheduleText1.setTextColor(getResources().getColor(R.color.b1));
			ScheduleText2.setTextColor(getResources().getColor(R.color.b1));
			// line1 takes the active color from step 2 on; line2 takes it only at step 3.
			line1.setBackgroundResource(R.color.b1);
			ScheduleText3.setTextColor(getResources().getColor(R.color.D4));
			break;
		case 3:
			ScheduleImage1.setSelected(true);
			ScheduleImage2.setSelected(true);
			ScheduleImage3.setSelected(true);
			
			line1.setBackgroundResource(R.color.b1);
			line2.setBackgroundResource(R.color.b1);
			ScheduleText1.setTextColor(getResources().getColor(R.color.b1));
			ScheduleText2.setTextColor(getResources().getColor(R.color.b1));
			ScheduleText3.setTextColor(getResources().getColor(R.color.b1));
			break;
		default:
			break;
		}
	}
}
