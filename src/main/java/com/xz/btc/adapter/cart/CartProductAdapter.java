/*
 * Binds a shopping cart's GOODS_LIST entries to rows with a title, price, image, selection
 * checkbox and quantity picker, and reports user actions to a CartProductListener. Each recycled
 * row owns one OnCartProductActionListener, kept under a keyed tag, and getView rewrites its
 * position on every bind. The click handlers and the picker callback read that position to find
 * the entry in mProducts. Checkbox state and quantity are written back into the GOODS_LIST
 * objects, which getView reads again when it redraws a row.
 */
package com.xz.btc.adapter.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.protocol.GOODS_LIST;
import com.xz.ui.cview.NumberPicker;
import com.xz.ui.view.ToastView;

import java.util.ArrayList;

public class CartProductAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Null when the one-argument constructor is used; every callback checks for it before calling.
	 */
	private CartProductListener mListener;

	private ArrayList<GOODS_LIST> mProducts =new  ArrayList<GOODS_LIST>();

	/**
	 * Sized to the initial product list by the three-argument constructor and left null by the
	 * other; update does not resize it.
	 */
	boolean[] isChecks;

	public CartProductAdapter(Context context) {
		mContext = context;
	}

	public CartProductAdapter(Context context, ArrayList<GOODS_LIST> products,
							  CartProductListener listener) {
		mContext = context;
		// Copies the caller's list, so later update calls clear this copy rather than the caller's
		// list.
		mProducts = new ArrayList<GOODS_LIST>(products);
		mListener = listener;
		isChecks = new boolean[mProducts.size()];
		for (int i = 0; i < isChecks.length; i++) {
			isChecks[i] = false;
		}
	}

	/**
	 * Replaces the contents in place; null or an empty list leaves the adapter with zero rows.
	 */
	public void update(ArrayList<GOODS_LIST> products) {
		mProducts.clear();
		if (products != null && products.size() > 0) {
			mProducts.addAll(products);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mProducts == null ? 0 : mProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return mProducts == null ? null : mProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class OnCartProductActionListener implements View.OnClickListener {

		int position;
		ViewHolder holder;

		/**
		 * Called by getView on each bind, so a recycled row's clicks act on the position it
		 * currently shows.
		 */
		public void setPositionAndHolder(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.item_listview_cart_title:
				if (mListener != null) {
					mListener.onClickProduct(mProducts.get(position));
				}
				break;
			case R.id.cb_choice:
				if (mListener != null) {
					mListener.onCheckProduct(position, ((CheckBox) v)
							.isChecked());
				}
				// Stored with or without a listener: getView restores the checkbox from isCheck.
				mProducts.get(position).isCheck = ((CheckBox) v)
						.isChecked();
				break;
			}
		}

	}

	@Override
	public View getView(final int position, View currentView, ViewGroup parent) {
		ViewHolder holderView;
		OnCartProductActionListener listener = null;
		if (currentView == null) {
			holderView = new ViewHolder();
			currentView = LayoutInflater.from(mContext).inflate(
					R.layout.item_listview_cart, null);
			holderView.tv_title = (TextView) currentView
					.findViewById(R.id.item_listview_cart_title);
			holderView.tv_price = (TextView) currentView
					.findViewById(R.id.item_listview_cart_price);
			holderView.cb_choice = (CheckBox) currentView
					.findViewById(R.id.cb_choice);
			holderView.iv_icon = ((ImageView) currentView
					.findViewById(R.id.iv_adapter_list_pic));
			holderView.np_count = (NumberPicker) currentView
					.findViewById(R.id.item_listview_cart_count_picker);

			listener = new OnCartProductActionListener();
			holderView.tv_title.setOnClickListener(listener);
			holderView.cb_choice.setOnClickListener(listener);

			// recycled rows keep this listener, so read the row's current position from the action listener
			final OnCartProductActionListener rowListener = listener;
			holderView.np_count
					.setOnValueChangeListener(new NumberPicker.OnValueChangeListener() {
						public void onValueChange(NumberPicker picker,
								int oldVal, int newVal) {
							int index = rowListener.position;
							mProducts.get(index).goods_number = newVal;
							// Caps the quantity at stock: with stock 5 and a picked value of 7,
							// the toast shows, the picker is set back to 5 and goods_number
							// becomes 5 before the listener hears of it.
							if(newVal>mProducts.get(index).goods.stock){
								ToastView.showMessage(mContext,"点多啦");
								picker.setValue(mProducts.get(index).goods.stock);
								mProducts.get(index).goods_number = mProducts.get(index).goods.stock;
							}
							if (mListener != null)
								mListener.onProductAmountChanged(mProducts
										.get(index));
						}
					});
			currentView.setTag(holderView);
			// Stored with the title view's resource id as the tag key, alongside the holder in the
			// plain tag, so a recycled row can recover both.
			currentView.setTag(holderView.tv_title.getId(), listener);
		} else {
			holderView = (ViewHolder) currentView.getTag();
			listener = (OnCartProductActionListener) currentView
					.getTag(holderView.tv_title.getId());
		}
		GOODS_LIST product = mProducts.get(position);
		holderView.tv_title.setText(product.goods.goods_name);
		// Restoring count and checked state from the product on every bind stops a recycled row
		// from showing the previous product's values.
		holderView.np_count.setValue(product.goods_number);
		holderView.cb_choice.setChecked(product.isCheck);
		// Formats to two decimals, for example shop_price 12.5 shows as 价格：￥12.50.
		holderView.tv_price.setText(String.format("价格：￥%.2f",product.goods.shop_price));
		Utils.getImage(mContext,holderView.iv_icon,product.goods.img);
		listener.setPositionAndHolder(position, holderView);
		return currentView;
	}

	static class ViewHolder {
		private TextView tv_title;
		private TextView tv_price;
		private CheckBox cb_choice;
		private ImageView iv_icon;
		private NumberPicker np_count;
	}

	public interface CartProductListener {

		public void onCheckProduct(int position, boolean isChecked);

		public void onProductAmountChanged(GOODS_LIST product);

		public void onClickProduct(GOODS_LIST product);

	}
}
