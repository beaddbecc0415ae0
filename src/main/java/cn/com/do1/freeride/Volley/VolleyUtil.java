/*
 * getInstance lazily builds a started RequestQueue that uses a disk cache in the volley folder of
 * the app cache directory and an HttpURLConnection stack. It returns the same holder as long as
 * the application context stays the same object. Both static methods lock on the class, so two
 * threads cannot build two queues at once.
 */
package cn.com.do1.freeride.Volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The process's one request queue. release() drops it after a network error; the next
 * getInstance builds a new one, and requests already queued finish on the old one.
 */
public class VolleyUtil {
    private static VolleyUtil instance;
    private final RequestQueue mRequestQueue;
    private final Context mContext;

    private VolleyUtil(Context context) {
        // Keeps only the application context, so this static holder pins no activity, and
        // getInstance compares this reference by identity.
        mContext = context.getApplicationContext();
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        // start() launches Volley's cache and network dispatcher threads, which then process the
        // queued requests.
        mRequestQueue.start();
    }

    public static synchronized VolleyUtil getInstance(Context context) {
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new VolleyUtil(context);
        }
        return instance;
    }

    public RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }

    public static synchronized void release() {
        instance = null;
    }
}
