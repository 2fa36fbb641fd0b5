/*
 * Shows a round avatar image with a fixed label and routes clicks on the whole inflated layout to
 * a RoundImageClickListener built around this view. The image comes from a Bitmap or from a URL
 * through Universal Image Loader. The listener field is package-visible so classes in this package
 * can reach it.
 */
package com.meltelix.tchy.assembly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltelix.tchy.R;
import com.meltelix.tchy.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 头像框
 */
public class MeltelixRoundImageChooseItem extends LinearLayout {

	/** 头像 **/
	private RoundImageView imageView;
	private TextView labelText;
	/** 事件 **/
	HeadImageChooseListener listener;

	@SuppressLint("NewApi")
	public MeltelixRoundImageChooseItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MeltelixRoundImageChooseItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MeltelixRoundImageChooseItem(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// In edit mode nothing is inflated and imageView stays null.
		if (!isInEditMode()) {
			// 获取布局
			View view = LayoutInflater.from(getContext()).inflate(R.layout.meltelix_roundimage_chooseitem, this);
			// 获取元素
			imageView = (RoundImageView) findViewById(R.id.meltelix_round_imageview);
			// 绑定事件
			view.setOnClickListener(getListener());

			// The &#160 entities are non-breaking spaces, so the padding before the colon survives
			// HTML whitespace collapsing.
			labelText = (TextView) findViewById(R.id.textView);
			// The &#160 entities are non-breaking spaces, so the padding before the colon survives
			// HTML whitespace collapsing.
			labelText.setText(Html.fromHtml("头&#160;&#160;&#160;&#160;像： &#160"));
		}
	}

	/**
	 * Builds a new listener on each call; initView calls it once.
	 */
	private OnClickListener getListener() {
		return new RoundImageClickListener(this);
	}

	public void showBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Universal Image Loader loads asynchronously, and its singleton has to be initialised with a
	 * configuration before displayImage is called.
	 */
	public void showImageUrl(String url) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public void setRoundImageChooseItemListener(HeadImageChooseListener listener) {
		this.listener = listener;
	}

}
