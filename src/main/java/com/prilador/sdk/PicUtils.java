/*
 * Loads images and text from classpath resources and app assets, and converts between Drawable,
 * Bitmap and PNG bytes. Each loader catches its own failures and returns null, or an empty string
 * for text, instead of throwing, so callers must check the result.
 */
package com.prilador.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.prilador.sdk.utils.SDKLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class PicUtils {
	/**
	 * Class.getResourceAsStream resolves the path on the classpath, not in Android assets, and
	 * relative paths resolve against this class's package. A missing resource gives a null stream,
	 * decodeStream then returns null, and the close is skipped.
	 */
	public static Bitmap getBitmapFromSrc(String path) {
		Bitmap bitmap = null;
		try {
			InputStream fis = PicUtils.class.getResourceAsStream(path);
			bitmap = BitmapFactory.decodeStream(fis);
			if (fis != null) {
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;

	}

	/**
	 * Uses the same classpath lookup as getBitmapFromSrc, then wraps the decoded bitmap in a
	 * BitmapDrawable.
	 */
	public static BitmapDrawable getDrawableFromSrc(String path) {
		BitmapDrawable bitmapDrawable = null;
		try {
			InputStream fis = PicUtils.class.getResourceAsStream(path);
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			if (fis != null) {
				fis.close();
			}
			bitmapDrawable = new BitmapDrawable(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmapDrawable;
	}

	/**
	 * Sizes the buffer from available() and fills it with one read, then decodes it as UTF-8. Any
	 * exception leaves the result as the empty string.
	 */
	public static String getTextFromAssets(Context context, String fileName) {
		String Result = "";
		try {
			InputStream is = context.getResources().getAssets().open(fileName);
			int lenght = is.available();
			byte[] buffer = new byte[lenght];
			is.read(buffer);
			Result = EncodingUtils.getString(buffer, "UTF-8");
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Result;
	}
 
	/**
	 * Index 1 to 4 each select a specific close-button asset, and any other value, including 0 and
	 * negatives, falls back to the default close image. OutOfMemoryError gets its own catch
	 * because decoding a large image can exhaust the heap. Every failure is logged and returns
	 * null.
	 */
	public static Drawable loadImageFromAsserts(Context context, int index) {
		try {
			String fileName;
			if (index == 4) {
				fileName = "uniplayad_close_vungle.png";
			} else if (index == 3) {
				fileName = "uniplayad_close_unity.png";
			} else if (index == 2) {
				fileName = "uniplayad_close_google.png";
			} else if (index == 1) {
				fileName = "uniplayad_close_old.png";
			} else {
				fileName = "uniplayad_close.png";

			}

			InputStream is = context.getResources().getAssets().open(fileName);
			Drawable d = Drawable.createFromStream(is, null);
			is.close();
			return d;
		} catch (IOException e) { 
			SDKLog.e("get close png erro from IOException", e);
		} catch (OutOfMemoryError e) {
			SDKLog.e("get close png erro from OutOfMemoryError ", e);
		} catch (Exception e) {
			SDKLog.e("get close png erro from Exception" + e);
		}
		return null;
	}

	/**
	 * Works like the indexed overload but takes any asset name. Failures print a stack trace and
	 * return null.
	 */
	public static Drawable loadImageFromAsserts(Context context, String fileName) {
		Drawable d = null;
		try {
			InputStream is = context.getResources().getAssets().open(fileName);
			d = Drawable.createFromStream(is, null);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Draws the drawable at its intrinsic size onto a new bitmap. It uses RGB_565 only when the
	 * drawable reports OPAQUE, and ARGB_8888 otherwise so transparency is kept. The drawable needs
	 * a positive intrinsic width and height, because createBitmap rejects the -1 reported by
	 * drawables without one.
	 */
	public static Bitmap drawableToBitamp(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		System.out.println("Drawable转Bitmap");
		Bitmap.Config config =
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Encodes losslessly as PNG, where the quality value of 100 has no effect, and returns the
	 * whole encoded byte array.
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
