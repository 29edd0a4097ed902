/*
 * Binds ProductListActivity's layout views to its fields and routes their events back to it.
 * inject looks up each id in source, casts the view to the field's type and stores it on target.
 * The three grids send item clicks to target.onItemClick, and the sort tabs, shipping checkboxes
 * and back-to-top view send clicks to target.onClick, so both handlers must tell views apart by
 * id. Optional views are skipped when the layout lacks them; gvProductList and the four tv_gp tabs
 * must exist. reset clears the fields again.
 */
package com.xz.btc.product;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorlaren.mingqu.R;
import com.xz.ui.cview.GridViewInHSV;

/**
 * The type bound lets one injector also serve subclasses of ProductListActivity, because it only
 * touches fields and handlers that they inherit.
 */
public class ProductListActivity$$ViewInjector<T extends ProductListActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup reuses the single view local, so each listener is attached right after its own
   * lookup and before the next id overwrites it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // An optional lookup returns null when the id is not in the inflated layout, and the cast then
    // leaves the field null instead of failing.
    view = finder.findOptionalView(source, R.id.gvCategory, null);
    target.gvCategory = finder.castView(view, R.id.gvCategory, "field 'gvCategory'");
    // The listener is attached only when the view was found, because casting a null view to
    // AdapterView and calling it would throw.
    if (view != null) {
      ((AdapterView<?>) view).setOnItemClickListener(
        new android.widget.AdapterView.OnItemClickListener() {
          @Override public void onItemClick(
            AdapterView<?> p0,
            android.view.View p1,
            int p2,
            long p3
          ) {
            // All three grids forward to the same handler, which branches on parent.getId() to
            // choose product, category or subcategory handling.
            target.onItemClick(p0, p1, p2, p3);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.gvSubcategories, null);
    target.gvSubcategories = finder.castView(view, R.id.gvSubcategories, "field 'gvSubcategories'");
    if (view != null) {
      ((AdapterView<?>) view).setOnItemClickListener(
        new android.widget.AdapterView.OnItemClickListener() {
          @Override public void onItemClick(
            AdapterView<?> p0,
            android.view.View p1,
            int p2,
            long p3
          ) {
            target.onItemClick(p0, p1, p2, p3);
          }
        });
    }
    // Unlike the category strips, the product grid is required, so a layout without gvProductList
    // fails injection here.
    view = finder.findRequiredView(source, R.id.gvProductList, "field 'gvProductList'");
    target.gvProductList = finder.castView(view, R.id.gvProductList, "field 'gvProductList'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findOptionalView(source, R.id.no_product_tip, null);
    target.tvNoProductTip = finder.castView(view, R.id.no_product_tip, "field 'tvNoProductTip'");
    view = finder.findOptionalView(source, R.id.back_to_top, null);
    // back_to_top is stored as a plain View with no cast, because only visibility and clicks are
    // used on it.
    target.back_to_top = view;
    if (view != null) {
      // DebouncingOnClickListener drops a further click that arrives before the main thread
      // re-enables clicks after the previous one, so a fast double tap runs doClick once.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onClick(p0);
          }
        });
    }
    // The sort tabs get their click listener through an optional lookup, but the same ids are
    // looked up as required for tvGrips below, so a missing tab still fails injection.
    view = finder.findOptionalView(source, R.id.tv_gp1, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onClick(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.tv_gp2, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onClick(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.tv_gp3, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onClick(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.tv_gp4, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onClick(p0);
          }
        });
    }
    // Checkbox clicks go to the same onClick, which rebuilds the shipping ids from every
    // checkbox's state.
    view = finder.findOptionalView(source, R.id.cb_choice1, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onClick(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.cb_choice2, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onClick(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.cb_choice3, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onClick(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.cb_choice4, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onClick(p0);
          }
        });
    }
    // List order follows tv_gp1 to tv_gp4, which is the index ButterKnife.apply passes when the
    // activity recolours the tabs.
    target.tvGrips = finder.listOf(
      finder.<android.widget.TextView>findRequiredView(source, R.id.tv_gp1, "field 'tvGrips'"), 
      finder.<android.widget.TextView>findRequiredView(source, R.id.tv_gp2, "field 'tvGrips'"), 
      finder.<android.widget.TextView>findRequiredView(source, R.id.tv_gp3, "field 'tvGrips'"), 
      finder.<android.widget.TextView>findRequiredView(source, R.id.tv_gp4, "field 'tvGrips'")
    );
    // The checkboxes are looked up as optional, so their list exists even in layouts without the
    // shipping choices.
    target.cbChoices = finder.listOf(
      finder.<android.widget.CheckBox>findOptionalView(source, R.id.cb_choice1, "field 'cbChoices'"), 
      finder.<android.widget.CheckBox>findOptionalView(source, R.id.cb_choice2, "field 'cbChoices'"), 
      finder.<android.widget.CheckBox>findOptionalView(source, R.id.cb_choice3, "field 'cbChoices'"), 
      finder.<android.widget.CheckBox>findOptionalView(source, R.id.cb_choice4, "field 'cbChoices'")
    );
  }

  /**
   * Only the field references are cleared; listeners already set on the views stay attached.
   */
  @Override public void reset(T target) {
    target.gvCategory = null;
    target.gvSubcategories = null;
    target.gvProductList = null;
    target.tvNoProductTip = null;
    target.back_to_top = null;
    target.tvGrips = null;
    target.cbChoices = null;
  }
}
