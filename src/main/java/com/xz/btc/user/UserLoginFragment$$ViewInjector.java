/*
 * Binds the login fragment's views by resource id and wires their events to the fragment's
 * methods. Each view is looked up in source, and three of them are stored in the target's fields.
 * The username and password fields call afterTextChanged after every edit. Two clicked views go to
 * onClick with the pressed view, and the other two go to qqLogin and wxLogin. reset clears only
 * the three stored fields, for use after the view hierarchy is dropped.
 */
package com.xz.btc.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class UserLoginFragment$$ViewInjector<T extends com.xz.btc.user.UserLoginFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and this description
    // string goes into that failure's message.
    view = (View) finder.findRequiredView(source, 2131559154, "field 'username' and method 'afterTextChanged'");
    // The same view object is then given a TextWatcher, so field and listener always refer to one
    // widget.
    target.username = finder.castView(view, 2131559154, "field 'username'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override public void afterTextChanged(Editable s) {
        // Only the after-edit callback does anything; the target rereads both fields itself
        // instead of using the Editable passed in.
        target.afterTextChanged();
      }
    });
    view = (View) finder.findRequiredView(source, 2131559156, "field 'psw' and method 'afterTextChanged'");
    target.psw = finder.castView(view, 2131559156, "field 'psw'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override public void afterTextChanged(Editable s) {
        target.afterTextChanged();
      }
    });
    view = (View) finder.findRequiredView(source, 2131559157, "field 'loginbtn' and method 'onClick'");
    target.loginbtn = finder.castView(view, 2131559157, "field 'loginbtn'");
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // handled, so a double tap runs onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // This view gets a click handler but no field, so the target reaches it only through the View
    // passed to onClick.
    view = (View) finder.findRequiredView(source, 2131559172, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, 2131559176, "method 'qqLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.qqLogin();
        }
      });
    view = (View) finder.findRequiredView(source, 2131559175, "method 'wxLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.wxLogin();
        }
      });
  }

  /**
   * Only the fields are nulled; the listeners attached in inject are not removed here.
   */
  @Override public void reset(T target) {
    target.username = null;
    target.psw = null;
    target.loginbtn = null;
  }
}
