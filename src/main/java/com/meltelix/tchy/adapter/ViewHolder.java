/*
 * Generic list-row holder. get() either inflates a layout and tags the new holder onto it, or
 * takes the holder back from a recycled view's tag and updates its position. getView finds
 * children by id and caches them in a SparseArray, so each id is normally searched once per row.
 * Each setter goes through getView and returns this, so a row can be filled in one chained
 * expression. The unchecked cast in getView means the id must name a view of the type the setter
 * expects. setImageByUrl passes the loading work to the Universal Image Loader singleton.
 */
package com.meltelix.tchy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ViewHolder {
	private final SparseArray<View> mViews;
	private int mPosition;
	private View mConvertView;

	protected ImageLoader imageLoaderUtil = ImageLoader.getInstance();
	DisplayImageOptions options;

	private ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position, boolean isScrolling) {

		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		// Passing the parent with attachToRoot false resolves the layout params without adding the
		// view; the list adds it itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// setup view tag
		mConvertView.setTag(this);
	}

	/**
	 * A null convertView inflates a new holder. Otherwise the tagged holder is returned with its
	 * position updated, so getPosition() reports the current row.
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position, boolean isScrolling) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position,
					isScrolling);
		}
		// The convertView must come from this class, since only the constructor sets a ViewHolder
		// tag.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		convertView.setTag(holder);
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// A null result from findViewById is also stored, and the next call finds null again and
		// repeats the search.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}


	public ViewHolder setImageBackground(Context context, int viewId,
			int resId) {
		ImageView view = getView(viewId);
		// The resource is decoded into a full bitmap on every call, with no caching.
		BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeResource(
				context.getResources(), resId));
		view.setBackgroundDrawable(bd);
		return this;
	}

	public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
		ImageView view = getView(viewId);
		view.setImageBitmap(bitmap);
		return this;
	}

	public ViewHolder setImageByUrl(int viewId, String url, int defId,
			boolean isCache, int round) {

		if (!TextUtils.isEmpty(url)) {

			// Options are rebuilt on each call and kept in the shared options field, which
			// therefore holds the last call's settings. RGB_565 uses 2 bytes per pixel instead of
			// 4, and round is the corner radius given to RoundedBitmapDisplayer.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(defId) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(defId) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(isCache)
					// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)
					// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
					.displayer(new RoundedBitmapDisplayer(round)) // 是否设置为圆角，弧度为多少
					.build();

			imageLoaderUtil.displayImage(url, (ImageView) getView(viewId),
					options);

		} else {
			// A null or empty url skips the loader and shows defId directly.
			setImageResource(viewId, defId);
		}
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

}
