package com.meltelix.tchy.assembly;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A fling on a {@link MeltelixIndexableListView} brings its index bar back into view.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private MeltelixIndexableListView listView;

	public GestureListener(MeltelixIndexableListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		listView.setFastScrollEnabled(true);
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
