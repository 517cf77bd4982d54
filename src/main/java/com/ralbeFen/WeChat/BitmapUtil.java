/*
 * Loads bitmaps from a raw resource, a file path or an HTTP URL, and shrinks a bitmap until its
 * PNG encoding fits in 32 KB. Each loader closes its stream in a finally block and returns null
 * when the source is missing or its data cannot be decoded. The URL loader blocks its caller on a
 * latch while a worker thread downloads, so calling it on the UI thread stalls that thread until
 * the download ends.
 */
package com.ralbeFen.WeChat;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

public class BitmapUtil {
    private static final String TAG = "WeChat.BitmapUtil";

    public static Bitmap getBitmapFromResource(Resources res, int resid) {
        Bitmap bitmap = null;
        InputStream is = null;

        try {
            is = res.openRawResource(resid, new TypedValue());
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        return bitmap;
    }

    public static Bitmap getBitmapFromPath(String iconPath) {
        // A null path returns null before any file access.
        if (iconPath == null)
            return null;

        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(iconPath);
            // decodeStream returns null for data it cannot decode, and that null is passed
            // through.
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }

        return bitmap;
    }

    public static Bitmap getBitmapFromUrl(final String url) {
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the worker hand back its result; countDown before await makes
        // that write visible to the caller.
        final Bitmap[] resultBitmap = new Bitmap[1];

        new Thread(new Runnable() {

            @Override
            public void run() {
                InputStream is = null;
                HttpURLConnection connection = null;

                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Both timeouts are 10 seconds, given in milliseconds.
                    connection.setReadTimeout(10 * 1000);
                    connection.setConnectTimeout(10 * 1000);
                    connection.setRequestMethod("GET");
                    int responseCode = connection.getResponseCode();
                    // Any status other than 200 leaves the result null.
                    if (responseCode == 200) {
                        is = connection.getInputStream();
                        resultBitmap[0] = BitmapFactory.decodeStream(is);
                    }
                    // Counted down on both the success path and the exception path, so await
                    // returns whether or not the download worked.
                    latch.countDown();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    latch.countDown();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }).start();

        try {
            // An interrupt ends the wait early, and the method returns whatever the array holds,
            // possibly null.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return resultBitmap[0];
    }

    public static Bitmap bmpCompress(final Bitmap oldbmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Width and height stay the original's, because every pass scales from oldbmp rather than
        // from the previous result.
        final int WIDTH = oldbmp.getWidth();
        final int HEIGHT = oldbmp.getHeight();
        float zoom = 1.0f;

        Bitmap bitmap = oldbmp;
        output.reset();
        // PNG ignores the quality value; this first encoding measures the unscaled size, and if it
        // already fits, oldbmp itself is returned.
        oldbmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        Log.d("WXIAP", "Bitmap: width = " + oldbmp.getWidth() + " height = " + oldbmp.getHeight() + " length = " + output.toByteArray().length);
        // Scale down in steps of 0.1 until the PNG fits in 32 KB
        while (output.toByteArray().length > 32768 && zoom > 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(zoom, zoom);
            // Example: the first pass uses zoom 1.0 and re-encodes at full size; if that is still
            // over 32768 bytes, the next pass uses 0.9 of each side, then 0.8, and so on.
            bitmap = Bitmap.createBitmap(oldbmp, 0, 0, WIDTH, HEIGHT, matrix, true);
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            Log.d("WXIAP", "Bitmap compress: width = " + bitmap.getWidth() + " height = " + bitmap.getHeight() + " length = " + output.toByteArray().length);
            zoom -= 0.1;
        }

        return bitmap;
    }

    /**
     * Encodes to PNG bytes and, when asked, recycles the source afterwards, so the caller must not
     * use bm again in that case.
     */
    private static byte[] compressBitmap(Bitmap bm, boolean needRecycle) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        if (needRecycle) {
            bm.recycle();
        }

        byte[] result = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
