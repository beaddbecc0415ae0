/*
 * Shows, in a window without a title bar, a sample image of where to find the frame number (TAG
 * "1") or the engine number (TAG "2"). Both tags set the same image.
 */
package cn.com.do1.freeride.queryviolation;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import cn.com.do1.freeride.R;

/**
 * 查看车架号或发动机号在样图界面
 */

public class ShowPictureActivity extends Activity {
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_picture);
		iv = (ImageView) findViewById(R.id.iv);
		String tag = getIntent().getStringExtra("TAG");
		// The TAG extra must be present; any value other than "1" or "2" leaves the view with no
		// image.
		if (tag.equals("1")) {
			iv.setBackgroundResource(R.mipmap.code_guide);
		} else if (tag.equals("2")) {
			iv.setBackgroundResource(R.mipmap.code_guide);
		}
	}

}
