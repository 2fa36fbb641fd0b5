/*
 * A ListView that wraps any adapter it is given, so every row is a SwipeMenuLayout holding the
 * adapter's view on top of a row of menu buttons. A touch flows down, move, up. prepareTouch
 * records where the press began and which row it hit. onInterceptTouchEvent takes the gesture away
 * from child views once it is clearly horizontal. onTouchEvent then slides that row by the
 * finger's horizontal travel and, on release, snaps it open or shut. mOpenView tracks the row left
 * open; the next press, a button click, or recycling that row in the adapter clears it.
 */
package com.meltelix.tchy;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A ListView whose rows slide to the left on a horizontal swipe and reveal the buttons of their
 * {@link SwipeMenu}, made for every row by the {@link SwipeMenuCreator}. A row let go past half
 * of its menu stays open; a tap on the list or a click on one of its buttons closes it again.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    /**
     * The gesture's direction, decided once per press. It stays NONE until the finger passes the
     * touch slop, then becomes X for a row swipe or Y, which leaves the list to scroll.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchState;
    /**
     * The row's offset at press time, so dragging a row that is already open continues from its
     * open position rather than from zero.
     */
    private int mStartOffset;
    private SwipeMenuLayout mTouchView;
    private SwipeMenuLayout mOpenView;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wrapping happens here, so the list itself only works with the SwipeMenuAdapter; null is
        // passed through unwrapped.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    private void prepareTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_STATE_NONE;
        mTouchView = null;
        // pointToPosition gives an adapter position, and subtracting the first visible position
        // turns it into a child index. For example, position 12 with row 10 at the top is child 2.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (position != INVALID_POSITION) {
            View view = getChildAt(position - getFirstVisiblePosition());
            // A child that is not a SwipeMenuLayout leaves mTouchView null, so it can't be swiped.
            if (view instanceof SwipeMenuLayout) {
                mTouchView = (SwipeMenuLayout) view;
                mStartOffset = mTouchView.mOffset;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            prepareTouch(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - mDownX;
            // Returning true takes the rest of the gesture from views inside the row once the
            // finger has moved further sideways than both the slop and its vertical travel. The
            // list's own onTouchEvent then receives the later moves.
            if (mTouchView != null && Math.abs(dx) > mTouchSlop
                    && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                return true;
            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            prepareTouch(ev);
            // A tap while a row is open only closes that row.
            if (mOpenView != null) {
                mOpenView.setOffset(0);
                mOpenView = null;
                mTouchView = null;
                // mTouchView is cleared so the moves that follow this press can't swipe a row.
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            // Until a direction is picked, each move is compared with the slop. With a slop of 8
            // px, dx 12 and dy 5 pick X; dx 3 and dy 10 pick Y; dx 12 and dy 15 also pick Y.
            if (mTouchState == TOUCH_STATE_NONE && mTouchView != null) {
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mTouchState = TOUCH_STATE_X;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeStart(mTouchView.mPosition);
                    }
                    cancelListTouch(ev);
                } else if (Math.abs(dy) > mTouchSlop) {
                    mTouchState = TOUCH_STATE_Y;
                }
            }
            if (mTouchState == TOUCH_STATE_X) {
                // A finger moving left makes dx negative and the offset larger. For example, a
                // start of 0 and dx of -60 uncover 60 px of menu; setOffset clamps the result to
                // between 0 and the menu width.
                mTouchView.setOffset((int) (mStartOffset - dx));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mTouchState == TOUCH_STATE_X) {
                mTouchState = TOUCH_STATE_NONE;
                // The snap threshold is half the menu, using integer division. With a 200 px menu,
                // a release at 101 px opens the row to 200, and a release at 100 px closes it to
                // 0.
                if (mTouchView.mOffset > mTouchView.getMenuWidth() / 2) {
                    mTouchView.setOffset(mTouchView.getMenuWidth());
                    mOpenView = mTouchView;
                } else {
                    mTouchView.setOffset(0);
                }
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onSwipeEnd(mTouchView.mPosition);
                }
                // super.onTouchEvent never sees this up, so the end of a swipe is not taken as a
                // click on the row.
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    /** Ends the list's own press or scroll for a touch that has become a swipe. */
    private void cancelListTouch(MotionEvent ev) {
        // obtain makes a copy, so the real event is left unchanged; recycle returns the copy to
        // the pool once super has used it.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * One row: the adapter's view over its menu. Sliding the content to the left by mOffset px
     * uncovers the menu, which sits at the right edge.
     */
    private class SwipeMenuLayout extends FrameLayout {
        private View mContentView;
        private LinearLayout mMenuView;
        private SwipeMenu mMenu;
        /**
         * Set by the adapter on every getView, so it follows the row as views are recycled and the
         * callbacks report the row now shown.
         */
        private int mPosition;
        /**
         * The pixels of menu uncovered, kept between 0 and getMenuWidth by setOffset.
         */
        private int mOffset;

        SwipeMenuLayout(View contentView, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            mMenu = menu;
            mMenuView = new LinearLayout(getContext());
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            // Each item becomes a plain View as wide as the item and as tall as the row; its index
            // is captured for the click callback.
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                View itemView = new View(getContext());
                if (item.getBackgroundRes() != 0) {
                    itemView.setBackgroundResource(item.getBackgroundRes());
                }
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                        }
                        // A click closes the row it is on, after the listener has run.
                        setOffset(0);
                        if (mOpenView == SwipeMenuLayout.this) {
                            mOpenView = null;
                        }
                    }
                });
                mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mMenuView.setVisibility(View.INVISIBLE);
            addView(mMenuView, new FrameLayout.LayoutParams(getMenuWidth(),
                    ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.RIGHT));
            // Added after the menu, so the content is drawn on top and covers the menu until it is
            // translated.
            setContentView(contentView);
        }

        void setContentView(View contentView) {
            if (mContentView != null) {
                removeView(mContentView);
            }
            mContentView = contentView;
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            // The content keeps its own height, or wraps when it has no layout params, and always
            // spans the row's width.
            int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
            addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            // Reapplies the current offset to a replacement content view, so it sits where the old
            // one did.
            mContentView.setTranslationX(-mOffset);
        }

        /**
         * Summed on every call. For example, items of 120 and 80 px give 200. The menu container
         * was sized to this value when the layout was built.
         */
        int getMenuWidth() {
            int width = 0;
            for (SwipeMenuItem item : mMenu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        void setOffset(int offset) {
            // Clamped: with a 200 px menu, 250 becomes 200 and -30 becomes 0. Only the drawn
            // position moves, not the row's layout.
            mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
            mContentView.setTranslationX(-mOffset);
            mMenuView.setVisibility(mOffset > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Hands out the wrapped adapter's rows, each inside a SwipeMenuLayout. */
    private class SwipeMenuAdapter extends BaseAdapter {
        private ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            // Every row is a SwipeMenuLayout, but recycling still groups rows by the inner
            // adapter's types. A convertView's content therefore matches the type of the row being
            // asked for.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its notifyDataSetChanged reaches
            // the list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // The old content is passed back as the inner adapter's convertView so that
                // adapter can reuse it; if it returns a different view, that view replaces the old
                // one.
                View content = mAdapter.getView(position, layout.mContentView, parent);
                if (content != layout.mContentView) {
                    layout.setContentView(content);
                }
                // A recycled row comes back closed.
                layout.setOffset(0);
                // Recycling the open row means it no longer counts as open, so the next press
                // isn't spent closing it.
                if (mOpenView == layout) {
                    mOpenView = null;
                }
            } else {
                // A menu is built only for a new layout, and recycled rows keep theirs. With no
                // creator the menu is empty, its width is 0, and setOffset keeps the row from
                // sliding.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(mAdapter.getView(position, null, parent), menu);
            }
            layout.mPosition = position;
            return layout;
        }
    }
}
