/*
 * Decodes photo files into downscaled, EXIF-rotated bitmaps and keeps them in a static map keyed
 * by path and shared by all callers. It also supplies file locations for new photos and for the
 * viewer. getBitmapFromCache decodes again on a miss or when the cached bitmap has been recycled.
 * clear and removeBitmap recycle bitmaps as they drop them, so a caller still holding one is left
 * with a recycled bitmap.
 */
package com.meltelix.tchy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class TmpPhotoCache {
	private static ConcurrentHashMap<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();

	public final static float MAX_HEIGHT = 800F;
	public final static float MAX_WIDTH = 600F;

	/**
	 * Picks the decode sample size from file length alone: over 1 MiB gives 4, over 250 KiB gives
	 * 2, and anything else gives 1. A 2,000,000-byte file therefore decodes at a quarter of each
	 * dimension.
	 */
	private static int calcSample(long length) {
		if (length > 1024 * 1024)
			return 4;
		else if (length > 250 * 1024)
			return 2;
		return 1;
	}

	public static void clear() {
		for (String key : cache.keySet())
			recycleBitmap(cache.get(key));
		cache.clear();
	}

	public static Bitmap getBitmapFromCache(Context context, File file) {
		return getBitmapFromCache(context, file.getPath());
	}

	public static Bitmap getBitmapFromCache(Context context, String path) {
		Bitmap bitmap = cache.get(path);
		if (bitmap == null || bitmap.isRecycled()) {
			File file = new File(path);
			if (!file.exists())
				return null;
			int sample = calcSample(file.length());
			int degree = getDegree(path);
			cache.remove(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null)
				return null;
			float p1 = MAX_WIDTH / bitmap.getWidth();
			float p2 = MAX_HEIGHT / bitmap.getHeight();
			// The transform runs when the photo needs rotation or is larger than 600x800, judged
			// on the unrotated size. A 1200x1600 decode gets p=0.5 and becomes 600x800. A rotated
			// 300x400 decode gets p=2 and is scaled up.
			if (degree > 0 || Math.min(p2, p1) < 1.0F) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				float p = Math.min(p2, p1);
				matrix.postScale(p, p);
				Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// The source bitmap is recycled once the transformed copy exists, so only the copy
				// goes into the cache.
				bitmap.recycle();
				bitmap = newBitmap;
			}
			cache.put(path, bitmap);
		}
		return bitmap;
	}

	 /**
	  * Maps the EXIF orientation to clockwise degrees. Unreadable EXIF, flips and any other value
	  * give 0.
	  */
	 public static int getDegree(String path) {  
         int degree = 0;  
         try {  
                 ExifInterface exif = new ExifInterface(path);  
                 int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,  
                         ExifInterface.ORIENTATION_NORMAL);  
                 switch (orientation) {  
                 case ExifInterface.ORIENTATION_ROTATE_90:  
                         degree = 90;  
                         break;  
                 case ExifInterface.ORIENTATION_ROTATE_180:  
                         degree = 180;  
                         break;  
                 case ExifInterface.ORIENTATION_ROTATE_270:  
                         degree = 270;  
                         break;  
                 default:  
                         break;  
                 }  
         } catch (Exception ex) {  
         }  
         return degree;  
 }  
	
	public static File getSavePhotoPicFile() {
		File photoPic = null;
		if (FileUtil.isExternalStorageAvailable()) {
			File dir = new File(Environment.getExternalStorageDirectory(), "/cache/tchy/photo");
			// The directory is used if it already exists as a folder or can be created. Otherwise
			// the result is null, the same as when external storage is unavailable. File names
			// have one-second precision, so two calls in the same second return the same file.
			if ((dir.exists() && !dir.isFile()) || dir.mkdirs()) {
				String filename = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss'.jpg'")
						.format(new Date(System.currentTimeMillis()));
				photoPic = new File(dir, filename);
			}
		}
		return photoPic;
	}

	/**
	 * Writes the bitmap to one file in the app's cache folder and returns its path, for the photo
	 * viewer's bitmap_path: a large bitmap is more than an intent's extras can carry.
	 */
	public static String saveForViewer(Context context, Bitmap bitmap) {
		File file = new File(context.getCacheDir(), "cargo_photo.jpg");
		try {
			// Each call overwrites the image from the previous call. If writing fails, the path is
			// still returned.
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getPath();
	}

	private static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	public static void removeBitmap(File file) {
		removeBitmap(file.getPath());
	}

	public static void removeBitmap(String path) {
		Bitmap bitmap = cache.get(path);
		if (bitmap != null) {
			cache.remove(path);
			recycleBitmap(bitmap);
		}
	}

}
