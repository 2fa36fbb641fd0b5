package com.meltelix.tchy.assembly;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltelix.tchy.R;

/**
 * 标题栏：左边返回(图标或文字)，中间标题与进度，右边子菜单(图标或文字)；点击交给 ActionBarCallback。
 */
public class MeltelixActionBar extends LinearLayout {

	private final TextView homeView;
	private final TextView titleView;
	private final ProgressBar progressBar;
	private final ProgressBar loadingBar;
	private final TextView subMenuView;
	private ActionBarCallback callback;

	public MeltelixActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.meltelix_actionbar_bg));
		homeView = addText(0);
		titleView = addText(1);
		titleView.setTextSize(18);
		progressBar = addProgress();
		loadingBar = addProgress();
		subMenuView = addText(0);
		homeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onHomeClick(v);
				}
			}
		});
		subMenuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onSubMenuClick(v);
				}
			}
		});
	}

	private TextView addText(float weight) {
		TextView view = new TextView(getContext());
		view.setTextColor(0xFFFFFFFF);
		view.setGravity(Gravity.CENTER);
		view.setPadding(16, 16, 16, 16);
		addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
		return view;
	}

	private ProgressBar addProgress() {
		ProgressBar bar = new ProgressBar(getContext());
		bar.setVisibility(GONE);
		addView(bar, new LayoutParams(48, 48));
		return bar;
	}

	public void setActionBarCallback(ActionBarCallback callback) {
		this.callback = callback;
	}

	public void setTitleText(String text) {
		titleView.setText(text);
	}

	/** 0 clears the icon. */
	public void setHomeIcon(int resId) {
		homeView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public void setHomeText(String text) {
		homeView.setText(text);
	}

	/** 0 clears the icon. */
	public void setSubmenuIcon(int resId) {
		subMenuView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public void setSubmenuText(String text) {
		subMenuView.setText(text);
	}

	public View getSubMenuView() {
		return subMenuView;
	}

	public void setSubMenuVisibility(int visibility) {
		subMenuView.setVisibility(visibility);
	}

	/** The small progress beside the title while a request is out. */
	public void setProgressVisible(boolean visible) {
		progressBar.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setLoadingVisible(boolean visible) {
		loadingBar.setVisibility(visible ? VISIBLE : GONE);
	}
}
