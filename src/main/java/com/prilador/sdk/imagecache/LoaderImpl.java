package com.prilador.sdk.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.prilador.sdk.utils.SDKLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Loads bitmaps from the network, caching them in memory (soft references)
 * and optionally as files in a cache directory.
 */
public class LoaderImpl {
    private Map<String, SoftReference<Bitmap>> imageCache;// in-memory bitmaps keyed by url
    private Map<String, Long> filesizeCache;// size of the cached file keyed by url
    private String cachedDir;// directory of the cached files
    private boolean cache2FileFlag = false;// whether cached files are read back

    public LoaderImpl(Map<String, SoftReference<Bitmap>> imageCache, Map<String, Long> filesizeCache) {
        this.imageCache = imageCache;
        this.filesizeCache = filesizeCache;
    }

    /**
     * Enables reading bitmaps from the cached files.
     *
     * @param cache2FileFlag true to read from the cached files
     */
    public void setCache2File(boolean cache2FileFlag) {
        this.cache2FileFlag = cache2FileFlag;
    }

    public void setCachedDir(String path) {
        this.cachedDir = path;
    }

    public Bitmap getBitmapFromUrl(String imgUrl, boolean cache, int width, int height) {
        Bitmap returnBitmap = null;
        InputStream stream = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            URL url = new URL(imgUrl);
            SDKLog.e(this.getClass().getName(), "lpic_网络请求时保存到本地fileName:" + getMD5Str(imgUrl));

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            SDKLog.e(this.getClass().getName(), "lpic_ conn.getContentLength()网络请求时获取到文件的大小:" + conn.getContentLength());
            conn.setConnectTimeout(25000);
            conn.setReadTimeout(25000);
            stream = conn.getInputStream();
            if (stream == null)
                throw new RuntimeException("stream is null");

            String name = getMD5Str(imgUrl);
            String path = cachedDir;
            // mkdirs creates missing parent directories too; its result is not checked, so a
            // failure shows up as an IOException when opening the file.
            if (!new File(path).exists()) {
                new File(path).mkdirs();
            }
            // Download into a temporary file first
            fos = new FileOutputStream(path + "/" + name + ".tmp");
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = stream.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            // The size is taken from the open channel before the file is closed, so the recorded
            // size matches what was written.
            long length = fos.getChannel().size();
            // The recorded size is later compared with the file length to detect incomplete or
            // replaced cache files.
            filesizeCache.put(imgUrl, length);
            SDKLog.e(this.getClass().getName(), "lpic_网络缓存到本地getChannel:" + length);
            file = new File(path + "/" + name + ".tmp");

            // A zero length leaves the size 0 recorded in filesizeCache even though the file is
            // removed.
            if (length <= 0) {// empty download, drop the temporary file
                if (file.exists()) {
                    file.delete();
                }

            } else {
                if (file.exists()) {
                    // Writing to ".tmp" and renaming keeps a partly written download from
                    // appearing under the final name that readers open.
                    file.renameTo(new File(path + "/" + name));
                    SDKLog.e(this.getClass().getName(), "lpic_网络缓存到本地成功:" + length);
                    // Now that the bitmap has been saved to the cache directory,
                    // get it
                    returnBitmap = getBitmapFromFile(imgUrl, width, height);
                    // Put it into memory so the next time it's requested
                    // it can be fetched from memory
                    if (cache) {
                        imageCache.put(imgUrl, new SoftReference<>(returnBitmap));
                    }
                }
            }
            stream.close();
            conn.disconnect();
            fos.close();
            return returnBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            // Only the temporary file is removed here; file stays null if the failure happened
            // before the download finished.
            if ((file != null) && file.exists()) {
                file.delete();
            }
        } finally {
            if (returnBitmap != null) {
                // Runs only after a bitmap was produced, including on the normal return path.
                System.gc();
            }
            try {
                if (stream != null) {
                    stream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the whole stream into a byte array.
     *
     * @param is the stream to read
     * @return the bytes read
     * @throws IOException if reading fails
     */
    public byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        // Reads one byte per call, so an unbuffered stream makes one read call per byte.
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

    public Bitmap loadBitmap(byte[] imgdata, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imgdata, 0, imgdata.length, options);
        final int width = options.outWidth;
        final int height = options.outHeight;

        // The shorter requested side is used as the target width for both dimensions.
        int view_w = w < h ? w : h;
        // The height keeps the image's aspect ratio: a 1000x400 image (ratio 2.5) gives view_w 300
        // a view_h of 120, a 400x1000 image (ratio 0.4) a view_h of 750.
        int view_h = (int) (view_w / ((float) width / height));
        // Decode bitmap with inSampleSize set
        Log.e(this.getClass().getName(), "lpic view_w:" + view_w + "  view_h:" + view_h);
        options.inSampleSize = calculateInSampleSize(options, view_w,
                view_h);
        Log.e(this.getClass().getName(), "lpic 缩放比:" + options.inSampleSize);
        // Second pass decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(imgdata, 0, imgdata.length,
                options);
    }

    public Bitmap decodeSampledBitmapFromResource(InputStream stream,
                                                  int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The same stream is decoded twice; the second pass only sees an image if the stream can
        // still deliver the data after the bounds pass.
        BitmapFactory
                .decodeStream(stream, new Rect(0, 0, 0, 0), options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory
                .decodeStream(stream, new Rect(0, 0, 0, 0), options);
    }

    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within the requested size keep sample size 1; a zero request width or
        // height makes the ratio infinite or NaN.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width
                    / (float) reqWidth);
            // Use the smaller of the two ratios
            inSampleSize = heightRatio <= widthRatio ? heightRatio : widthRatio;
            // Keep increasing until the pixel count is at most twice the requested one
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // Example: a 2000x1500 image for 200x150 gives ratio 10; 3,000,000/100 = 30,000 is
            // under the cap of 60,000, so 10 is kept.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    public Bitmap getBitmapFromMemory(String url, int w, int h) {
        SDKLog.e(this.getClass().getName(), "lpic imageCache.size:" + imageCache.size());
        // A key can be present while its soft reference was cleared; then the file is tried.
        if (imageCache.containsKey(url)) {
            synchronized (imageCache) {
                SoftReference<Bitmap> bitmapReference = imageCache.get(url);
                Bitmap cached = bitmapReference != null ? bitmapReference.get() : null;
                if (cached != null) {
                    return cached;
                }
            }
        }
        // Fall back to the cached file
        Bitmap bitmap = null;
        if (cache2FileFlag) {
            SDKLog.e(this.getClass().getName(), "lpic 外部缓存文件读取:" + getMD5Str(url));
            bitmap = getBitmapFromFile(url, w, h);
            if (bitmap != null) {
                // Bitmaps read from files are stored back into memory even when the caller passed
                // cache=false to getBitmapFromUrl.
                imageCache.put(url, new SoftReference<>(bitmap));
            }
        }
        return bitmap;
    }

