/*
 * Turns the result of a gallery pick into a bitmap whose JPEG form fits a size limit. getCatBitmap
 * reads the image from the result's URI or, when there is no URI, from its "data" extra. compress
 * then lowers the JPEG quality step by step, and once the quality is spent it halves the image's
 * sides, until the size fits.
 */
package com.meltelix.tchy.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	/**
	 * 取相册返回的图片, 压缩到不超过 maxKb 千字节(JPEG); 取不到时返回 null
	 */
	public static Bitmap getCatBitmap(Context context, Intent data, int maxKb) {
		if (data == null) {
			return null;
		}
		Bitmap bitmap = null;
		Uri uri = data.getData();
		if (uri != null) {
			InputStream is = null;
			try {
				is = context.getContentResolver().openInputStream(uri);
				// A failure to open the URI is caught and leaves bitmap null, which turns into a
				// null result below.
				bitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			Bundle extras = data.getExtras();
			if (extras != null) {
				bitmap = extras.getParcelable("data");
			}
		}
		// This is reached when the image is missing or could not be decoded.
		if (bitmap == null) {
			return null;
		}
		return compress(bitmap, maxKb);
	}

	/**
	 * 逐步降低质量, 仍然过大时长宽减半再压缩
	 */
	private static Bitmap compress(Bitmap bitmap, int maxKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Integer division floors the size to whole kilobytes, so with maxKb 100 any size up to
		// 103423 bytes passes.
		while (baos.size() / 1024 > maxKb) {
			// Quality falls 90, 80, … 10. Past 10, the sides are halved and quality restarts at
			// 90.
			if (quality > 10) {
				quality -= 10;
			} else if (bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2,
						bitmap.getHeight() / 2, true);
				quality = 90;
			} else {
				// Once a side is 1 px, it cannot be halved further, so the loop stops and the
				// last, still oversized, JPEG is used.
				break;
			}
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] bytes = baos.toByteArray();
		// The result is decoded from the JPEG bytes, so it carries the compression loss and the
		// smaller size.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
