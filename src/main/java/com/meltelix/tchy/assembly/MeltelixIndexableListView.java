/*
 * A ListView that passes drawing, size changes, adapter changes and touches to a FastScroller once
 * setFastScrollEnabled has created one. Until then fastScroller is null and each hook falls back
 * to plain ListView behaviour. The scroller only receives adapters set after it exists, so
 * setFastScrollEnabled must come before setAdapter for it to see the data.
 */
package com.meltelix.tchy.assembly;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MeltelixIndexableListView extends ListView {

	private boolean fastScrollEnabled = false;
	private FastScroller fastScroller = null;
	private GestureDetector gestureDetector = null;

	public MeltelixIndexableListView(Context context) {
		super(context);
	}

	public MeltelixIndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeltelixIndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas) {
		// The scroller is drawn after the list so it appears on top of the rows.
		super.draw(canvas);
		if (fastScroller != null) {
			fastScroller.draw(canvas);
		}
	}

	@Override
	public boolean isFastScrollEnabled() {
		return this.fastScrollEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The list never takes touches away from its child views during dispatch.
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (fastScroller != null) {
			fastScroller.onSizeChanged(w, h, oldw, oldh);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// An event the scroller consumes reaches neither the gesture detector nor the list's own
		// scrolling.
		if (fastScroller != null && fastScroller.onTouchEvent(ev)) {
			return true;
		}

		if (gestureDetector == null) {
			// Built lazily on the first touch the scroller does not take, then reused.
			gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
		}

		gestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (fastScroller != null) {
			fastScroller.setAdapter(adapter);
		}
	}

	@Override
	public void setFastScrollEnabled(boolean fastScrollEnabled) {
		if (this.fastScroller == null) {
			// Created once; later calls reuse the same scroller and just show it again.
			this.fastScroller = new FastScroller(getContext(), this);
		}
		this.fastScroller.show();
	}

}