    // Reads the cached file for the url if its size matches the recorded one
    Bitmap getBitmapFromFile(String url, int w, int h) {
        String name = getMD5Str(url);
        // Null means MD5 or UTF-8 was unavailable, so no file name can be formed.
        if (name == null) {
            return null;
        }
        String path = cachedDir + "/" + name;
        Bitmap bmp = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                SDKLog.e(this.getClass().getName(), "lpic getBitmapFromFile-外部缓存文件不存在:" + file.getPath());
                return null;
            } else {
                try (FileInputStream fis = new FileInputStream(path)) {
                    SDKLog.e(this.getClass().getName(), "lpic getBitmapFromFile-getChannel().size()缓存文件的大小:" + fis.getChannel().size());
                    // The recorded Long is unboxed here, so the sizes are compared by value.
                    if (filesizeCache.containsKey(url) && filesizeCache.get(url) == fis.getChannel().size()) {
                        SDKLog.e(this.getClass().getName(), "lpic getBitmapFromFile-从外部文件缓存中获取bitmap");
                        bmp = loadBitmap(InputStreamToByte(fis), w, h);
                    } else {
                        SDKLog.e(this.getClass().getName(), "lpic getBitmapFromFile-文件长度不一致");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bmp = null;
        }
        return bmp;
    }

    // Cache file name for a URL: "i_" followed by the MD5 hex of the URL
    private String getMD5Str(String urlStr) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            // Hashing the URL bytes gives a fixed-length name free of path characters such as "/".
            messageDigest.update(urlStr.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // Bytes below 0x10 print as one hex digit, so a leading zero keeps each byte at two
            // digits and the name at 32 hex characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        SDKLog.e(this.getClass().getName(), "lpic url:" + urlStr + "  MD5:i_" + md5StrBuff.toString());
        return "i_" + md5StrBuff.toString();
    }

}
