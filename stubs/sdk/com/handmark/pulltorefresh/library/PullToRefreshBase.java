// Stand-in for the PullToRefresh library's PullToRefreshBase (served only as an apklib, sources with their own
// resources, which this build does not take): a vertical layout around one refreshable view. Refreshing starts when
// the app sets it (as from the top) or when a pull is released; the listener then hears of it on the main thread,
// and onRefreshComplete() ends it. No header or footer is drawn.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Without a mode set, only a pull from the top refreshes. */
	public enum Mode {
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private Mode mode;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;

	PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		setOrientation(VERTICAL);
		this.refreshableView = refreshableView;
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** Starts refreshing as from the top, unless a refresh is under way; doScroll only animates in the library. */
	public final void setRefreshing(boolean doScroll) {
		refresh(false);
	}

	/** What a person's pull, released far enough, leads to: from the end only in Mode.BOTH. */
	public final void pullAndRelease(boolean fromEnd) {
		if (!fromEnd || mode == Mode.BOTH)
			refresh(fromEnd);
	}

	public final void onRefreshComplete() {
		refreshing = false;
	}

	private void refresh(final boolean fromEnd) {
		if (refreshing)
			return;
		refreshing = true;
		post(new Runnable() {
			@Override
			public void run() {
				if (listener == null)
					return;
				if (fromEnd)
					listener.onPullUpToRefresh(PullToRefreshBase.this);
				else
					listener.onPullDownToRefresh(PullToRefreshBase.this);
			}
		});
	}
}
