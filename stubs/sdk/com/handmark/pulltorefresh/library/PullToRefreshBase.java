// Stand-in for the handmark pull-to-refresh library (no registry serves it): a vertical layout
// that holds the real scrolling view and turns a pull past its start or end into a refresh call.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the scrolling view can be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean fromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean fromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called for a pull from either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with the end that was pulled. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL = 0;
    private static final int RELEASE = 1;
    private static final int REFRESHING = 2;
    private static final int LAST_UPDATED = 3;

    /** The label shown at one end while it is pulled or refreshing. */
    private static class End {
        final TextView view;
        final CharSequence[] labels = {"Pull to refresh", "Release to refresh", "Loading...", ""};

        End(Context context) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 16, 0, 16);
            view.setVisibility(GONE);
        }

        void show(int state) {
            CharSequence text = labels[state];
            if (labels[LAST_UPDATED].length() > 0) {
                text = text + "\n" + labels[LAST_UPDATED];
            }
            view.setText(text);
            view.setVisibility(VISIBLE);
        }

        void hide() {
            view.setVisibility(GONE);
        }
    }

    /** Sets the labels of the ends chosen in getLoadingLayoutProxy. */
    public static class LoadingLayoutProxy {
        private final End[] ends;

        LoadingLayoutProxy(End... ends) {
            this.ends = ends;
        }

        public void setPullLabel(CharSequence label) {
            set(PULL, label);
        }

        public void setReleaseLabel(CharSequence label) {
            set(RELEASE, label);
        }

        public void setRefreshingLabel(CharSequence label) {
            set(REFRESHING, label);
        }

        public void setLastUpdatedLabel(CharSequence label) {
            set(LAST_UPDATED, label);
        }

        private void set(int which, CharSequence label) {
            for (End end : ends) {
                end.labels[which] = label == null ? "" : label;
            }
        }
    }

    private final T refreshableView;
    private final End startEnd;
    private final End endEnd;
    private final int touchSlop;
    private final float releaseDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private float downY;
    private End pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        startEnd = new End(context);
        endEnd = new End(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(startEnd.view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(endEnd.view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The library starts a refresh once the pull, slowed by friction, passes the height of the
        // loading header; here the raw finger distance is compared with a fixed 64 dp.
        releaseDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    /** Makes the scrolling view that this layout holds. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        if (includeStart && includeEnd) {
            return new LoadingLayoutProxy(startEnd, endEnd);
        }
        if (includeStart) {
            return new LoadingLayoutProxy(startEnd);
        }
        return includeEnd ? new LoadingLayoutProxy(endEnd) : new LoadingLayoutProxy();
    }

    /** Starts a refresh as if the start had been pulled. */
    public void setRefreshing() {
        if (!refreshing) {
            refresh(startEnd);
        }
    }

    /** Ends the refresh and hides the labels. */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = null;
        startEnd.hide();
        endEnd.hide();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pulling = pulledEnd(event);
            return pulling != null;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing || mode == Mode.DISABLED) {
            return super.onTouchEvent(event);
        }
        float distance = Math.abs(event.getY() - downY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == null) {
                    pulling = pulledEnd(event);
                }
                if (pulling != null) {
                    // The label simply appears at its end, whereas in the library the header
                    // slides in with the finger and the content moves with it.
                    pulling.show(distance >= releaseDistance ? RELEASE : PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulling != null && distance >= releaseDistance) {
                    refresh(pulling);
                } else if (pulling != null) {
                    pulling.hide();
                }
                pulling = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pulling != null) {
                    pulling.hide();
                }
                pulling = null;
                break;
        }
        return true;
    }

    /** The end that this move pulls, or null when the view can still scroll that way. */
    private End pulledEnd(MotionEvent event) {
        float dy = event.getY() - downY;
        if (dy > touchSlop && mode.fromStart() && !refreshableView.canScrollVertically(-1)) {
            return startEnd;
        }
        if (-dy > touchSlop && mode.fromEnd() && !refreshableView.canScrollVertically(1)) {
            return endEnd;
        }
        return null;
    }

    private void refresh(End end) {
        refreshing = true;
        end.show(REFRESHING);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null && end == startEnd) {
            onRefreshListener2.onPullDownToRefresh(this);
        } else if (onRefreshListener2 != null) {
            onRefreshListener2.onPullUpToRefresh(this);
        }
    }
}
