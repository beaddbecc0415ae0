// Stand-in for the Umeng push SDK (no registry serves it). Push delivery is a device service:
// this stand-in only gives this device a registration id, kept in its own preferences, and
// remembers the app's push service class. Messages reach that service as an Intent (see
// UmengBaseIntentService).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    static final String PREFS = "umeng_push";
    static final String KEY_ID = "registration_id";

    private static PushAgent instance;
    private final Context context;
    private Class<?> pushIntentServiceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Registers this device: it gets an id once, which stays until the app's data is cleared. */
    public void enable() {
        enable(null);
    }

    public void enable(IUmengRegisterCallback callback) {
        String id = getRegistrationId();
        if (id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_ID, id).commit();
        }
        // The callback runs at once on the calling thread, whereas the Umeng SDK calls it after
        // its server has registered the device.
        if (callback != null) {
            callback.onRegistered(id);
        }
    }

    public String getRegistrationId() {
        return prefs(context).getString(KEY_ID, "");
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    public Class<?> getPushIntentServiceClass() {
        return pushIntentServiceClass;
    }

    /**
     * The mode is ignored here; in the Umeng SDK it sets whether push notifications play a sound.
     */
    public void setNotificationPlaySound(int mode) {
    }

    public void onAppStart() {
    }
}
