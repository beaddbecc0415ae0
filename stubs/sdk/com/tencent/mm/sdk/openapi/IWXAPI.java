// Stand-in for the WeChat SDK (no registry serves it): the app's link to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Sends the request; the answer comes to the app's wxapi activity. */
    boolean sendReq(BaseReq req);

    /** Passes the answer carried by intent to handler; false when it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
