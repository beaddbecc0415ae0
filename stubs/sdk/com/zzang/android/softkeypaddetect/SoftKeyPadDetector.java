// Stand-in for the zzang soft key pad detect library (no registry serves it): watches the
// activity's window and reports the soft keyboard as shown when the window's visible height
// falls by more than a quarter of the window, and as hidden when it comes back.
package com.zzang.android.softkeypaddetect;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyPadDetector {

    private final Activity activity;
    private OnSoftKeyPadListener listener;
    private boolean visible;
    private boolean detecting;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    check();
                }
            };

    public SoftKeyPadDetector(Activity activity) {
        this.activity = activity;
    }

    public void setOnSoftInputListener(OnSoftKeyPadListener listener) {
        this.listener = listener;
    }

    public void startDetect() {
        if (!detecting) {
            detecting = true;
            decorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void stopDetect() {
        if (detecting) {
            detecting = false;
            decorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    private View decorView() {
        return activity.getWindow().getDecorView();
    }

    private void check() {
        View root = decorView().getRootView();
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        int covered = root.getHeight() - frame.bottom;
        boolean nowVisible = covered > root.getHeight() / 4;
        if (nowVisible != visible) {
            visible = nowVisible;
            if (listener != null) {
                listener.onSoftKeyPadChanged(visible, nowVisible ? covered : 0);
            }
        }
    }
}
