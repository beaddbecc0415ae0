/*
 * A hand-drawn vertical wheel picker: the selected item sits at the vertical centre and the others
 * are spaced one row height apart, shrinking and fading with distance. mCurrentSelected and
 * mMoveLen hold the state. Dragging adds to the offset and moves the selection whenever the offset
 * passes half a row. Releasing snaps the offset to zero and reports the centred text. setData and
 * setSelected change the state without calling the listener.
 */
package cn.com.do1.freeride.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：竖直排列的文字，中间一行为选中项；上下拖动换行，松手后停在最近的一行并回调 onSelect
 */
public class PickerView extends View {

    /** 同时显示的行数 */
    private static final int VISIBLE_ROWS = 5;

    private List<String> mDataList = new ArrayList<String>();
    private int mCurrentSelected;
    /**
     * Pixel offset of the drag from the centred position, positive downward. It stays within half
     * a row while dragging and returns to 0 on release.
     */
    private float mMoveLen;
    /**
     * Updated on every move, so each move adds only the distance since the previous event.
     */
    private float mLastDownY;
    private onSelectListener mSelectListener;
    private Paint mPaint;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> datas) {
        // The selection resets to the first item. The caller's list is kept, not copied.
        mDataList = datas != null ? datas : new ArrayList<String>();
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * 选中第 selected 项（不回调）
     */
    public void setSelected(int selected) {
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            mMoveLen = 0;
            invalidate();
        }
    }

    /**
     * 当前选中项的序号
     */
    public int getsetSelected() {
        return mCurrentSelected;
    }

    private float rowHeight() {
        // The height is split into five rows. The max with 1 avoids a zero height before layout; a
        // 250 px view gives 50 px rows.
        return Math.max(1, getHeight()) / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty()) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f + mMoveLen;
        for (int i = 0; i < mDataList.size(); i++) {
            float y = centerY + (i - mCurrentSelected) * row;
            // Rows lying more than one row height outside the view are not drawn.
            if (y < -row || y > getHeight() + row) {
                continue;
            }
            // 离中间越远，字越小越淡
            float scale = 1 - Math.min(1f, Math.abs(y - getHeight() / 2f) / (getHeight() / 2f + 1));
            mPaint.setTextSize(row * (0.35f + 0.2f * scale));
            mPaint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Shifting the baseline by half of ascent plus descent centres the glyphs vertically
            // on y.
            canvas.drawText(mDataList.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                float row = rowHeight();
                // 向下拖过半行：上一项到中间；向上拖过半行：下一项到中间
                while (mMoveLen > row / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= row;
                }
                while (mMoveLen < -row / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += row;
                }
                // Keeps the offset within half a row, so dragging past either end shows the first
                // or last item only slightly moved.
                mMoveLen = Math.max(-row / 2, Math.min(row / 2, mMoveLen));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps back without animation. The selection is reported on every release, even
                // when it did not change.
                mMoveLen = 0;
                invalidate();
                performSelect();
                return true;
            default:
                return true;
        }
    }

    private void performSelect() {
        // The index check prevents a call on an empty list.
        if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }
}
