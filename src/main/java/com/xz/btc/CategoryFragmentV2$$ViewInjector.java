/*
 * Attaches debounced click listeners so that taps on tv_scan call CategoryFragmentV2.scan and taps
 * on index_search_edit call onSearch. Both ids are required in the layout.
 */
package com.xz.btc;

import android.view.View;

import butterknife.ButterKnife;

import com.lorlaren.mingqu.R;

public class CategoryFragmentV2$$ViewInjector<T extends CategoryFragmentV2> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_scan, "method 'scan'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.scan();
        }
      });
    view = finder.findRequiredView(source, R.id.index_search_edit, "method 'onSearch'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSearch();
        }
      });
  }

  /**
   * No view is stored in the fragment, so there is nothing to clear.
   */
  @Override public void reset(T target) {
  }
}
