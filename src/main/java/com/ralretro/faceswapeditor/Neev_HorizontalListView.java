/*
 * An AdapterView that, on each layout pass, adds any adapter rows not yet created as children,
 * sizes them to their natural width, and places them side by side shifted left by mScrollX. A drag
 * changes mScrollX directly. A fling starts the Scroller; each layout pass then reads its current
 * position and, while it still runs, asks for another pass on the next frame. A data change or a
 * new adapter drops every child and returns to the start.
 */
package com.ralretro.faceswapeditor;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Lays its adapter's rows out left to right. A drag scrolls them and a fling goes on through
 * Neev_ViewCompat.postOnAnimation; a tap on a row calls the OnItemClickListener.
 */
public class Neev_HorizontalListView extends AdapterView<ListAdapter> {

	ListAdapter mAdapter;
	/**
	 * mScrollX is how far the rows are shifted left and is clamped to 0..mMaxX on layout. mMaxX is
	 * the rows' total width less the view's width, never below 0.
	 */
	int mScrollX, mMaxX;
	/**
	 * Set by onScroll and cleared at each ACTION_DOWN; while it is true, onInterceptTouchEvent
	 * takes the gesture away from the rows.
	 */
	boolean mDragging;
	Scroller mScroller;
	GestureDetector mGesture;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}
	};

	private Runnable mLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public Neev_HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling where it is.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mDragging = true;
				// distanceX is the previous x minus the new x, so moving the finger left gives a
				// positive value and shifts the rows left.
				mScrollX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a leftward flick, which has negative velocity,
				// must raise mScrollX. The fling is bounded by mMaxX as of the last layout.
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		reset();
	}

	void reset() {
		mScrollX = 0;
		// Removing the children makes the next onLayout rebuild every row from index 0 with the
		// adapter's current data.
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mAdapter == null)
			return;
		// Starts at the current child count, so only rows added since the last pass are created.
		// Children that already exist are never rebound.
		for (int i = getChildCount(); i < mAdapter.getCount(); i++) {
			final int position = i;
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, -1, params == null ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT) : params, true);
			// Width is unconstrained so each row takes its natural width; height is capped at the
			// view's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.AT_MOST));
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
		}
		// computeScrollOffset advances the fling to the present time and returns false once it has
		// ended.
		if (mScroller.computeScrollOffset())
			mScrollX = mScroller.getCurrX();
		int right = 0;
		for (int i = 0; i < getChildCount(); i++)
			right += getChildAt(i).getMeasuredWidth();
		mMaxX = Math.max(0, right - (r - l));
		// Clamping on every pass keeps the rows flush at either end. Example: rows 1000 px wide in
		// a 400 px view give mMaxX 600, so a scroll of 700 becomes 600.
		mScrollX = Math.max(0, Math.min(mScrollX, mMaxX));
		int left = -mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Rescheduling only while the Scroller runs keeps the fling animating and stops the passes
		// once it ends.
		if (!mScroller.isFinished())
			Neev_ViewCompat.postOnAnimation(this, mLayout);
	}

	/**
	 * The rows get taps; once a drag starts the list takes the rest of the gesture.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mDragging = false;
		// The detector is fed here as well, because until mDragging turns true the events go to
		// the children and onTouchEvent never sees them.
		mGesture.onTouchEvent(ev);
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mGesture.onTouchEvent(ev);
	}
}
