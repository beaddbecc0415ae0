// Stand-in for the Umeng push SDK (no registry serves it): reads this device's registration id.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return PushAgent.prefs(context).getString(PushAgent.KEY_ID, "");
    }
}
