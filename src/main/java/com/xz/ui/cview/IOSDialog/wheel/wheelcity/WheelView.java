/*
 * Rebuilds all its rows as child views whenever the current item, the adapter or the row count
 * changes, asking the adapter for a fresh row for each visible index. Touch moves become whole-row
 * steps. setCurrentItem is the one place that changes the index and notifies listeners.
 */
package com.xz.ui.cview.IOSDialog.wheel.wheelcity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.xz.ui.cview.IOSDialog.wheel.wheelcity.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: shows the current item of its adapter in the middle row with its neighbours
 * above and below; dragging up or down moves the current item one row at a time. An index outside
 * the adapter is ignored; each change tells the changing listeners.
 */
public class WheelView extends LinearLayout {

	private static final int DEF_VISIBLE_ITEMS = 3;

	private int visibleItems = DEF_VISIBLE_ITEMS;
	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem;
	private float lastY;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** How many rows show; less than one keeps the default of three. */
	public void setVisibleItems(int count) {
		visibleItems = count < 1 ? DEF_VISIBLE_ITEMS : count;
		rebuild();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		viewAdapter = adapter;
		// currentItem is kept as it is, so a new adapter shows the same index if it has one.
		rebuild();
	}

	public AbstractWheelTextAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		// A copy is walked, so a listener may add or remove listeners while it is being told.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	private void rebuild() {
		removeAllViews();
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		// Rows run from currentItem - visibleItems/2 to currentItem + (visibleItems-1)/2. With 3
		// rows and item 5 that is 4 to 6; with 4 rows it is 3 to 6, with the current row in the
		// lower middle.
		for (int i = currentItem - visibleItems / 2; i <= currentItem + (visibleItems - 1) / 2; i++) {
			View row = i >= 0 && i < count ? viewAdapter.getItem(i, null, this) : null;
			// An index outside the adapter gets an empty View, so at both ends the current row
			// stays in the same slot.
			if (row == null) row = new View(getContext());
			row.setAlpha(i == currentItem ? 1f : 0.4f);
			// Height 0 with weight 1 gives every row an equal share of the wheel's height.
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && getHeight() > 0) {
			float rowHeight = (float) getHeight() / visibleItems;
			// Truncation toward zero means a partial row does nothing. With height 300 and 3 rows,
			// a 250 px drag down gives 2 steps: lastY moves 200 px and the index drops by 2,
			// clamped at 0.
			int steps = (int) ((event.getY() - lastY) / rowHeight);
			if (steps != 0 && viewAdapter != null) {
				lastY += steps * rowHeight;
				int target = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem - steps));
				setCurrentItem(target);
			}
		}
		// Every event is consumed, so the wheel keeps receiving the move events that follow
		// ACTION_DOWN.
		return true;
	}
}
