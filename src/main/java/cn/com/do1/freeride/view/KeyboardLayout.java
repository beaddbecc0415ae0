/*
 * A LinearLayout that infers the soft keyboard's state from changes in its own height and reports
 * it to one listener. Only height changes with the width unchanged count. mHasKeyboard makes each
 * state be reported once per change, so a show is never reported twice in a row.
 */
package cn.com.do1.freeride.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 能感知软键盘弹出、收起的布局（LinearLayout，方向由 android:orientation 决定）。
 * 高度明显变小时报告 -3（弹出），变回时报告 -2（收起）
 */
public class KeyboardLayout extends LinearLayout {

    private static final int KEYBOARD_STATE_SHOW = -3;
    private static final int KEYBOARD_STATE_HIDE = -2;

    private onKybdsChangeListener mListener;
    /**
     * Starts false, so the first state reported is always a show.
     */
    private boolean mHasKeyboard;

    public interface onKybdsChangeListener {
        void onKeyBoardStateChange(int state);
    }

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An old height of 0 means the first layout. A change in width points to a resize, such as
        // rotation, rather than the keyboard.
        if (oldh == 0 || w != oldw) {
            return;
        }
        // 高度变化超过 100dp 视为软键盘
        int threshold = (int) (100 * getResources().getDisplayMetrics().density);
        if (oldh - h > threshold && !mHasKeyboard) {
            mHasKeyboard = true;
            if (mListener != null) {
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
            }
        } else if (h - oldh > threshold && mHasKeyboard) {
            mHasKeyboard = false;
            if (mListener != null) {
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
            }
        }
    }
}
