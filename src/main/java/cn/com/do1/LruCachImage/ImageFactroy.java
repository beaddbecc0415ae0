/*
 * Loads images into ImageView widgets by checking the in-memory LRU cache, then a DiskLruCache
 * entry whose key is built from the URL by ImageCachUtils.getStringByMD5, and then the network,
 * which writes into that disk entry. getBitmap answers memory hits at once on the calling thread.
 * Otherwise it starts a LoadImageAsyncTask, which repeats the lookup in the background, decodes
 * the disk file and adds the bitmap to memory. A per-view map records the newest task for each
 * view, so only that task may set the view's image. The singleton owns one shared
 * LruCacheImageLoader.
 */
package cn.com.do1.LruCachImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.jakewharton.disklrucache.DiskLruCache;
import cn.com.do1.tools.DebugLogUtil;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.WeakHashMap;

public class ImageFactroy {

    private LruCacheImageLoader mLruCacheImageLoader;

    /**
     * Tasks are added here when started and removed at the start of onPostExecute, whether or not
     * their result is applied.
     */
    private HashSet<LoadImageAsyncTask> mLoadImageAsyncTaskHashSet = new HashSet<LoadImageAsyncTask>();

    /**
     * Latest load task requested for each view; an older task for the same view does not set its image.
     */
    private WeakHashMap<ImageView, LoadImageAsyncTask> mViewTaskMap = new WeakHashMap<ImageView, LoadImageAsyncTask>();

    private static ImageFactroy instance;

    private ImageFactroy(Context ctx) {
        mLruCacheImageLoader = LruCacheImageLoader.getLruCacheImageLoaderInstance(ctx);
    }

    /**
     * Only the first call's Context is used to build the shared instance; Context arguments passed
     * in later calls are ignored.
     */
    public static ImageFactroy getInstance(Context ctx) {
        if (instance == null) {
            instance = new ImageFactroy(ctx);
        }
        return instance;
    }

    /**
     * On a memory miss, nothing is shown until the task finishes; on a hit, the image is set
     * synchronously.
     */
    public void getBitmap(String imageUrl, ImageView imageView, int defaultResId) {

        Bitmap bitmap = mLruCacheImageLoader.getBitmapFromLruCache(imageUrl);
        if (bitmap == null) {
            LoadImageAsyncTask loadImageAsyncTask = new LoadImageAsyncTask(imageView, defaultResId);
            loadImageAsyncTask.execute(imageUrl);
            mLoadImageAsyncTaskHashSet.add(loadImageAsyncTask);
            // onPostExecute runs later on the main thread, so when getBitmap is called from the
            // main thread this entry is in place before the task checks it.
            mViewTaskMap.put(imageView, loadImageAsyncTask);
        } else {
            // A pending task for this view would otherwise finish later and overwrite the cached
            // image set below.
            mViewTaskMap.remove(imageView);
            DebugLogUtil.d("Hammer", "---> 从内存缓存中取出图片");
            imageView.setImageBitmap(bitmap);
        }

    }

    /**
     * Only the disk cache is consulted; a bitmap held in memory but missing from disk gives false.
     */
    public boolean isImgeInSDCard(String imageUrl) {
        String key = ImageCachUtils.getStringByMD5(imageUrl);
        DiskLruCache.Snapshot snapshot = mLruCacheImageLoader.getSnapShotByKey(key);
        return snapshot != null;
    }

    private class LoadImageAsyncTask extends AsyncTask<String, Void, Bitmap> {

        ImageView imageView = null;
        private int resId;
        private Bitmap bitmap;
        private String imageUrl;

        public LoadImageAsyncTask() {

        }

        public LoadImageAsyncTask(ImageView imageView, int resId) {
            this.imageView = imageView;
            this.resId = resId;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            imageUrl = params[0];
            FileDescriptor fileDescriptor = null;
            FileInputStream fileInputStream = null;
            // Checked again because an earlier task for the same URL may have filled the memory
            // cache after getBitmap missed.
            bitmap = mLruCacheImageLoader.getBitmapFromLruCache(imageUrl);
            if (bitmap == null) {
                //没有的话再从SD卡中取图片  否则从网络中取

                try {
                    String key = ImageCachUtils.getStringByMD5(this.imageUrl);
                    DiskLruCache.Snapshot snapShot = mLruCacheImageLoader.getSnapShotByKey(key);
                    if (snapShot == null) {
                        //说明本地还没有此图片  需要从网络中下载并且缓存到本地
                        DiskLruCache.Editor editor = mLruCacheImageLoader.getEditorByKey(key);
                        // With no editor the download is skipped, and the snapshot re-read below
                        // may still be null, leaving the bitmap null.
                        if (editor != null) {
                            OutputStream outputStream = editor.newOutputStream(0);
                            // A successful download is committed and flushed so the entry
                            // persists; a failed one is aborted so no partial entry remains.
                            if (ImageCachUtils.getBitmapFromNetWorkAndSaveToDiskLruCache(this.imageUrl, outputStream)) {
                                DebugLogUtil.d("Hammer", "---> 从网络下载图片且保存至本地缓存");
                                editor.commit();
                                mLruCacheImageLoader.flushDiskLruCache();
                            } else {
                                editor.abort();
                            }
                        }
                        // The entry is read back from disk so that downloaded and already-cached
                        // images go through the same decode path.
                        snapShot = mLruCacheImageLoader.getSnapShotByKey(key);
                    } else {
                        DebugLogUtil.d("Hammer", "---> 图片不在内存中但是在本地缓存中");

                    }
                    if (snapShot != null) {
                        // The stream is cast to FileInputStream so its file descriptor can be
                        // passed to BitmapFactory.decodeFileDescriptor.
                        fileInputStream = (FileInputStream) snapShot.getInputStream(0);
                        fileDescriptor = fileInputStream.getFD();
                    }
                    if (fileDescriptor != null) {
                        bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                        if (bitmap != null) {
                            DebugLogUtil.d("Hammer", "---> 从网络下载图片且保存至本地缓存后再缓存到内存");
                            mLruCacheImageLoader.addBitmapToLruCache(imageUrl, bitmap);
                        }

                    }
                } catch (Exception ex) {
                    // Any failure leaves the bitmap null, which makes onPostExecute show the
                    // default resource.
                    ex.printStackTrace();
                } finally {
                    // Closes the snapshot stream on every path, including after an exception.
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            mLoadImageAsyncTaskHashSet.remove(this);
            // Example: a view gets task A for url1 and then task B for url2, and A finishes first;
            // the map holds B, so A returns without touching the view.
            if (mViewTaskMap.get(imageView) != this) {
                return;
            }
            mViewTaskMap.remove(imageView);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // A null result from any stage (no editor, failed download, failed decode or an
                // exception) ends here.
                imageView.setImageResource(resId);
            }
        }
    }

}
