/*
 * A ListView whose rows slide left to uncover a button area mRightViewWidth pixels wide.
 * onInterceptTouchEvent records where each touch starts and which row it hit, moving the previous
 * row into mPreItemView; onTouchEvent then settles once per gesture whether the drag is horizontal
 * and, if so, moves the row's content with View.scrollTo. mIsShown marks the single open row, and
 * a new horizontal drag, a vertical scroll or a release elsewhere closes it through hiddenRight.
 * On release a row opens if swiped left by more than half the width, otherwise it snaps back.
 */
package cn.com.do1.freeride.cars.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.com.do1.freeride.R;

/**
 * 可以向左滑动一行、露出右侧按钮的 ListView。右侧按钮的宽度由属性 right_width 给出
 */
public class SwipeListView extends ListView {
    /**
     * Gesture direction: null while undecided, then true for horizontal or false for vertical;
     * reset on every ACTION_DOWN.
     */
    private Boolean mIsHorizontal;
    private View mPreItemView;
    private View mCurrentItemView;
    private float mFirstX;
    private float mFirstY;
    private int mRightViewWidth;
    private boolean mIsShown;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
        // Pixel width, falling back to 80 dp; at a density of 2 that is 160 px.
        mRightViewWidth = (int) mTypedArray.getDimension(R.styleable.swipelistviewstyle_right_width,
                80 * getResources().getDisplayMetrics().density);
        mTypedArray.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float lastX = ev.getX();
        float lastY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsHorizontal = null;
                mFirstX = lastX;
                mFirstY = lastY;
                int motionPosition = pointToPosition((int) mFirstX, (int) mFirstY);
                if (motionPosition >= 0) {
                    mPreItemView = mCurrentItemView;
                    // getChildAt counts only rows on screen, so the adapter position is shifted by
                    // the first visible position.
                    mCurrentItemView = getChildAt(motionPosition - getFirstVisiblePosition());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = lastX - mFirstX;
                float dy = lastY - mFirstY;
                // Once the finger has moved at least 5 px on both axes, the rest of the gesture is
                // taken from the child views.
                if (Math.abs(dx) >= 5 && Math.abs(dy) >= 5) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 点在已展开行的左边或别的行上时收起
                if (mIsShown && (mPreItemView != mCurrentItemView || lastX < getWidth() - mRightViewWidth)) {
                    hiddenRight(mPreItemView);
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean judgeScrollDirection(float dx, float dy) {
        // Decides only after 30 px along one axis that is also more than twice the other: dx 40,
        // dy 15 is horizontal; dx 40, dy 25 stays undecided and the next move is checked again.
        if (Math.abs(dx) > 30 && Math.abs(dx) > 2 * Math.abs(dy)) {
            mIsHorizontal = true;
            return true;
        } else if (Math.abs(dy) > 30 && Math.abs(dy) > 2 * Math.abs(dx)) {
            mIsHorizontal = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float lastX = ev.getX();
        float lastY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = lastX - mFirstX;
                float dy = lastY - mFirstY;
                if (mIsHorizontal == null && !judgeScrollDirection(dx, dy)) {
                    break;
                }
                if (mIsHorizontal) {
                    if (mIsShown && mPreItemView != mCurrentItemView) {
                        hiddenRight(mPreItemView);
                    }
                    // A row already open continues from its open offset: with a width of 160,
                    // dragging 40 px to the right gives dx -120 and the row scrolls to 120.
                    if (mIsShown && mPreItemView == mCurrentItemView) {
                        dx = dx - mRightViewWidth;
                    }
                    // Only offsets strictly between 0 and the width are applied, so the row never
                    // moves right of its resting place or past the button area.
                    if (dx < 0 && dx > -mRightViewWidth && mCurrentItemView != null) {
                        mCurrentItemView.scrollTo((int) (-dx), 0);
                    }
                    return true;
                } else if (mIsShown) {
                    hiddenRight(mPreItemView);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsShown) {
                    hiddenRight(mPreItemView);
                }
                if (mIsHorizontal != null && mIsHorizontal) {
                    // Opens when the finger travelled left by more than half the width, using
                    // integer division: a width of 160 needs more than 80 px.
                    if (mFirstX - lastX > mRightViewWidth / 2) {
                        showRight(mCurrentItemView);
                    } else {
                        hiddenRight(mCurrentItemView);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void showRight(View view) {
        if (view != null) {
            view.scrollTo(mRightViewWidth, 0);
            mIsShown = true;
        }
    }

    private void hiddenRight(View view) {
        if (view != null) {
            view.scrollTo(0, 0);
        }
        mIsShown = false;
    }

    public int getRightViewWidth() {
        return mRightViewWidth;
    }

    public void setRightViewWidth(int mRightViewWidth) {
        this.mRightViewWidth = mRightViewWidth;
    }
}
