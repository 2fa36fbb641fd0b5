/*
 * Assorted helpers: a network check, hiding the soft keyboard, conversion between bitmaps and
 * bytes, a row of rating stars, and opening the gallery picker.
 */
package com.meltelix.tchy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meltelix.tchy.R;

import java.io.ByteArrayOutputStream;

public class Tools {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no active network, and that counts as
		// unavailable.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 收起软键盘
	 */
	public static void collapseSoftInputMethod(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token of editText decides which window's keyboard is hidden, so the view must
		// be attached to a window.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * null input gives null; bytes that BitmapFactory cannot decode also give null.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored and the bytes hold the full image.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 星级: 共 total 颗星, 前 grade 颗为实心
	 */
	public static void setStar(Context context, LinearLayout layout, int grade,
			int total) {
		// Stars are appended without clearing the layout first, so a second call doubles the row.
		// For example, grade 3 with total 5 gives three full stars and two empty ones; a grade at
		// or above total fills every star, and a grade of 0 or less fills none.
		for (int i = 0; i < total; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(i < grade ? R.drawable.star_true
					: R.drawable.star_false);
			layout.addView(star);
		}
	}

	/**
	 * 从相册选择图片, 结果回到 onActivityResult(requestCode)
	 */
	public static void toSelectPhoto(Activity activity, int requestCode) {
		// ACTION_PICK on the external image collection lets the user choose one picture; the
		// chosen URI comes back as the data of the result Intent.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		activity.startActivityForResult(intent, requestCode);
	}
}
