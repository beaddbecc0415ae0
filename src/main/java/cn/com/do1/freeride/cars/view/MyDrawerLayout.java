/*
 * Keeps touches on the content view from being intercepted while the end drawer is open. On a down
 * event it finds the topmost child under the finger; if that child is the content view and the end
 * drawer is open, interception is refused. Every other case falls through to DrawerLayout's own
 * handling and clears haveBrand, so setIsHaveBrand(true) turns the bypass off for a single
 * intercept check only.
 */
package cn.com.do1.freeride.cars.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

public class MyDrawerLayout extends DrawerLayout{
    /**
     * When true, the next intercept check skips the bypass and goes straight to the default
     * handling.
     */
    private boolean haveBrand;
    public MyDrawerLayout(Context context) {
        super(context);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent eve) {
        final int action = eve.getAction();
        if (!haveBrand){
            switch (action){
                case MotionEvent.ACTION_DOWN:{
                    final float x = eve.getX();
                    final float y = eve.getY();

                    final View touchedView = findTopChildUnder((int)x, (int)y);
                    Log.d("DrawerLayout", (touchedView != null) + "::" + (touchedView != null && isContentView(touchedView)) + "::" + (isDrawerOpen(Gravity.END)));
                    // while the end drawer is open, touches on the content view are not intercepted
                    if(touchedView != null && isContentView(touchedView) && isDrawerOpen(Gravity.END)){
                        return false;
                    }

                    break;
                }
            }
        }
        haveBrand = false;
        return super.onInterceptTouchEvent(eve);
    }

    public View findTopChildUnder(int x, int y) {
        final int childCount = getChildCount();
        // Scans from the last child down so the view drawn on top wins; bounds include the left
        // and top edges but exclude right and bottom, so x equal to getRight() misses.
        for (int i = childCount - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() &&
                    y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
    boolean isContentView(View child) {
        return ((LayoutParams) child.getLayoutParams()).gravity == Gravity.NO_GRAVITY;
    }

    public void setIsHaveBrand(boolean bool){
        haveBrand = bool;
    }
}
