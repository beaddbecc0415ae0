/*
 * Inflates a fixed layout into this LinearLayout and does nothing else: initUi is empty, so no
 * view in that layout is looked up or changed from code.
 */
package cn.com.do1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.com.do1.R;

public class MutiProgressView extends LinearLayout{
	
	
	public MutiProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_mutiprogress_layout, this);
		initUi();
	}

	private void initUi() {
		
	}
	
	
}
