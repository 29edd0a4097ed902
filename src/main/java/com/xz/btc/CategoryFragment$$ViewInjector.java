/*
 * Binds CategoryFragment's views and click handlers to a layout through the ButterKnife.Injector
 * contract. inject looks up each id in the source, stores four of the views in the fragment's
 * fields and attaches listeners that call back into the fragment, while reset clears those same
 * four fields. The three list views share one item-click method, and the back button is the only
 * view allowed to be absent.
 */
package com.xz.btc;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.lorlaren.mingqu.R;

public class CategoryFragment$$ViewInjector<T extends CategoryFragment> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call throws an exception quoting the given description when the id is
   * not in the source, so a layout lacking any of these ids cannot be injected. castView then
   * assigns the found view to the typed field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gvShip, "field 'gvShippingOptions' and method 'onItemClick'");
    target.gvShippingOptions = finder.castView(view, R.id.gvShip, "field 'gvShippingOptions'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // All three lists forward to the same target method, which tells them apart by the
          // parent's id.
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.gvCategory1, "field 'gvCategory1' and method 'onItemClick'");
    target.gvCategory1 = finder.castView(view, R.id.gvCategory1, "field 'gvCategory1'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.gvCategory2, "field 'gvCategory2' and method 'onItemClick'");
    target.gvCategory2 = finder.castView(view, R.id.gvCategory2, "field 'gvCategory2'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_adcate, "field 'ivAdcate' and method 'showAd'");
    target.ivAdcate = finder.castView(view, R.id.iv_adcate, "field 'ivAdcate'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // does not run the handler twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showAd();
        }
      });
    // The back button is looked up as optional: when the layout has no backbtn, view is null and
    // no listener is set.
    view = finder.findOptionalView(source, R.id.backbtn, null);
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.back();
          }
        });
    }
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
   * Only the four field references are nulled and the listeners stay on the old views; the
   * click-only views have no field to clear.
   */
  @Override public void reset(T target) {
    target.gvShippingOptions = null;
    target.gvCategory1 = null;
    target.gvCategory2 = null;
    target.ivAdcate = null;
  }
}
