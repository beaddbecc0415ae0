/*
 * Stacks a text view above a clickable label that switches the text between three lines and
 * unlimited lines. setText always returns to the collapsed state. onClick flips the shared
 * mCollapsed flag and updates the line limit and the label from it together, so the two always
 * agree.
 */
package cn.com.do1.freeride.cardiagnose.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开/收起的文字：收起时最多显示 3 行，点"展开"看全文
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 3;
    private TextView mTv;
    private TextView mButton;
    private boolean mCollapsed = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTv = new TextView(context);
        mTv.setTextColor(Color.DKGRAY);
        mTv.setMaxLines(COLLAPSED_LINES);
        addView(mTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mButton = new TextView(context);
        mButton.setText("展开");
        mButton.setTextColor(Color.parseColor("#3399FF"));
        mButton.setGravity(Gravity.END);
        mButton.setOnClickListener(this);
        addView(mButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        mTv.setText(text);
        mCollapsed = true;
        mTv.setMaxLines(COLLAPSED_LINES);
        mButton.setText("展开");
        // Visibility of the toggle depends on character count alone, not on measured lines: 41
        // characters shows it, 40 does not, and null text hides it.
        mButton.setVisibility(text != null && text.length() > 40 ? View.VISIBLE : View.GONE);
    }

    public CharSequence getText() {
        return mTv.getText();
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        // Integer.MAX_VALUE removes the line limit while expanded.
        mTv.setMaxLines(mCollapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        mButton.setText(mCollapsed ? "展开" : "收起");
    }
}
