/*
 * Pull-to-refresh frame that, from each of its three constructors, installs a PtrHomeHeader as
 * both its header view and a UI handler.
 */
package cn.com.do1.freeride.view;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrHomeFrameLayout extends PtrFrameLayout {
    public PtrHomeFrameLayout(Context context) {
        super(context);
        init();
    }

    public PtrHomeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PtrHomeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        final PtrHomeHeader mHeaderView = new PtrHomeHeader(getContext());
        // The header is also registered as a handler, which is what lets it receive the refresh
        // callbacks that start and stop its animation.
        setHeaderView(mHeaderView);
        addPtrUIHandler(mHeaderView);
    }
}
