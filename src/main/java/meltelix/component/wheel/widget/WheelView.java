/*
 * The wheel's position is currentItem plus scrollingOffset in px. doScroll turns each whole
 * itemHeight of offset into a change of currentItem, and onDraw paints the items around
 * currentItem shifted by what remains. Drags from the GestureDetector call doScroll directly,
 * while flings and the final snap run the Scroller, which the animation runnable steps every
 * FRAME_DELAY ms on the main looper. startScrolling and finishScrolling bracket each gesture so
 * scroll listeners hear one start and one finish, and setCurrentItem notifies the change
 * listeners.
 */
package meltelix.component.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.meltelix.tchy.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件: shows a few of its adapter's items as text in a column, the current one in the
 * middle band. Dragging or flinging it scrolls the items; when it comes to rest the nearest item
 * snaps into the band. The changing listeners hear every change of the current item, the
 * scrolling listeners the start and end of each scroll.
 */
public class WheelView extends View {
	/**
	 * Sets the measured height; onDraw draws VISIBLE_ITEMS / 2 + 1 = 3 items on each side, so rows
	 * entering or leaving the edges still show while scrolling.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int SCROLLING_DURATION = 200;
	private static final int FRAME_DELAY = 16;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private String label;

	private final Paint itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable backgroundDrawable;
	private Drawable centerDrawable;
	/**
	 * textSize * 2.2, truncated: an 18sp text of 36 px gives 79 px rows.
	 */
	private int itemHeight;
	private int textPadding;

	/** How far, in px, the items are drawn below their rest position. */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	/**
	 * True for a fling, whose end leads to justify; false for the snap, whose end calls
	 * finishScrolling.
	 */
	private boolean isFling;
	/**
	 * The last Scroller y seen by the animation, so each frame turns the absolute position into a
	 * delta. It is reset to 0 before each start because both kinds of scroll begin at 0.
	 */
	private int lastScrollY;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private final Handler animationHandler = new Handler(Looper.getMainLooper());

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		itemsPaint.setTextSize(textSize);
		itemsPaint.setColor(0xFF888888);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(0xFF222222);
		valuePaint.setFakeBoldText(true);
		itemHeight = (int) (textSize * 2.2f);
		backgroundDrawable = getResources().getDrawable(R.drawable.wheel_bg);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running animation so the wheel can be caught; the scrolling
				// state stays on until the gesture ends.
				if (isScrollingPerformed) {
					scroller.forceFinished(true);
					animationHandler.removeCallbacks(animation);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the last y minus the new one, so negating it makes a downward drag
				// positive, as doScroll expects.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				// Bounds the fling to the height of all items in either direction; the animation
				// also stops it at the first or last item.
				int maxY = itemHeight * adapter.getItemsCount();
				lastScrollY = 0;
				isFling = true;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
				animationHandler.post(animation);
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the adapter's items is ignored.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		scrollingOffset = 0;
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	/**
	 * The label is drawn to the right of the current item.
	 */
	public void setLabel(String newLabel) {
		if (label == null || !label.equals(newLabel)) {
			label = newLabel;
			requestLayout();
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxWidth = 0;
		if (adapter != null) {
			// Every item is measured with the bold value paint, so the width fits the widest item
			// when it is shown as current.
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				String item = adapter.getItem(i);
				if (item != null) {
					maxWidth = Math.max(maxWidth, valuePaint.measureText(item));
				}
			}
		}
		int width = (int) maxWidth + labelWidth() + 2 * textPadding + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	private int labelWidth() {
		// The label's text width plus half the padding as a gap; zero for a null or empty label.
		return label == null || label.length() == 0 ? 0 : (int) valuePaint.measureText(label) + textPadding / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		backgroundDrawable.setBounds(0, 0, width, height);
		backgroundDrawable.draw(canvas);
		int centerY = height / 2;
		centerDrawable.setBounds(0, centerY - itemHeight / 2, width, centerY + itemHeight / 2);
		centerDrawable.draw(canvas);
		if (adapter == null) {
			return;
		}
		// Items are centred in the width left of the label, which is drawn just to the right of
		// the current item.
		float centerX = (width - labelWidth()) / 2f;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			String item = index >= 0 && index < adapter.getItemsCount() ? adapter.getItem(index) : null;
			if (item == null) {
				continue;
			}
			Paint paint = i == 0 ? valuePaint : itemsPaint;
			// Subtracting the mean of descent and ascent (ascent is negative) centres the text on
			// its row line. Example: with itemHeight 79 and offset 10, the row above the centre
			// sits at centerY - 69.
			float baseline = centerY + i * itemHeight + scrollingOffset - (paint.descent() + paint.ascent()) / 2;
			float textWidth = paint.measureText(item);
			canvas.drawText(item, centerX - textWidth / 2, baseline, paint);
			if (i == 0 && label != null && label.length() > 0) {
				canvas.drawText(label, centerX + textWidth / 2 + textPadding / 2, baseline, valuePaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items, touches are still consumed but do nothing.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The detector reports the ACTION_UP of a fling as handled, so only a release without a
		// fling snaps here; a fling snaps when its animation ends.
		if (!gestureDetector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * Moves the items down by delta px (up when negative); each whole item passed changes the
	 * current item. The first and last items can be pulled at most half an item past the band.
	 */
	private void doScroll(int delta) {
		int offset = scrollingOffset + delta;
		// Integer division truncates toward zero. Example: itemHeight 80, offset 0 and delta 170
		// give count 2, so the item two above becomes current and 10 px of offset remain.
		int count = offset / itemHeight;
		int pos = currentItem - count;
		int itemsCount = adapter.getItemsCount();
		// Past either end, the count is cut to the items available and the excess stays in the
		// offset, which is then limited to half an item. Example: current 1, itemHeight 80 and
		// offset 170 give pos 0 and offset 90, then 40.
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= itemsCount) {
			count = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
		}
		setCurrentItem(pos);
		scrollingOffset = offset - count * itemHeight;
		if (currentItem == 0) {
			scrollingOffset = Math.min(scrollingOffset, itemHeight / 2);
		}
		if (currentItem == itemsCount - 1) {
			scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2);
		}
		invalidate();
	}

	/**
	 * Scrolls to the nearest item so that it rests in the middle band.
	 */
	private void justify() {
		int delta = -scrollingOffset;
		// Past half an item toward a neighbour, the snap goes to that neighbour. Example:
		// itemHeight 80 and offset 50 give delta 30; doScroll reaches offset 80, which becomes the
		// previous item with offset 0.
		if (scrollingOffset > itemHeight / 2 && currentItem > 0) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
			delta = -itemHeight - scrollingOffset;
		}
		if (delta == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		isFling = false;
		// The Scroller moves from 0 to delta over SCROLLING_DURATION ms, and the animation feeds
		// its steps to doScroll.
		scroller.startScroll(0, 0, 0, delta, SCROLLING_DURATION);
		animationHandler.post(animation);
	}

	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// A fling that has reached the first or last item goes no further.
			if (isFling && ((currentItem == 0 && delta > 0)
					|| (currentItem == adapter.getItemsCount() - 1 && delta < 0))) {
				scroller.forceFinished(true);
			}
			// A fling hands over to justify, whose snap then ends in finishScrolling.
			if (!scroller.isFinished()) {
				animationHandler.postDelayed(this, FRAME_DELAY);
			} else if (isFling) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};
}
