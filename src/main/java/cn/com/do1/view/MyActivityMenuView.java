/*
 * Inflates a layout holding four image buttons and lets callers attach a click listener to each
 * button separately through its own setter. The setters reach the buttons looked up in initUi, so
 * they work only after construction.
 */
package cn.com.do1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.com.do1.R;

public class MyActivityMenuView extends LinearLayout{
	private ImageButton menu_z1 ,menu_z2 ,menu_y1 ,  menu_y2;
	
	public MyActivityMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_mycaticity_menu_layout, this);
		initUi();
	}

	private void initUi() {
		menu_z1 = (ImageButton) findViewById(R.id.ImageButton_z1);
		menu_z2 = (ImageButton) findViewById(R.id.ImageButton_z2);
		menu_y1 = (ImageButton) findViewById(R.id.ImageButton_y1);
		menu_y2 = (ImageButton) findViewById(R.id.ImageButton_y2);
	}

	/**
	 * The context argument is not used. Setting a new listener replaces the one set earlier on the
	 * same button.
	 */
	public void menuZ1(Context context,OnClickListener o){
		menu_z1.setOnClickListener(o);
	}
	public void menuZ2(Context context,OnClickListener o){
		menu_z2.setOnClickListener(o);
	}
	public void menuY1(Context context,OnClickListener o){
		menu_y1.setOnClickListener(o);
	}
	public void menuY2(Context context,OnClickListener o){
		menu_y2.setOnClickListener(o);
	}
}
