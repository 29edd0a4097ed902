/*
 * Binds the cart fragment's views and click handlers after its layout is inflated. inject looks up
 * each required view by id and casts it into the matching target field. It also wires debounced
 * click listeners on the checkout text and the select-all box to the fragment's handler methods.
 * reset clears the same seven fields so the fragment keeps no views once its own view is torn
 * down.
 */
package com.xz.btc;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorlaren.mingqu.R;

public class CartStep2Fragment$$ViewInjector<T extends CartStep2Fragment> implements ButterKnife.Injector<T>{

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every lookup; findRequiredView fails with the quoted field
		// description when an id is absent from the inflated layout.
		View view;
		view = (View)finder.findRequiredView(source, R.id.tv_cart_Allprice, "field 'tv_cart_Allprice'");
		target.tv_cart_Allprice = finder.castView(view, R.id.tv_cart_Allprice, "field 'tv_cart_Allprice'");
		view = (View)finder.findRequiredView(source, R.id.tv_cart_Allweight, "field 'tv_cart_Allweight'");
		target.tv_cart_Allweight = finder.castView(view, R.id.tv_cart_Allweight, "field 'tv_cart_Allweight'");
		view = (View)finder.findRequiredView(source, R.id.tv_cart_Allshipprice, "field 'tv_cart_Allshipprice'");
		target.tv_cart_Allshipprice = finder.castView(view, R.id.tv_cart_Allshipprice, "field 'tv_cart_Allshipprice'");
		view = (View)finder.findRequiredView(source, R.id.tv_cart_buy_or_del, "field 'tv_cart_buy_Ordel' and method 'onCheckout'");
		target.tv_cart_buy_Ordel = finder.castView(view, R.id.tv_cart_buy_or_del, "field 'tv_cart_buy_Ordel'");
		// The listener goes on the raw view, not the cast field, and captures target as final so a
		// later click reaches onCheckout on this same fragment.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onCheckout();
			}
		});
		view = (View)finder.findRequiredView(source, R.id.ll_cart, "field 'll_cart'");
		target.ll_cart = finder.castView(view, R.id.ll_cart, "field 'll_cart'");
		view = (View)finder.findRequiredView(source, R.id.listView_cart, "field 'listView_cart'");
		target.listView_cart = finder.castView(view, R.id.listView_cart, "field 'listView_cart'");
		view = (View)finder.findRequiredView(source, R.id.cb_cart_all, "field 'cb_cart_all' and method 'onChecked'");
		target.cb_cart_all = finder.castView(view, R.id.cb_cart_all, "field 'cb_cart_all'");
		// doClick passes the clicked view on, which onChecked casts back to CheckBox to read its
		// new state.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onChecked(p0);
			}
		});
	}

	@Override
	public void reset(T target) {
		// Reached through ButterKnife.reset in the fragment's onDestroyView; every field set in
		// inject is cleared here.
		target.tv_cart_Allprice = null;
		target.tv_cart_Allweight = null;
		target.tv_cart_Allshipprice = null;
		target.tv_cart_buy_Ordel = null;
		target.ll_cart = null;
		target.listView_cart = null;
		target.cb_cart_all = null;
	}

}
