/*
 * Drops clicks that come within one second of the last accepted one and passes the rest to
 * onNoDoubleClick.
 */
package cn.com.do1.freeride.tools;

import android.view.View;

/**
 * 防止连续点击：一秒内的第二次点击不处理
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The comparison is strict, so a click exactly 1000 ms later is also dropped. Rejected
        // clicks do not move the window.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
