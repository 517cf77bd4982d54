/*
 * Loads bitmaps for URLs through a process-wide singleton, checking a LoaderImpl memory lookup
 * first and falling back to a background download whose result is handed to a callback on the main
 * thread. init must run before the setters or downloadImage, since it creates the LoaderImpl they
 * call into; getBitmapFromMemory alone returns null without it. Two static synchronized maps are
 * shared with LoaderImpl and outlive re-initialisation, while downloadingSet keeps the same URL
 * from being fetched twice at once.
 */
package com.prilador.sdk.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Display;
import android.view.WindowManager;

import com.prilador.sdk.utils.SDKLog;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

    public interface ImageCallback {
        /**
         * 图片下载成功后对加载的bitmap进行操作
         *
         * @param bitmap
         * @param url    执行异步下载的url
         */
        void onImageLoaded(Bitmap bitmap, String url);
    }

    private static AsyncImageLoader instance;
    private LoaderImpl impl;
    private HashSet<String> downloadingSet;
    private int show_width;
    private int show_height;
    private Context mContext;

    private static Map<String, SoftReference<Bitmap>> sImageCache = null;
    private static Map<String, Long> filesizeCache = null;

    private AsyncImageLoader() {
    }

    /**
     * Creates the single instance lazily; the lock is taken only while instance is still null.
     */
    public static AsyncImageLoader getInstance() {
        if (instance == null) {
            synchronized (AsyncImageLoader.class) {
                if (instance == null) {
                    instance = new AsyncImageLoader();
                }
            }
        }
        return instance;
    }

    public AsyncImageLoader init(Context context) {
        this.mContext = context;
        // Each init replaces the set, so URLs marked as downloading before a re-init are
        // forgotten.
        downloadingSet = new HashSet<>();

        // Both caches are filled by the download threads and read on the main thread.
        if (sImageCache == null) {
            sImageCache = Collections.synchronizedMap(new HashMap<>());
        }

        if (filesizeCache == null) {
            filesizeCache = Collections.synchronizedMap(new HashMap<>());
        }
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Decoding bounds are half the display, e.g. 1080x1920 gives 540x960; both are passed to
        // every LoaderImpl lookup and download.
        this.show_width = display.getWidth() / 2;
        this.show_height = display.getHeight() / 2;

        impl = new LoaderImpl(sImageCache, filesizeCache);

        // Points LoaderImpl at the app's cache directory by default, through the same setter
        // callers can use afterwards.
        setCachedDir(context.getCacheDir().getAbsolutePath());

        return this;
    }

    public Bitmap getBitmapFromMemory(String imageUrl) {
        if (impl == null) {
            return null;
        }
        return impl.getBitmapFromMemory(imageUrl, show_width, show_height);
    }

    public AsyncImageLoader setCache2File(boolean flag) {
        impl.setCache2File(flag);
        return this;
    }

    public AsyncImageLoader setCachedDir(String dir) {
        impl.setCachedDir(dir);
        return this;
    }

    public void downloadImage(final String imageUrl, final ImageCallback callback) {
        downloadImage(imageUrl, true, callback);
    }

    private void downloadImage(final String imageUrl, boolean isGet, final ImageCallback callback) {
        SDKLog.e("AsyncImageLoader", "lpic downloadImage");
        // Returns without calling the callback when the URL is already being fetched, so this
        // caller gets no result.
        if (downloadingSet.contains(imageUrl)) {
            SDKLog.e("AsyncImageLoader", "lpic ###该图片正在下载，不能重复下载！");
            return;
        }
        // 如果缓存过就会从缓存中取出图像,这里有SD/内存二重cache
        Bitmap bitmap = impl.getBitmapFromMemory(imageUrl, show_width, show_height);

        if (bitmap != null) {
            SDKLog.e("AsyncImageLoader", "lpic 缓存或sd卡获取文件成功");
            // 回调显示
            if (callback != null) {
                callback.onImageLoaded(bitmap, imageUrl);
                // Only reached when a callback exists; this branch never added the URL.
                downloadingSet.remove(imageUrl);
            }
        } else {
            // 图像未找到，则从网络端下载
            SDKLog.e("AsyncImageLoader", "lpic 从网络端下载图片");
            // Marked here on the calling thread, where the set is read and cleared as well.
            downloadingSet.add(imageUrl);
            new AsyncTask<String, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(String... params) {
                    SDKLog.e("AsyncImageLoader", "lpic 网络获取图片成功");
                    return impl.getBitmapFromUrl(params[0], true, show_width, show_height);
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    //此处为主线程，可执行UI操作
                    if (callback != null) {
                        callback.onImageLoaded(result, imageUrl);
                    }
                    // Cleared on the main thread after the callback, so a repeat request made from
                    // inside the callback is still refused.
                    downloadingSet.remove(imageUrl);
                }

            }.executeOnExecutor(Executors.newCachedThreadPool(), imageUrl);
        }
    }

    /**
     * 预加载图片，不回调
     *
     * @param beShowPicUrl
     */
    public void preLoadNextImage(String beShowPicUrl) {
        // With a null callback a cache hit does nothing, and a download still runs and clears its
        // downloading mark.
        downloadImage(beShowPicUrl, null);
    }


}
