/*
 * A reusable title bar with a centered title, a left image area and a right area that shows text,
 * an image or both, each with its own click listener. Every setter writes straight into the views
 * found in initUI. The right text is shown by setRightText or setConcealRightText and hidden by
 * setRightTextHide. Most setters ignore their Context argument; setTitleText alone reads a color
 * through it.
 */
package cn.com.do1.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.R;
import cn.com.do1.tools.DebugLogUtil;

/**
 * 自定义公共控件＿标题栏
 */

public class TitleBar extends LinearLayout {
	/**
	 * These fields are public, so callers can change the views directly without going through the
	 * setters.
	 */
	public TextView titleBarTitleTextView;
	public TextView titleBarTextViewRight;
	private ImageView titleBarImageLeft;
	private ImageView titleBarImageRight;
	public RelativeLayout titleRoot;
	public LinearLayout leftLayout;
	/**
	 * The frame holds titleBarImageRight; setConcealRightLayout puts the listener on this frame,
	 * so the whole frame is the tap area.
	 */
	public FrameLayout ringhtLayout;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_titlebar_layout, this);
		// initUI is public, but calling it again only finds the same views once more.
		initUI();
	}

	/**
	 * 初始化资源
	 */
	public void initUI() {
		titleBarImageLeft = (ImageView) findViewById(R.id.titleBar_iamge_left);
		titleBarTextViewRight = (TextView) findViewById(R.id.titleBar_text_right);
		titleBarTitleTextView = (TextView) findViewById(R.id.titleBar_text_title);
		titleRoot = (RelativeLayout) findViewById(R.id.titleBar_title_root);
		leftLayout = (LinearLayout) findViewById(R.id.titleBar_iamge_left_layout);
		ringhtLayout = (FrameLayout) findViewById(R.id.titleBar_right_layout);
		titleBarImageRight = (ImageView) findViewById(R.id.titleBar_iamge_right);
	}

	/**
	 * 设置左侧图片按钮和点击监听事件
	 * 
	 * @param context
	 *            ，用于获取资源
	 * @param drawableId
	 *            ,Drawable资源ID
	 * @param onClickListener
	 *            ,监听
	 */
	public void setLeftImageview(Context context, int drawableId, OnClickListener onClickListener) {
		// The listener goes on the whole left layout, not on the image, so the tap area is the
		// layout's size. The drawable is set as a background, so it is stretched to the
		// ImageView's bounds.
		leftLayout.setOnClickListener(onClickListener);
		titleBarImageLeft.setBackgroundResource(drawableId);
	}

	/**
	 * 设置中心文字
	 * 
	 * @param context
	 *            ：用于获取资源
	 * @param text
	 *            ,显示的文字
	 */
	public void setTitleText(Context context, String text) {
		// The title color is reset to font_gray on every call. Calling this after
		// setTitleBackground undoes that method's title color, so the call order matters.
		titleBarTitleTextView.setTextColor(context.getResources().getColor(R.color.font_gray));
		titleBarTitleTextView.setText(text);
	}
	
	/**设置右侧文字，显示，监听
	 * @param ctx
	 * @param text 文字
	 * @param mListener 监听
	 */
	public void setConcealRightText(final Context ctx, final String text, OnClickListener mListener) {
		titleBarTextViewRight.setText(text);
		// This variant colors the text b1, while setRightText uses white; whichever is called last
		// decides the color.
		titleBarTextViewRight.setTextColor(getResources().getColor(R.color.b1));
		titleBarTextViewRight.setVisibility(View.VISIBLE);
		titleBarTextViewRight.setOnClickListener(mListener);
	}
	
	public void setRightTextHide(final Context ctx) {
		// GONE removes the text from layout, so it takes no space. Its click listener stays
		// attached.
		titleBarTextViewRight.setVisibility(View.GONE);
	}
	
	/**设置右侧图片，显示，监听
	 * @param iamgeId 图片
	 * @param mListener 监听
	 */
	public void setConcealRightLayout(int iamgeId, OnClickListener mListener) {
		// This only shows the right frame; the right text is not hidden, so both can appear
		// together.
		ringhtLayout.setVisibility(View.VISIBLE);
		ringhtLayout.setOnClickListener(mListener);
		titleBarImageRight.setBackgroundResource(iamgeId);
	}
	
	
	/**
	 * 设置右侧文字的颜色
	 * 
	 * @param ctx
	 *            ,用于获取资源
	 * @param color
	 *            ,颜色值
	 */
	public void setRightTextColor(final Context ctx, int color) {
		// color must be a packed ARGB value, not a color resource id.
		titleBarTextViewRight.setTextColor(color);
	}
	
	/**设置右侧图片
	 * @param context
	 * @param iamgeId 图片
	 */
	public void setRightImageview(final Context context , int iamgeId) {
		// Only the image changes. The frame's visibility and listener stay as they were, so a
		// hidden frame stays hidden.
		titleBarImageRight.setBackgroundResource(iamgeId);;
	}
	
	
	/**显示设置右侧文字，监听
	 * @param ctx
	 * @param text 文字
	 * @param mListener 监听
	 */
	public void setRightText(final Context ctx, final String text, OnClickListener mListener) {
		// Color.rgb sets alpha to 255, giving opaque white.
		titleBarTextViewRight.setTextColor(Color.rgb(255, 255, 255));
		titleBarTextViewRight.setVisibility(VISIBLE);
		titleBarTextViewRight.setOnClickListener(mListener);
		titleBarTextViewRight.setText(text);
		DebugLogUtil.d("xxm", "setRightText!!!!!!!!!!!!!!!!!!!!!!");
	}
	/**设置背景
	 * @param ctx
	 */
	public void setTitleBackground(final Context ctx) {
		// Sets a white background and a light blue title. A later setTitleText call switches the
		// title back to font_gray.
		titleRoot.setBackgroundResource(R.color.white);
		titleBarTitleTextView.setTextColor(Color.rgb(27, 213, 254));
	}
	
}
