/*
 * Binds the editor fragment's layout to its fields and click handler, then releases those field
 * references again. inject looks up ten required views by resource id in the source and casts each
 * to the field's declared type. It wires four of them to the target's single onClick through
 * debouncing listeners, so that method has to branch on the view id. reset is the counterpart: it
 * nulls the same ten fields and is meant to run when the fragment's view is destroyed.
 */
package com.xz.btc.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorlaren.mingqu.R;
import com.xz.ui.cview.SegmentButton;

/**
 * ButterKnife reaches inject through ButterKnife.inject(this, view) and reset through
 * ButterKnife.reset(this), so the order is always inject before reset.
 */
public class UserEditorFragment$$ViewInjector<T extends UserEditorFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the inflated layout, and the quoted
    // description goes into that error message; a layout without any of these ten ids therefore
    // stops the whole injection.
    view = (View) finder.findRequiredView(source, R.id.tv_account, "field 'tv_account'");
    target.tv_account = finder.castView(view, R.id.tv_account, "field 'tv_account'");
    view = (View) finder.findRequiredView(source, R.id.et_username, "field 'et_username'");
    target.et_username = finder.castView(view, R.id.et_username, "field 'et_username'");
    view = (View) finder.findRequiredView(source, R.id.et_email, "field 'et_email'");
    target.et_email = finder.castView(view, R.id.et_email, "field 'et_email'");
    view = (View) finder.findRequiredView(source, R.id.sb_sex, "field 'sb_sex'");
    target.sb_sex = finder.castView(view, R.id.sb_sex, "field 'sb_sex'");
    // The description names both the field and onClick because this view is also given a listener
    // below.
    view = (View) finder.findRequiredView(source, R.id.tv_birthday, "field 'tv_birthday' and method 'onClick'");
    target.tv_birthday = finder.castView(view, R.id.tv_birthday, "field 'tv_birthday'");
    // The listener passes the clicked view itself to onClick, and ButterKnife's debouncing base
    // class drops rapid repeat taps, so one tap on save sends one update request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.et_sign, "field 'et_sign'");
    target.et_sign = finder.castView(view, R.id.et_sign, "field 'et_sign'");
    view = (View) finder.findRequiredView(source, R.id.et_id_text, "field 'et_id_text'");
    target.et_id_text = finder.castView(view, R.id.et_id_text, "field 'et_id_text'");
    view = (View) finder.findRequiredView(source, R.id.iv_id_image_front, "field 'iv_id_image_front' and method 'onClick'");
    target.iv_id_image_front = finder.castView(view, R.id.iv_id_image_front, "field 'iv_id_image_front'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_id_image_back, "field 'iv_id_image_back' and method 'onClick'");
    target.iv_id_image_back = finder.castView(view, R.id.iv_id_image_back, "field 'iv_id_image_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_savebtn, "field 'tv_savebtn' and method 'onClick'");
    target.tv_savebtn = finder.castView(view, R.id.tv_savebtn, "field 'tv_savebtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views, which are
   * discarded along with the view hierarchy.
   */
  @Override public void reset(T target) {
    target.tv_account = null;
    target.et_username = null;
    target.et_email = null;
    target.sb_sex = null;
    target.tv_birthday = null;
    target.et_sign = null;
    target.et_id_text = null;
    target.iv_id_image_front = null;
    target.iv_id_image_back = null;
    target.tv_savebtn = null;
  }
}
