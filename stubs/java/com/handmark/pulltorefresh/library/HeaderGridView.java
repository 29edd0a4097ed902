/*
 * Small working replacement (the app names this class in the pull-to-refresh package, but the
 * served library has none): a GridView that shows header views above its items, each header as
 * wide as the grid and starting at its left padding. Item clicks are reported with positions
 * counted from the first item after the headers; taps on a header row are not reported.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

public class HeaderGridView extends GridView {

	private final ArrayList<View> mHeaders = new ArrayList<View>();
	private HeaderAdapter mHeaderAdapter;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		FrameLayout container = new FullWidthLayout(getContext());
		container.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		mHeaders.add(container);
		if (mHeaderAdapter != null) {
			mHeaderAdapter.notifyChanged();
		}
	}

	public int getHeaderViewCount() {
		return mHeaders.size();
	}

	/** Set from the constructor too (numColumns attribute), so it has no initializer. */
	private int mRequestedColumns;
	private int mColumnsUsed;

	/** The columns a header row spans: as set, or as laid out when the grid fits them itself. */
	private int columns() {
		int n = mRequestedColumns > 0 ? mRequestedColumns : getNumColumns();
		return n > 0 ? n : 1;
	}

	@Override
	public void setNumColumns(int numColumns) {
		mRequestedColumns = numColumns;
		super.setNumColumns(numColumns);
		if (mHeaderAdapter != null) {
			mHeaderAdapter.notifyChanged();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderAdapter != null && !mHeaders.isEmpty() && columns() != mColumnsUsed) {
			// auto-fit columns came out differently: the header rows span the new count
			mColumnsUsed = columns();
			mHeaderAdapter.notifyChanged();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mHeaderAdapter != null) {
			mHeaderAdapter.release();
		}
		if (adapter == null) {
			mHeaderAdapter = null;
			super.setAdapter(null);
			return;
		}
		mHeaderAdapter = new HeaderAdapter(adapter);
		mColumnsUsed = columns();
		super.setAdapter(mHeaderAdapter);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Unlike a plain GridView, the listener is given a shifted position: with 2
				// headers and 3 columns, grid position 6 reaches it as item 0, and positions 0 to
				// 5 are dropped.
				int itemPosition = position - mHeaders.size() * columns();
				if (itemPosition >= 0) {
					listener.onItemClick(parent, view, itemPosition, id);
				}
			}
		});
	}

	/** Takes the grid's full width, whatever the column width. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		// the grid places a cell by its gravity within the first column; a header row starts at the left padding
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			offsetLeftAndRight(0);
		}

		@Override
		public void offsetLeftAndRight(int offset) {
			super.offsetLeftAndRight(HeaderGridView.this.getPaddingLeft() - getLeft());
		}
	}

	/** The headers, each filling one row (the other cells of the row are blank), then the items. */
	private class HeaderAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;
		private final DataSetObservable mObservable = new DataSetObservable();
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				mObservable.notifyChanged();
			}

			@Override
			public void onInvalidated() {
				mObservable.notifyInvalidated();
			}
		};

		HeaderAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(mObserver);
		}

		void release() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		void notifyChanged() {
			mObservable.notifyChanged();
		}

		private int headerCells() {
			return mHeaders.size() * columns();
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			return headerCells() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			int item = position - headerCells();
			return item < 0 ? null : mAdapter.getItem(item);
		}

		@Override
		public long getItemId(int position) {
			int item = position - headerCells();
			return item < 0 ? -1 : mAdapter.getItemId(item);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int item = position - headerCells();
			if (item >= 0) {
				return mAdapter.getView(item, convertView, parent);
			}
			final View header = mHeaders.get(position / columns());
			if (position % columns() == 0) {
				if (header.getParent() != null && header.getParent() != parent) {
					((ViewGroup) header.getParent()).removeView(header);
				}
				return header;
			}
			// the other cells of a header row: blank, as high as the header
			View blank = new View(parent.getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
				}
			};
			blank.setVisibility(View.INVISIBLE);
			return blank;
		}

		@Override
		public int getItemViewType(int position) {
			return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_IGNORE : mAdapter.getItemViewType(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int item = position - headerCells();
			return item >= 0 && mAdapter.isEnabled(item);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mObservable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mObservable.unregisterObserver(observer);
		}
	}
}
