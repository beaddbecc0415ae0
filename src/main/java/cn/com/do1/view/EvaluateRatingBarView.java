/*
 * Wraps three rating bars, in the order speed, attitude, quality. Callers either read their
 * progress values back as a list or set them and lock the bars. setratingBar always ends by
 * switching all three bars to read-only, so a view filled that way cannot be rated again by the
 * user unless setIsIndicator(false) is called on each bar.
 */
package cn.com.do1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import cn.com.do1.R;

import java.util.ArrayList;

public class EvaluateRatingBarView extends LinearLayout{
	public RatingBar speed_ratingBar;
	public RatingBar attitude_ratingBar;
	public RatingBar quality_ratingBar;
	private int speed;                                
	private int attitude;                                
	private int quality; 
	/**
	 * Replaced on each getRatingBarData call, so a list returned earlier is not changed by a later
	 * call.
	 */
	public ArrayList<Integer> RatingBarData;
	
	public EvaluateRatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_evaluateratingbarview_layout, this);
		initUi();
	}

	private void initUi() {
		speed_ratingBar = (RatingBar) findViewById(R.id.speed_ratingBar);
		attitude_ratingBar = (RatingBar) findViewById(R.id.attitude_ratingBar);
		quality_ratingBar = (RatingBar) findViewById(R.id.quality_ratingBar);
	}

	public ArrayList<Integer> getRatingBarData () {
		           // Progress values are read, not getRating, so the numbers use the same unit
		           // that setratingBar writes back.
		           speed = speed_ratingBar.getProgress(); 
		           attitude = attitude_ratingBar.getProgress(); 
		           quality = quality_ratingBar.getProgress(); 
		           RatingBarData = new ArrayList<>();
		           // The insertion order gives index 0 speed, index 1 attitude and index 2
		           // quality; callers read by position.
		           RatingBarData.add(speed);
		           RatingBarData.add(attitude);
		           RatingBarData.add(quality);
		return RatingBarData;
		
	}
	
	public void isIndicator(){
		//只读模式打开
		speed_ratingBar.setIsIndicator(true);
		attitude_ratingBar.setIsIndicator(true);
		quality_ratingBar.setIsIndicator(true);
	}
	/**
	 * Arguments follow the same order and unit as getRatingBarData's list, so a list read there
	 * can be passed back here element by element.
	 */
	public void setratingBar(int ss, int at , int qu){
		speed_ratingBar.setProgress(ss);
		attitude_ratingBar.setProgress(at);
		quality_ratingBar.setProgress(qu);
		
		isIndicator();
	}
	
	
	
}
