/*
 * Binds AddressEditFragment's views and two click handlers from a ButterKnife finder, then clears
 * them again. inject looks up each id as a required view, casts it into the target's field, and
 * hooks the area label and save button to onSelectRegion and onSave. reset nulls all seven view
 * fields; the fragment calls it through ButterKnife.reset in onDestroyView.
 */
package com.xz.btc.address;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorlaren.mingqu.R;

public class AddressEditFragment$$ViewInjector<T extends AddressEditFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_id_card, "field 'et_id_card'");
    target.et_id_card = (EditText) finder.castView(view, R.id.et_id_card, "field 'et_id_card'");
    view = finder.findRequiredView(source, R.id.et_tele, "field 'et_tele'");
    target.et_tele = (EditText) finder.castView(view, R.id.et_tele, "field 'et_tele'");
    // The layout id is et_consignee but the target field is et_username, so the description string
    // names the field.
    view = finder.findRequiredView(source, R.id.et_consignee, "field 'et_username'");
    target.et_username = (EditText) finder.castView(view, R.id.et_consignee, "field 'et_username'");
    view = finder.findRequiredView(source, R.id.et_address, "field 'et_address'");
    target.et_address = (EditText) finder.castView(view, R.id.et_address, "field 'et_address'");
    view = finder.findRequiredView(source, R.id.ll_area, "field 'll_area'");
    target.ll_area = (LinearLayout) finder.castView(view, R.id.ll_area, "field 'll_area'");
    // One lookup serves both the tv_area field and its click handler, so a missing view's error
    // message names both.
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tv_area' and method 'onSelectRegion'");
    target.tv_area = (TextView) finder.castView(view, R.id.tv_area, "field 'tv_area'");
    // DebouncingOnClickListener collapses rapid repeated taps into a single doClick call.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSelectRegion();
        }
      });
    // The save button follows the same pattern, so a double tap reaches onSave once.
    view = finder.findRequiredView(source, R.id.tv_savebtn, "field 'tv_savebtn' and method 'onSave'");
    target.tv_savebtn = (TextView) finder.castView(view, R.id.tv_savebtn, "field 'tv_savebtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSave();
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners go away with the views they were set on.
   */
  @Override public void reset(T target) {
    target.et_id_card = null;
    target.et_tele = null;
    target.et_username = null;
    target.et_address = null;
    target.ll_area = null;
    target.tv_area = null;
    target.tv_savebtn = null;
  }
}
