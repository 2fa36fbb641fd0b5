/*
 * Paints the view's image as a circle inside the padded content area. onDraw gets a bitmap from
 * toBitmap, which reuses a BitmapDrawable's own bitmap or renders any other drawable into a new
 * one. It then fills the circle through a BitmapShader whose local matrix scales and centres that
 * bitmap. The paint and matrix are fields reused across draws, while the shader is built anew on
 * each draw.
 */
package com.meltelix.tchy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: draws its image cropped to the largest centred circle.
 */
public class RoundImageView extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, width, height);
		// A BitmapDrawable can hold no bitmap, in which case nothing is drawn.
		if (bitmap == null) {
			return;
		}
		float size = Math.min(width, height);
		// Scales the bitmap so its shorter side fills the circle, centred.
		float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		mMatrix.setScale(scale, scale);
		// Example: a 200x100 content area and a 400x300 bitmap give size 100 and scale 1/3, so the
		// bitmap becomes about 133x100 and is shifted to centre on (cx, cy); the circle of radius
		// 50 then shows its middle.
		mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(cx, cy, size / 2f, mPaint);
	}

	private Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report zero or less, so the content size is used
		// instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The drawable's bounds are saved and put back, so rendering here leaves its own layout
		// unchanged.
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		drawable.setBounds(bounds);
		return bitmap;
	}
}
