/*
 * A vertical notice ticker built on ViewFlipper. startWithList replaces the children with one
 * single-line TextView per string and starts flipping only when there are at least two. The flip
 * interval and slide animations are fixed in the constructor. Clicks read onItemClickListener when
 * they happen, so the listener may be set before or after startWithList.
 */
package cn.com.do1.freeride.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动的公告栏：每 3 秒换一行，新行从下方滚入；点击报告当前行的序号和 TextView
 */
public class MarqueeView extends ViewFlipper {

    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    /**
     * Holds the caller's list itself, not a copy.
     */
    private List<String> notices = new ArrayList<String>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        // The incoming row slides up from one view height below into place, and the outgoing row
        // slides up by one height. Both take 500 ms of the 3000 ms interval.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 用这些行重新开始滚动（只有一行时不滚动）
     */
    public void startWithList(List<String> notices) {
        this.notices = notices != null ? notices : new ArrayList<String>();
        // Stopped first so that a list of one row, or an empty one, is not left flipping from an
        // earlier call.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < this.notices.size(); i++) {
            // Captured for each row, so the callback gets the index in the list passed to this
            // call.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(this.notices.get(i));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // With zero or one row nothing flips, and a single row simply stays in view.
        if (this.notices.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
