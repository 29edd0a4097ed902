/*
 * Passes a click on the third order tab to OrderListFragment.onClick with the clicked view.
 * DebouncingOnClickListener calls doClick only for clicks that its debounce lets through.
 */
package com.xz.btc.order;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The third order tab's click, bound by {@link OrderListFragment$$ViewInjector}.
 */
class ThirdTabClickListener extends DebouncingOnClickListener {

	private final OrderListFragment target;

	ThirdTabClickListener(OrderListFragment$$ViewInjector injector, OrderListFragment target) {
		this.target = target;
	}

	@Override
	public void doClick(View v) {
		target.onClick(v);
	}
}
