/*
 * Reusable title bar inflated from a layout, with setters that change the title, the left and
 * right icons, a right-side text button and a left text, and that show or hide parts. Every setter
 * works on views looked up once in initUI, which the constructor runs before any setter can be
 * called. Several setters take a Context that their body does not read; colours come from this
 * view's resources or from fixed values.
 */
package cn.com.do1.freeride.view;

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

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.tools.DebugLogUtil;

public class TitleBar extends LinearLayout {

    private ImageView titleBarImageLeft, titleBarImageRight;
    public TextView titleBarTextViewRight,tv_left_text;
    public TextView titleBarTitleTextView;
    public RelativeLayout titleRoot;
    public LinearLayout leftLayout;
    public FrameLayout ringhtLayout;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_titlebar_layout, this);
        initUI();
    }

    public void initUI() {
        titleBarImageLeft = (ImageView) findViewById(R.id.titleBar_iamge_left);
        titleBarTextViewRight = (TextView) findViewById(R.id.titleBar_text_right);
        titleBarTitleTextView = (TextView) findViewById(R.id.titleBar_text_title);
        titleRoot = (RelativeLayout) findViewById(R.id.titleBar_title_root);
        leftLayout = (LinearLayout) findViewById(R.id.titleBar_iamge_left_layout);
        ringhtLayout = (FrameLayout) findViewById(R.id.titleBar_right_layout);
        titleBarImageRight = (ImageView) findViewById(R.id.titleBar_iamge_right);
        tv_left_text = (TextView)findViewById(R.id.tv_text_left);
    }

    /**
     * The listener goes on the whole left layout, so a tap anywhere in that area triggers it; the
     * icon is set as a background, so it fills the view's bounds.
     */
    public void setLeftImageview(Context context, int resourceID,
                                 View.OnClickListener onClickListener) {
        leftLayout.setOnClickListener(onClickListener);
        titleBarImageLeft.setBackgroundResource(resourceID);
    }

    /**
     * Resets the colour to blue_icon on every call, replacing any colour set earlier.
     */
    public void setTitleText(Context context, String title) {
        titleBarTitleTextView.setTextColor(context.getResources().getColor(
                R.color.blue_icon));
        titleBarTitleTextView.setText(title);
    }

    /**
     * Shows the right text button in blue_icon; setRightText does the same thing with white text.
     */
    public void setConcealRightText(Context context, String title,
                                    View.OnClickListener onClickListener) {

        titleBarTextViewRight.setText(title);
        titleBarTextViewRight.setTextColor(getResources().getColor(R.color.blue_icon));
        titleBarTextViewRight.setVisibility(View.VISIBLE);
        titleBarTextViewRight.setOnClickListener(onClickListener);

    }

    /**
     * GONE also removes the text's space from the layout.
     */
    public void setRightTextHide(Context context) {
        titleBarTextViewRight.setVisibility(View.GONE);
    }

    ;

    /**
     * Makes the whole right frame visible and clickable, and sets its icon as a background.
     */
    public void setConcealRightLayout(int resourceID,
                                      View.OnClickListener onClickListener) {
        ringhtLayout.setVisibility(View.VISIBLE);
        ringhtLayout.setOnClickListener(onClickListener);
        titleBarImageRight.setBackgroundResource(resourceID);
    }

    /**
     * Changes only the icon; it neither shows ringhtLayout nor attaches a listener, so it depends
     * on an earlier setConcealRightLayout call or on the XML state.
     */
    public void setRightImageview(Context context, int resourceID) {
        titleBarImageRight.setBackgroundResource(resourceID);
    }

    public void setRightText(Context context, String title,
                             View.OnClickListener onClickListener) {

        // White is fixed here; setRightTextColor can override it afterwards.
        titleBarTextViewRight.setTextColor(Color.rgb(255, 255, 255));
        titleBarTextViewRight.setVisibility(View.VISIBLE);
        titleBarTextViewRight.setOnClickListener(onClickListener);
        titleBarTextViewRight.setText(title);
        DebugLogUtil.d("xxm", "setRightText!!!!!!!!!!!!!!!!!!!!!!");
    }

    /**
     * Pairs a white root background with blue_icon title text.
     */
    public void setTitleBackground(Context context) {
        titleRoot.setBackgroundResource(R.color.white);
        titleBarTitleTextView.setTextColor(getResources().getColor(
                R.color.blue_icon));
    }

    ;

    /**
     * pink is taken as a colour int in ARGB form, not a resource id; passing an R.color id would
     * show an unrelated colour.
     */
    public void setRightTextColor(Context ctx, int pink) {
        titleBarTextViewRight.setTextColor(pink);
    }

    public void setLeftText(Context context, String leftText, boolean isShow) {
        if(isShow){
            tv_left_text.setVisibility(View.VISIBLE);
        }else{
            tv_left_text.setVisibility(View.GONE);
        }
        // The text is set even when hidden, so it is already in place if the view is shown later.
        tv_left_text.setText(leftText);
    }

    /**
     * Hides or shows the whole left area, which removes both the icon and the click target set by
     * setLeftImageview.
     */
    public void isVisibleLeft(Context ctx,boolean isVisable){
        if(isVisable){
            leftLayout.setVisibility(View.VISIBLE);
        }else{
            leftLayout.setVisibility(View.GONE);
        }
    }
}
