/*
 * Follows each vertical drag in onTouchEvent from the last raw y kept in mLastY. At the top of the
 * list a downward drag grows the header's layout height; at the end of the list an upward drag
 * grows the footer's bottom padding. On release each springs back or starts its action.
 * mPullRefreshing and mPullLoading mark a running refresh or load so neither starts again until
 * stopRefresh, stopLoadMore or setButtonState clears it, while setHeaderState and setFooterLoading
 * only switch the arrow, progress bar and hint views.
 */
package com.meltelix.tchy.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltelix.tchy.R;

/**
 * 下拉刷新, 上拉加载更多的ListView. Its header is always item 0, so the adapter's item i sits at
 * position i + 1; the footer follows the last item.
 * Pulling the header past its full height and letting go calls onRefresh; pulling the footer up
 * or clicking it calls onLoadMore. stopRefresh / stopLoadMore end those states.
 */
public class XListView extends ListView {
	/** How far, in px, the footer must be pulled up before letting go loads more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** Drag distance is divided by this, so the header follows the finger more slowly. */
	private static final float OFFSET_RADIO = 1.8f;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no drag is being tracked; it is set back on release or cancel.
	 */
	private float mLastY = -1;

	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Read from the content's layout params, so it is the height the layout declares. It is the
	 * threshold for starting a refresh and the height kept while refreshing.
	 */
	private int mHeaderContentHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		// The header starts folded away; its height follows the finger while pulling.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderContentHeight = mHeaderContent.getLayoutParams().height;
		addHeaderView(mHeaderView);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer starts with its content hidden and no click handler; it joins the list only
		// in setAdapter.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, after the header, so it stays the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears any load state left over, so the footer shows its normal hint again.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterLoading(false);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * Puts the footer in its loading state (true) or back to its "load more" state (false).
	 */
	public void setButtonState(boolean loading) {
		// This sets the flag without calling onLoadMore; while it is true, footer clicks and pulls
		// start nothing.
		mPullLoading = loading;
		setFooterLoading(loading);
	}

	public void stopRefresh() {
		// The flag is cleared before resetHeaderHeight, which would otherwise keep the header at
		// full height.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(false, false);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the last y when a drag arrives without an ACTION_DOWN having reached this view.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch runs at the top of the list while the header is open or the finger
			// moves down, so dragging back up shrinks it to 0. Example: a 36 px move down grows it
			// by 20 px, and once it is taller than the content height the arrow turns to the ready
			// state. Returning true keeps the list itself from scrolling.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
				setHeaderState(getHeaderVisibleHeight() > mHeaderContentHeight, false);
				return true;
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getPaddingBottom() > 0 || deltaY < 0)) {
				int bottom = Math.max(0, (int) (mFooterView.getPaddingBottom() - deltaY / OFFSET_RADIO));
				mFooterView.setPadding(0, 0, 0, bottom);
				mFooterHint.setText(bottom > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getHeaderVisibleHeight() > 0) {
				// mPullRefreshing is set before resetHeaderHeight so the header stays at full
				// height during the refresh; a shorter pull folds it to 0.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					setHeaderState(false, true);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (mFooterView.getPaddingBottom() > 0) {
				// Whenever the footer was pulled, its padding returns to 0 here, and the hint goes
				// back to normal unless a load has started.
				if (mEnablePullLoad && mFooterView.getPaddingBottom() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				mFooterView.setPadding(0, 0, 0, 0);
				if (!mPullLoading) {
					setFooterLoading(false);
				}
			}
			break;
		default:
			break;
		}
		// Everything not consumed above, including ACTION_UP, reaches ListView, so clicks and
		// flings still work.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Footer clicks and pull releases both come here; the flag stops a second onLoadMore while
		// one is running.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterLoading(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Clamped because an upward drag can take the height below zero.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	/** While refreshing the whole header stays in view; otherwise it folds away. */
	private void resetHeaderHeight() {
		setHeaderVisibleHeight(mPullRefreshing ? mHeaderContentHeight : 0);
	}

	private void setHeaderState(boolean ready, boolean refreshing) {
		mHeaderArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgressBar.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		mHeaderArrow.setRotation(ready ? 180 : 0);
		if (refreshing) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		// The hint text is reset each time, replacing the ready text set during a pull.
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}
}
