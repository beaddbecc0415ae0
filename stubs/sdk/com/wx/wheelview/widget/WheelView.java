// Stand-in for the wx WheelView library (no registry serves it): a list of choices in which a tap,
// or the row at the middle when scrolling stops, becomes the selected item; the selected row is
// shown in the larger text size, and a looping wheel repeats its rows.
package com.wx.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

public class WheelView extends ListView {

    /** Looks of the wheel; only the name is kept. */
    public enum Skin {
        Common, Holo, None
    }

    /** Text sizes in sp of the selected row and of the others. */
    public static class WheelViewStyle {
        public int selectedTextSize = 16;
        public int textSize = 14;
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object item);
    }

    /** How many times a looping wheel repeats its rows. */
    private static final int LOOP_ROUNDS = 1000;

    private BaseWheelAdapter adapter;
    private OnWheelItemSelectedListener listener;
    private Skin skin = Skin.None;
    private WheelViewStyle style = new WheelViewStyle();
    private boolean loop;
    private int selection;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0) {
                    select(getFirstVisiblePosition() + getChildCount() / 2);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter adapter) {
        this.adapter = adapter;
        setAdapter(new Rows());
    }

    @SuppressWarnings("unchecked")
    public void setWheelData(List list) {
        adapter.setData(list);
        if (selection >= size()) {
            selection = 0;
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        showSelection();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSkin(Skin skin) {
        // The skin is stored but never read anywhere in this stub, so Common, Holo and None all
        // look the same here, whereas the wx library draws the Holo and Common skins differently
        // from None.
        this.skin = skin;
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        invalidateViews();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (adapter != null) {
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
            showSelection();
        }
    }

    /** Selects the item at position and tells the listener. */
    @Override
    public void setSelection(int position) {
        if (size() == 0 || position < 0) {
            return;
        }
        selection = position % size();
        showSelection();
        fireSelected();
    }

    /** The selected item, the first one until another is chosen; null without data. */
    public Object getSelectionItem() {
        return size() == 0 ? null : adapter.getItem(selection);
    }

    private int size() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void select(int row) {
        if (size() == 0) {
            return;
        }
        selection = row % size();
        fireSelected();
    }

    private void fireSelected() {
        invalidateViews();
        if (listener != null) {
            listener.onItemSelected(selection, adapter.getItem(selection));
        }
    }

    /** Scrolls so that the selected row is the second one shown. */
    private void showSelection() {
        int row = loop ? size() * (LOOP_ROUNDS / 2) + selection : selection;
        super.setSelection(Math.max(0, row - 1));
    }

    /** The wheel's rows: the app adapter's rows, repeated when looping, in the style's sizes. */
    private class Rows extends BaseAdapter {
        @Override
        public int getCount() {
            return loop ? size() * LOOP_ROUNDS : size();
        }

        @Override
        public Object getItem(int row) {
            return adapter.getItem(row % size());
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            View view = adapter.getView(row % size(), convertView, parent);
            if (view instanceof TextView) {
                boolean selected = row % size() == selection;
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        selected ? style.selectedTextSize : style.textSize);
                view.setAlpha(selected ? 1f : 0.5f);
            }
            return view;
        }
    }
}
