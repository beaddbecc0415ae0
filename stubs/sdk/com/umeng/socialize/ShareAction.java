// Stand-in for the Umeng social SDK (no registry serves it): a share to a platform. There is no
// platform app on this device, so share() answers onCancel, on the main thread, unless a test has
// made shares succeed (answerSharedForTest); the last share is kept for tests to read.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static volatile boolean shared;
    private static volatile ShareAction lastShare;

    private SHARE_MEDIA platform;
    private String text;
    private UMImage image;
    private UMWeb web;
    private UMShareListener listener;

    /**
     * The activity is not kept, whereas the Umeng SDK opens the platform's share screen from it.
     */
    public ShareAction(Activity activity) {
    }

    /** For tests only: true makes shares answer onResult, false onCancel. */
    public static void answerSharedForTest(boolean succeed) {
        shared = succeed;
    }

    /** For tests only: the last ShareAction shared, or null. */
    public static ShareAction lastShareForTest() {
        return lastShare;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        lastShare = this;
        final boolean succeed = shared;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (succeed) {
                    // No share screen or platform app opens; only the listener is answered, and
                    // onError is never called.
                    listener.onResult(platform);
                } else {
                    listener.onCancel(platform);
                }
            }
        });
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }

    public UMImage getImage() {
        return image;
    }

    public UMWeb getWeb() {
        return web;
    }
}
