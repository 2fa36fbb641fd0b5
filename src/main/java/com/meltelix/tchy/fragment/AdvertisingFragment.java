/*
 * Dialog fragment that shows a remote image with a close button and a countdown timer.
 * onCreateView builds the views and the timer, and onActivityCreated loads the image once the view
 * exists. onResume starts the timer only on the first resume, and show applies the no-title dialog
 * style before displaying.
 */
package com.meltelix.tchy.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.meltelix.tchy.R;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("NewApi")
public class AdvertisingFragment extends DialogFragment {

	private Button cancelButton;
	private String tag = "AdvertisingFragment.TAG";
	CountDownTimer countDownTimer = null;
	/**
	 * Guards onResume so the timer is started once, even though onResume runs on every return to
	 * the foreground.
	 */
	private boolean started = false; 

	private void loadAdImage() {
		String url = "http://www.ads.example/images/erweima.jpg";
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(url,
				(ImageView) getView().findViewById(R.id.advertisingImageView));
	}

	private void initViews(View content) {
		cancelButton = (Button) content.findViewById(R.id.advertisingCancleBtn);
		cancelButton.setOnClickListener(new AdCancelClickListener(this));
		if (countDownTimer == null) {
			countDownTimer = new AdCountDownTimer(this, 5000, 5000);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because loadAdImage reads getView(), which is only
		// set after onCreateView returns.
		loadAdImage();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.fragment_advertising,
				container, false);
		initViews(content);
		this.getDialog().setCanceledOnTouchOutside(true);
		return content;
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no timer there is nothing to count down, so a showing dialog is dismissed instead.
		if (countDownTimer == null) {
			if (this.getDialog().isShowing()) {

				this.getDialog().dismiss();

			}
		} else {
			if (!started) {
				countDownTimer.start();
				started = true;
			} 
		}
	}

	public void show(FragmentManager manager, String tag) {
		setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogStyle);
		super.show(manager, tag);
	}
}
