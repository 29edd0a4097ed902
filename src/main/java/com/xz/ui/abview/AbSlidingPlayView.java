/*
 * Builds a FrameLayout that holds a ViewPager with a row of dots laid over its bottom edge, and
 * feeds the pager from the pages list through an inner PagerAdapter. A main-looper Handler reposts
 * the next runnable every sleepTime ms while playing is true; startPlay and stopPlay own that flag
 * and the pending post. Every page change, by swipe or by timer, recolours the dots through
 * onPageSelected.
 */
package com.xz.ui.abview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel: pages added with addViews slide by themselves every sleepTime ms once startPlay has
 * run, a row of dots under them shows the current page, and a tap on a page tells the
 * AbOnItemClickListener its position. removeAllViews drops the pages, not the carousel itself.
 */
public class AbSlidingPlayView extends LinearLayout {

	private final ViewPager pager;
	private final LinearLayout dots;
	private final List<View> pages = new ArrayList<View>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AbOnItemClickListener itemClickListener;
	/** 0: stops at the last page; 1: goes round to the first again. */
	private int playType = 0;
	/**
	 * Delay in ms between two automatic turns. It is read anew at every post, so setSleepTime
	 * takes effect from the next turn.
	 */
	private int sleepTime = 5000;
	private boolean playing;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int count = pages.size();
			// Returning without reposting ends the chain once stopPlay has run or no pages are
			// left.
			if (!playing || count == 0) {
				return;
			}
			int current = pager.getCurrentItem();
			if (current + 1 < count) {
				pager.setCurrentItem(current + 1, true);
			} else if (playType == 1) {
				pager.setCurrentItem(0, true);
			}
			handler.postDelayed(this, sleepTime);
		}
	};

	public AbSlidingPlayView(Context context) {
		this(context, null);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		FrameLayout frame = new FrameLayout(context);
		pager = new ViewPager(context);
		frame.addView(pager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setOrientation(HORIZONTAL);
		FrameLayout.LayoutParams dotsParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		dots.setGravity(Gravity.RIGHT);
		frame.addView(dots, dotsParams);
		super.addView(frame, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				View page = pages.get(position);
				// A View can have only one parent and addView throws if it already has one, so a
				// page still held by a container is detached first.
				if (page.getParent() != null) {
					((ViewGroup) page.getParent()).removeView(page);
				}
				container.addView(page);
				// The listener captures this position. getItemPosition returns POSITION_NONE, so
				// pages are instantiated again after every change and get a fresh position.
				page.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onClick(position);
						}
					}
				});
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, which
				// keeps the pager in step after addViews or removeAllViews change the list.
				return POSITION_NONE;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

	public void setPageLineHorizontalGravity(int gravity) {
		dots.setGravity(gravity);
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void addViews(List<View> views) {
		pages.addAll(views);
		pager.getAdapter().notifyDataSetChanged();
		// All dots are rebuilt, one per page, because addViews appends to the pages already there.
		dots.removeAllViews();
		// 8 dp in pixels, e.g. 16 px at density 2, with half of it (4 dp) as the margin on each
		// side.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pages.size(); i++) {
			View dot = new View(getContext());
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 2, size / 2, size / 2, size / 2);
			dots.addView(dot, params);
		}
		// Colours the dot of the page shown now, since onPageSelected does not fire for the page
		// already current.
		showDot(pager.getCurrentItem());
	}

	/** The number of pages. */
	public int getCount() {
		return pages.size();
	}

	/** The page shown now. */
	public int getCurrentItem() {
		return pager.getCurrentItem();
	}

	/** Drops the pages; the carousel stays. */
	@Override
	public void removeAllViews() {
		stopPlay();
		pages.clear();
		dots.removeAllViews();
		pager.getAdapter().notifyDataSetChanged();
	}

	public void startPlay() {
		// Stopping first removes any pending post, so repeated startPlay calls never run two
		// timers at once.
		stopPlay();
		playing = true;
		handler.postDelayed(next, sleepTime);
	}

	public void stopPlay() {
		playing = false;
		handler.removeCallbacks(next);
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			// Opaque white for the current page, half-transparent black for the others.
			shape.setColor(i == position ? 0xFFFFFFFF : 0x80000000);
			dots.getChildAt(i).setBackgroundDrawable(shape);
		}
	}
}
