/*
 * Loads an image into an ImageView from one of three tiers: an in-memory LRU cache, a DiskLruCache
 * on local storage, and the network, all reached through one shared LruCacheImageLoader. getBitmap
 * serves a memory hit straight away on the calling thread. On a miss it starts a background task.
 * That task checks disk, downloads and commits to disk if the entry is absent, then decodes the
 * disk snapshot and adds the bitmap to memory before setting the view. The disk cache is keyed by
 * the MD5 string of the URL, while the memory cache is keyed by the URL itself.
 */
package cn.com.do1.freeride.tools.LruCachImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.jakewharton.disklrucache.DiskLruCache;

import cn.com.do1.freeride.tools.DebugLogUtil;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.HashSet;

public class ImageFactroy {

    private LruCacheImageLoader mLruCacheImageLoader;
    /**
     * Single shared instance built on the first getInstance call; the Context given then is the
     * one the loader is created from, and Contexts passed on later calls are ignored.
     */
    private static ImageFactroy instance ;
    /**
     * Tasks still in flight: each is added right after it is started and removed in its
     * onPostExecute, so the set only holds tasks that have not yet delivered a result.
     */
    private HashSet<LoadImageAsyncTask> mLoadImageAsyncTaskHashSet =new HashSet<LoadImageAsyncTask>();

    private ImageFactroy(Context ctx){
        mLruCacheImageLoader = LruCacheImageLoader.getLruCacheImageLoaderInstance(ctx);
    }

    public static ImageFactroy getInstance(Context ctx){
        if(instance ==null){
            instance = new ImageFactroy(ctx);
        }
        return instance;
    }

    /**
     * resId is the drawable shown if the background load ends without a bitmap; a memory hit sets
     * the image with no task and no fallback.
     */
    public void getBitmap(String url,ImageView imageView,int resId){
        Bitmap bitmap = mLruCacheImageLoader.getBitmapFromLruCache(url);
        if(bitmap!=null){
            //内存中已经有该资源了
            DebugLogUtil.d("Hammer","---> 从内存缓存中取出图片");
            imageView.setImageBitmap(bitmap);
        }else{
            //没有则使用异步任务从本地缓存或网络拿取图片并放入内存中
            LoadImageAsyncTask loadImageAsyncTask = new LoadImageAsyncTask(imageView,resId);
            loadImageAsyncTask.execute(url);
            mLoadImageAsyncTaskHashSet.add(loadImageAsyncTask);
        }
    }

    /**
     * Checks only the disk tier, using the same MD5 key as the loading task; a bitmap that is in
     * memory but not on disk reports false.
     */
    public boolean isImgeInSDCard(String url){
        boolean isInSDCard = false;
        String key = ImageCachUtils.getStringByMD5(url);
        DiskLruCache.Snapshot snapshot = mLruCacheImageLoader.getSnapShotByKey(key);
        if(snapshot!=null ){
            isInSDCard =true;
        }
        return isInSDCard;
    }

    /**
     * Non-static inner class so it can reach the factory's loader and its task set.
     */
    private class LoadImageAsyncTask extends AsyncTask<String, Void, Bitmap> {

         ImageView imageView = null;
         private Bitmap bitmap;
         public LoadImageAsyncTask(){
             super();
         }
         public LoadImageAsyncTask(ImageView imageView,int resId){
             this.imageView=imageView;
            this.resId =resId;
         }
         private int resId;
         private String imageUrl;
        @Override
        protected Bitmap doInBackground(String... params) {
            imageUrl = params[0];
            // Memory is checked again on the worker thread because another task for the same URL
            // may have filled it after getBitmap's check.
            bitmap = mLruCacheImageLoader.getBitmapFromLruCache(imageUrl);
            if(bitmap!=null){
                return bitmap;
            }
            try {
                String key = ImageCachUtils.getStringByMD5(imageUrl) ;
                //内存没有，先判断是否在本地磁盘中有
                DiskLruCache.Snapshot snapShot = mLruCacheImageLoader.getSnapShotByKey(key);
                if(snapShot==null){
                    //本地磁盘中也没有，需要网络下载
                    DiskLruCache.Editor editor = mLruCacheImageLoader.getEditorByKey(key);
                    // With no editor returned, the download is skipped and the snapshot re-read
                    // below decides the result.
                    if(editor!=null){
                        //返回一个编辑器到调用编辑器的提交编辑就完成了
                        OutputStream outputStream = editor.newOutputStream(0);
                        //干活，从网络上拿取图片并保存到本地
                        if(ImageCachUtils.getBitmapFromNetWorkAndSaveToDiskLruCache(imageUrl,outputStream)){
                            DebugLogUtil.d("Hammer","---> 从网络下载图片且保存至本地缓存");
                            //对网络图片处理后保存到本地
                            editor.commit();
                            // Commit makes the new entry readable through a snapshot; the flush
                            // comes after it so the committed entry is recorded on disk.
                            mLruCacheImageLoader.flushDiskLruCache();
                        }else{
                            //对图片处理失败
                            editor.abort();
                        }
                    }
                    //重新取一次快照
                    snapShot = mLruCacheImageLoader.getSnapShotByKey(key);
                }else {
                    DebugLogUtil.d("Hammer","---> 图片不在内存中但是在本地缓存中");
                }
                // Holds either the original snapshot or the one re-read after a download; if the
                // download was aborted or no editor was available, the entry is still absent and
                // bitmap stays null.
                if(snapShot!=null){
                    //本地磁盘有快照，拿到快照的InputStream，然后转成Bitmap放到缓存中
                    try {
                        // The cast relies on the entry's stream at index 0 being a
                        // FileInputStream; decoding then reads straight from the cache file's
                        // descriptor, and a failed cast falls through to the catch below.
                        FileInputStream fileInputStream = (FileInputStream) snapShot.getInputStream(0);
                        FileDescriptor fileDescriptor = fileInputStream.getFD();
                        if(fileDescriptor!=null){
                            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                            if(bitmap!=null){
                                DebugLogUtil.d("Hammer","---> 从网络下载图片且保存至本地缓存后再缓存到内存");
                                mLruCacheImageLoader.addBitmapToLruCache(imageUrl,bitmap);
                            }
                        }
                    } finally {
                        // Closed whether or not decoding succeeds, so the snapshot's open file
                        // streams are released on every path.
                        snapShot.close();
                    }
                }
            } catch (Exception e) {
                // Any failure (I/O, cast or decode) is only printed; the method then returns
                // whatever bitmap holds, which may be null.
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread, so the task leaves the in-flight set before the view is
            // touched.
            mLoadImageAsyncTaskHashSet.remove(this);
            if(bitmap!=null){
                imageView.setImageBitmap(bitmap);
            }else{
                // Fallback when memory, disk and network all produced nothing.
                imageView.setImageResource(resId);
            }
        }
    }

}
