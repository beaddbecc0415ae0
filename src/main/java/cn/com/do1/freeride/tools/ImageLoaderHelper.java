/*
 * Builds the Universal-Image-Loader configuration from one shared helper that keeps only the
 * application context.
 */
package cn.com.do1.freeride.tools;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Universal-Image-Loader 的配置
 */
public class ImageLoaderHelper {
    public static String IMAGE_LOADER_CACHE_PATH = "imageloader";

    private static ImageLoaderHelper instance;
    private final Context context;

    private ImageLoaderHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so two threads calling at once cannot build two helpers; the context of the
     * first caller is the one kept.
     */
    public static synchronized ImageLoaderHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderHelper(context);
        }
        return instance;
    }

    public ImageLoaderConfiguration getImageLoaderConfiguration(String cachePath) {
        // The subdirectory sits inside the internal cache directory, so CacheManager.clearAllCache
        // removes these files too; mkdirs does nothing when the directory already exists.
        File cacheDir = new File(context.getCacheDir(), cachePath);
        cacheDir.mkdirs();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Three loader threads, memory and disk caching by default for every display, and a disk
        // cache with no size limit, so it grows until the cache directory is cleared.
        return new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(options)
                .build();
    }
}
