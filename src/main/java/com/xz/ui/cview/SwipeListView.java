/*
 * Touch gestures decide between the list's normal scroll and sliding one row:
 * onInterceptTouchEvent records where a gesture began and which row it hit, and both it and
 * onTouchEvent call startsSwipe on moves. Once a swipe starts, onTouchEvent scrolls that row's
 * content sideways and on release snaps it fully open or shut; mShownRow remembers the one open
 * row so the next touch elsewhere or hideRightView can close it.
 */
package com.xz.ui.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows carry a right-hand pane (the delete button) of getRightViewWidth() pixels just
 * past the row's right edge: swiping a row to the left shows that pane, swiping back, touching
 * another row or a change of the data hides it. canDelete false turns the swipe off.
 */
public class SwipeListView extends ListView {

	public boolean canDelete = true;
	private final int mRightViewWidth;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mStartScroll;
	private boolean mSwiping;
	private View mTouchedRow;
	private View mShownRow;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 80 dp in pixels; at density 2 the pane is 160 px wide.
		mRightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mSwiping = false;
				int position = pointToPosition((int) mDownX, (int) mDownY);
				// Child views are indexed from the first visible row, so position 12 with 10 as
				// the first visible is child 2.
				mTouchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
				if (mShownRow != null && mShownRow != mTouchedRow) {
					hideRightView();
				}
				// Starting from the row's current scroll lets an open row be dragged shut from
				// where it stands.
				mStartScroll = mTouchedRow == null ? 0 : mTouchedRow.getScrollX();
				break;
			case MotionEvent.ACTION_MOVE:
				if (startsSwipe(ev)) {
					// Intercepting takes the rest of the gesture away from the row's own children.
					return true;
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** A sideways move past the touch slop on a row starts a swipe. */
	private boolean startsSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		mSwiping = canDelete && mTouchedRow != null && Math.abs(dx) > mTouchSlop
				&& Math.abs(dx) > Math.abs(ev.getY() - mDownY);
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwiping) {
			if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || !startsSwipe(ev)) {
				return super.onTouchEvent(ev);
			}
			// The list stops treating this gesture as a tap or a scroll.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// Moving left makes dx negative and the scroll larger: from 0, a finger 50 px to
				// the left gives 50; the clamp keeps it between 0 and the pane width.
				int scroll = mStartScroll - (int) (ev.getX() - mDownX);
				mTouchedRow.scrollTo(Math.max(0, Math.min(mRightViewWidth, scroll)), 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mSwiping = false;
				// Past half the pane the row snaps open: with 160 px, a release at 90 opens and
				// one at 70 closes.
				if (mTouchedRow.getScrollX() > mRightViewWidth / 2) {
					mTouchedRow.scrollTo(mRightViewWidth, 0);
					mShownRow = mTouchedRow;
				} else {
					mTouchedRow.scrollTo(0, 0);
					if (mShownRow == mTouchedRow) mShownRow = null;
				}
				break;
			default:
				break;
		}
		// Every event of a swipe is consumed.
		return true;
	}

	/** Rows are reused for other items when the data changes, so none stays swiped open. */
	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		hideRightView();
	}

	public void hideRightView() {
		if (mShownRow != null) {
			mShownRow.scrollTo(0, 0);
			mShownRow = null;
		}
	}
}
