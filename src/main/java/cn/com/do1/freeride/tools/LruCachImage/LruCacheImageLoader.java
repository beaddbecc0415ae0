/*
 * Holds one process-wide memory cache of decoded bitmaps and one disk cache of image files, both
 * keyed by the caller's string. If the disk cache cannot be opened, the memory cache still works,
 * and every disk method returns null or does nothing.
 */
package cn.com.do1.freeride.tools.LruCachImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

import cn.com.do1.freeride.tools.DebugLogUtil;

/**
 * 图片的两级缓存：内存 LruCache（可用内存的八分之一）和磁盘 DiskLruCache（缓存目录 bitmap，20MB）
 */
public class LruCacheImageLoader {

    private static LruCacheImageLoader instance;
    private LruCache<String, Bitmap> mLruCache;
    private DiskLruCache mDiskLruCache;

    private LruCacheImageLoader(Context context) {
        // The limit and sizeOf both use kilobytes, so they compare directly. Example: a 64 MB
        // maximum heap is 65536 KB, which gives an 8192 KB cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        mLruCache = new LruCache<String, Bitmap>(maxMemory / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // A 100 by 100 ARGB_8888 bitmap has 400-byte rows, 40000 bytes in all, counted as
                // 39 KB; a bitmap under 1 KB counts as 0.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
        try {
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "bitmap");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // App version 1 and one value per entry, capped at 20 MB; opening with a different
            // version makes DiskLruCache discard the old entries.
            mDiskLruCache = DiskLruCache.open(cacheDir, 1, 1, 20 * 1024 * 1024);
        } catch (IOException e) {
            DebugLogUtil.e("LruCacheImageLoader", "磁盘缓存打开失败:" + e);
        }
    }

    public static synchronized LruCacheImageLoader getLruCacheImageLoaderInstance(Context context) {
        if (instance == null) {
            instance = new LruCacheImageLoader(context);
        }
        return instance;
    }

    public Bitmap getBitmapFromLruCache(String key) {
        return mLruCache.get(key);
    }

    public void addBitmapToLruCache(String key, Bitmap bitmap) {
        // An existing entry is kept, not replaced, and the get also marks it as most recently
        // used.
        if (mLruCache.get(key) == null) {
            mLruCache.put(key, bitmap);
        }
    }

    /**
     * 磁盘缓存中该 key 的快照，没有时为 null
     */
    public DiskLruCache.Snapshot getSnapShotByKey(String key) {
        if (mDiskLruCache == null) {
            return null;
        }
        try {
            // The returned snapshot holds its files open until the caller closes it.
            return mDiskLruCache.get(key);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 写该 key 的编辑器；正在被另一处编辑或磁盘缓存不可用时为 null
     */
    public DiskLruCache.Editor getEditorByKey(String key) {
        if (mDiskLruCache == null) {
            return null;
        }
        try {
            // The caller must commit or abort the editor, otherwise the key stays locked for
            // editing.
            return mDiskLruCache.edit(key);
        } catch (IOException e) {
            return null;
        }
    }

    public void flushDiskLruCache() {
        if (mDiskLruCache == null) {
            return;
        }
        try {
            // Flushing writes pending journal records so that committed entries are found after a
            // restart.
            mDiskLruCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
