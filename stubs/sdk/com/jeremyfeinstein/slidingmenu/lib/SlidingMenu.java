// Stand-in for the SlidingMenu library's SlidingMenu (the library can't be had here; the app was built against an
// obfuscated jar, so its names a, b, c, e are kept): a ViewGroup holding the menu behind the content, which moves
// aside to show the menu.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

	/** Told when the menu has closed. */
	public interface c {
		void onClosed();
	}

	/** Told when the menu has opened. */
	public interface e {
		void onOpened();
	}

	/** setMode: the menu on the left or on the right of the content. */
	private static final int RIGHT = 1;

	private final FrameLayout menuHolder;
	private final FrameLayout contentHolder;
	private View menu;
	private int mode;
	private int behindOffset;
	private boolean slidingEnabled = true;
	private boolean showing;
	private c closedListener;
	private e openedListener;

	public SlidingMenu(Context context) {
		super(context);
		menuHolder = new FrameLayout(context);
		contentHolder = new FrameLayout(context);
		addView(menuHolder);
		addView(contentHolder);
		menuHolder.setVisibility(INVISIBLE);
	}

	public void setMode(int mode) {
		this.mode = mode;
		requestLayout();
	}

	/** The menu opens through b() and closes through b() or a tap on the content, so touch modes change nothing. */
	public void setTouchModeAbove(int touchMode) {
	}

	/** How much of the content stays in sight while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** The menu shows at once, with no slide to fade over, so the fade changes nothing. */
	public void setFadeEnabled(boolean enabled) {
	}

	public void setFadeDegree(float degree) {
	}

	/** Whether a tap on the content in sight closes the menu. */
	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setMenu(int layoutResId) {
		menuHolder.removeAllViews();
		menu = LayoutInflater.from(getContext()).inflate(layoutResId, menuHolder, false);
		menuHolder.addView(menu);
	}

	public View getMenu() {
		return menu;
	}

	public void setOnClosedListener(c listener) {
		closedListener = listener;
	}

	public void setOnOpenedListener(e listener) {
		openedListener = listener;
	}

	/**
	 * Attaches to the activity: slideStyle 0 takes the whole window (the action bar too) as the content, 1 only the
	 * content view.
	 */
	public void a(Activity activity, int slideStyle) {
		ViewGroup host;
		if (slideStyle == 0) {
			host = (ViewGroup) activity.getWindow().getDecorView();
			TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
			contentHolder.setBackgroundResource(a.getResourceId(0, 0));
			a.recycle();
		} else {
			host = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		while (host.getChildCount() > 0) {
			View child = host.getChildAt(0);
			host.removeViewAt(0);
			contentHolder.addView(child);
		}
		host.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Shows the menu if the content shows, else the content. */
	public void b() {
		if (showing)
			showContent();
		else
			showMenu();
	}

	private void showMenu() {
		if (showing)
			return;
		showing = true;
		place();
		if (openedListener != null)
			openedListener.onOpened();
	}

	private void showContent() {
		if (!showing)
			return;
		showing = false;
		place();
		if (closedListener != null)
			closedListener.onClosed();
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void place() {
		menuHolder.setVisibility(showing ? VISIBLE : INVISIBLE);
		int shift = showing ? menuWidth() : 0;
		contentHolder.setTranslationX(mode == RIGHT ? -shift : shift);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(w, h);
		contentHolder.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		menuHolder.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - behindOffset), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		contentHolder.layout(0, 0, w, h);
		int left = mode == RIGHT ? w - menuHolder.getMeasuredWidth() : 0;
		menuHolder.layout(left, 0, left + menuHolder.getMeasuredWidth(), h);
		place();
	}

	/** While the menu shows, a touch on the content in sight is taken here and closes the menu. */
	private boolean onContent(MotionEvent event) {
		float x = event.getX();
		return mode == RIGHT ? x < getWidth() - menuWidth() : x >= menuWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return showing && slidingEnabled && onContent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!showing || !slidingEnabled)
			return false;
		if (event.getActionMasked() == MotionEvent.ACTION_UP && onContent(event))
			showContent();
		return true;
	}
}
