// Stand-in for the Baidu map SDK's MapView (the real SDK can't be had here): a plain view that keeps the map state
// in its BaiduMap; a drag pans the map, a tap reaches the marker under it or the map's click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map;
	private float lastX, lastY, downX, downY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		setBackgroundColor(0xFFE9E5DC);
	}

	/** A map built in code, starting as the options say. */
	public MapView(Context context, BaiduMapOptions options) {
		this(context, (AttributeSet) null);
		if (options != null)
			map.apply(options);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing is drawn in the background, so there is nothing to pause or resume. */
	public void onResume() {
	}

	public void onPause() {
	}

	/** Drops the markers and listeners, so nothing is reported afterwards. */
	public void onDestroy() {
		map.destroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
				map.dragStart();
			}
			if (dragging) {
				map.dragBy(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				map.dragBy(x - lastX, y - lastY);
				map.dragEnd();
			} else {
				map.tap(x - getWidth() / 2f, y - getHeight() / 2f, 24 * getResources().getDisplayMetrics().density);
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging)
				map.dragEnd();
			dragging = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
