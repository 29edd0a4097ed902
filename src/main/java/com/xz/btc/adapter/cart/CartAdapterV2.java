/*
 * Backs a cart list whose rows are grouped under sticky headers by each goods entry's
 * ship_type_id, showing each row's selection, quantity, price and image. The shared goodList is
 * both the display data and the selection state. Row checkboxes, header checkboxes and allSelect
 * write isCheck on its entries, then notifyDataSetChanged redraws rows and headers, which
 * recompute group and overall state from that list. Quantity edits go to the CartProductListener,
 * which is the same fragment object passed as cartFragment, and its asynchronous reply either
 * confirms or rolls back the count. After each selection or count change the fragment's bottom bar
 * recomputes from the full list.
 */
package com.xz.btc.adapter.cart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.AppContext;
import com.xz.btc.CartFragmentV2;
import com.xz.btc.dialog.ShowNoticeDialog;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.product.ProductListActivity;
import com.xz.btc.protocol.GOODS_LIST;
import com.xz.btc.protocol.SHIPITEM;
import com.xz.btc.protocol.STATUS;
import com.xz.ui.cview.NumberPicker;

import java.util.List;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The SectionIndexer methods are stubs; grouping comes only from getHeaderId and getHeaderView of
 * StickyListHeadersAdapter.
 */
public class CartAdapterV2 extends BaseAdapter implements SectionIndexer,
		StickyListHeadersAdapter {

	/**
	 * Notice bodies for the hint dialog, picked in getHeaderView's hint click by the shifted ship
	 * type: haiwai for 1, jinwai for 2, jinkou for 3, tax for 4.
	 */
	private static final String haiwai = "1、直采于海外品牌商、生产商或授权代理商，有效避免源头不清\n"
			+ "2、境外仓库直接发货，无需买手及转运公司，商品一步到家\n" + "3、支付宝、微信付款，安全便捷无汇率\n" + "4、国内售后，购物零焦虑\n"
			+ "5、预计4--7天送达";
	private static final String tax = "1、直采于海外品牌商、生产商或授权代理商，有效避免源头不清\n"
			+ "2、保税仓发货，海关层层监管，更加放心\n"
			+ "3、根据海关总署第56号文规定：单笔订单500元以内且行邮税不超过50元，给予免税\n"
			+ "4、请务必填写收货人真实姓名及身份证号码\n" + "5、每款商品仅能购买2件，如需多买请分别下单或更换收件人信息\n" + "6、下单后48小时内发货，预计2-4天送达";
	private static final String jinwai = "1、直采于海外品牌商、生产商或授权代理商，有效避免源头不清\n"
			+ "2、提前72小时下单，填写准确收货地址、联系方式及收货时间\n"
			+ "3、境外仓库直发，国内售后";
	private static final String jinkou = "1、直采于海外品牌商、生产商或授权代理商，有效避免源头不清\n" + "2、均经海关报备、送检、正规清关\n"
			+ "3、闪电发货，预计1-3天送达";
	private Context activity;
	private List<GOODS_LIST> goodList;//总数据集合
	private List<GOODS_LIST> select_goodList;//选中商品的合集
	private Context mContext;
	private List<SHIPITEM> shippingOptions;
	private CartFragmentV2 cartFragment;
	/**
	 * Set from the same fragment as cartFragment, so that fragment must implement
	 * CartProductListener; it receives title clicks and quantity changes.
	 */
	CartProductListener mListener;
	private LayoutInflater layoutInflater;
	/**
	 * Written by the row checkbox handler with whether the clicked row's whole ship-type group is
	 * checked; getHeaderView computes its own local value instead of reading this field.
	 */
	boolean headler_checked;

	/**
	 * Keeps the caller's list by reference, so isCheck and goods_number changes made here are seen
	 * by anyone holding the same list.
	 */
	public CartAdapterV2(Context aty, List<GOODS_LIST> goodList,
			CartFragmentV2 cartFragmentV2) {
		this.layoutInflater = LayoutInflater.from(aty);
		this.cartFragment = cartFragmentV2;
		this.mContext = aty;
		this.goodList = goodList;
		this.mListener = cartFragmentV2;
	}

	/**
	 * Replaces the list reference rather than copying entries, then redraws rows and headers.
	 */
	public void update(List<GOODS_LIST> goodList) {
		this.goodList = goodList;
		notifyDataSetChanged();
	}

	public List<GOODS_LIST> getDataList() {
		return goodList;
	}

	public static interface HeaderCheck {

		void onHeaderCheck();
	}

	/**
	 * 全选和反选
	 *
	 * @param isSelectAll
	 */
	public void allSelect(boolean isSelectAll) {
		if (isSelectAll) {
			for (int i = 0; i < goodList.size(); i++) {
				goodList.get(i).isCheck = isSelectAll;
			}
			notifyDataSetChanged();
			cartFragment.onBottomBarChange(goodList);
		} else {
			// Deselecting only takes effect when every item is already checked. The loop ANDs
			// isCheck from left to right, so [true, false, true] turns false at index 1 and stays
			// false, and nothing is cleared. An empty list leaves the flag true.
			boolean isNotALL = true;
			for (int i = 0; i < goodList.size(); i++) {
				if (isNotALL) {
					isNotALL = goodList.get(i).isCheck;
				} else {
					isNotALL = false;
				}
			}
			if (isNotALL) {
				for (int i = 0; i < goodList.size(); i++) {
					goodList.get(i).isCheck = isSelectAll;
				}
				notifyDataSetChanged();
				cartFragment.onBottomBarChange(goodList);
			}
		}
	}

	@Override
	public int getCount() {
		return goodList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow positions, not goods, so they change whenever the list is reordered or
		// replaced.
		return position;
	}

	/**
	 * Views are recycled, so every bind resets the checkbox, picker and texts and reattaches
	 * listeners that capture this call's position and holder.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_listview_cart_v2, parent, false);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.item_listview_cart_title);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.item_listview_cart_price);
			holder.tv_mprice = (TextView) convertView
					.findViewById(R.id.item_listview_cart_mprice);
			holder.cb_choice = (CheckBox) convertView
					.findViewById(R.id.cb_choice);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_adapter_list_pic);
			holder.np_count = (NumberPicker) convertView
					.findViewById(R.id.item_listview_cart_count_picker);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The checkbox is driven from isCheck rather than its own state, because a recycled view
		// may still show another row's check.
		holder.cb_choice.setChecked(goodList.get(position).isCheck);
		holder.cb_choice.setOnClickListener(new View.OnClickListener() {
			// 检查每个checkbox选中状态，如果是全部true，则整单true
			@Override
			public void onClick(View v) {
				// The click has already toggled the box, so its current state is the row's new
				// selection.
				boolean checked = holder.cb_choice.isChecked();
				goodList.get(position).isCheck = checked;
				// Starts from the new selection and ANDs it with every item sharing the row's
				// ship_type_id across the whole list; in a group of three where the other two are
				// checked, the result is true.
				for (int i = 0; i < goodList.size(); i++) {
					boolean i_check = goodList.get(i).isCheck;

					if (goodList.get(position).goods.ship_type_id == goodList
							.get(i).goods.ship_type_id) // 同一组
							checked = (checked && i_check) ? true : false;
				}
				headler_checked = checked;

				// Redrawing makes getHeaderView recompute this group's header checkbox from the
				// updated list.
				notifyDataSetChanged();// 刷新数据

				checkAllSelectState();
				cartFragment.onBottomBarChange(goodList);
			}
		});

		holder.np_count.setOnValueChangeListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				// Stores the value first, then clamps it to stock: with stock 5 and newVal 7 the
				// picker is set back to 5 and goods_number becomes 5.
				goodList.get(position).goods_number = newVal;
				// 达到上限，阻止继续上升
				goodList.get(position).goods_number = newVal;
				if (newVal > goodList.get(position).goods.stock) {
					picker.setValue(goodList.get(position).goods.stock);
					goodList.get(position).goods_number = goodList
							.get(position).goods.stock;
				}
				//代扩展逻辑
				if (goodList.get(position).goods.ship_type_id == 3&& newVal>2){
				}
				// The picker stays disabled until the reply below re-enables it.
				holder.np_count.setEnable(false);
				if (mListener != null) {
					// Only replies whose url ends with /cart/update_new change this row.
					mListener.onProductAmountChanged(goodList.get(position),
							new OnMessageRessponseListener() {

								@Override
								public void OnRessponse(String url,
										JSONObject responst, STATUS status) {
									// 返回错误时回滚数量
									if (url.endsWith("/cart/update_new")) {
										// On success the stored count is min(newVal, stock), e.g.
										// min(7, 5) = 5, and the bottom bar is refreshed. On
										// failure the count and the picker go back to oldVal and
										// the bottom bar is not refreshed.
										if (status.succeed == 1) {
											goodList.get(position).goods_number = Math.min(newVal, goodList.get(position).goods.stock);
											cartFragment.onBottomBarChange(goodList);
											holder.np_count.setValue(goodList.get(position).goods_number);
											holder.np_count.setEnable(true);
										} else {
											goodList.get(position).goods_number = oldVal;
											holder.np_count.setValue(oldVal);
											holder.np_count.setEnable(true);
										}
									}

								}
							});
				}
			}
		});
		// Shows the stored count for this row, overwriting whatever a recycled picker held.
		holder.np_count.setValue(goodList.get(position).goods_number);
		// goods_price is a string, parsed with 0 as the fallback value and shown with two decimals
		// after the yuan sign.
		holder.tv_price
				.setText(String.format(
						"￥%.2f",
						Utils.tryParseDouble(goodList.get(position).goods_price,
								0)));
		holder.tv_mprice.setText(String.format("￥%.2f",goodList.get(position).goods.market_price));
		// setFlags replaces the paint's flags, giving a struck-through market price with
		// anti-aliasing.
		holder.tv_mprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		Utils.getImage(mContext, holder.iv_icon, goodList.get(position).goods.img);
		holder.tv_title.setText(goodList.get(position).goods.goods_name);

		// A new listener per bind holds this position, so a title click reports the right product.
		OnCartProductActionListener listener = new OnCartProductActionListener();
		holder.tv_title.setOnClickListener(listener);
		listener.setPositionAndHolder(position, holder);
		return convertView;
	}

	/**
	 * ANDs isCheck over all items and stops at the first unchecked one; an empty list reports
	 * true. The result drives the fragment's select-all checkbox.
	 */
	private void checkAllSelectState() {
		boolean isAllSelected = true;
		for (int i = 0; i < goodList.size(); i++) {
			boolean i_check = goodList.get(i).isCheck;
			isAllSelected = (isAllSelected && i_check);
			if (!isAllSelected)
				break;
		}
		cartFragment.onAllSelectCheckBoxStateChange(isAllSelected);
	}

	/**
	 * Builds a header whose label, checkbox and hint text all come from the ship_type_id of the
	 * item at position.
	 */
	@Override
	public View getHeaderView(final int position, View convertView,
			ViewGroup parent) {
		final HeaderViewHolder hvh;
		if (convertView == null) {
			hvh = new HeaderViewHolder();
			convertView = layoutInflater.inflate(R.layout.shopcart_header,
					parent, false);
			hvh.ivHint = (ImageView) convertView
					.findViewById(R.id.iv_cart_hint);
			hvh.tvHeader = (TextView) convertView
					.findViewById(R.id.tv_shop_header);
			hvh.cbHeader = (CheckBox) convertView
					.findViewById(R.id.list_checkBox);
			hvh.llHeader = (LinearLayout) convertView
					.findViewById(R.id.cart_ll_listview);
			hvh.right = (ImageView)convertView
					.findViewById(R.id.right);
			convertView.setTag(hvh);
		} else {
			hvh = (HeaderViewHolder) convertView.getTag();
		}

		// 同组商品全部选中时，头部才选中
		boolean checked = goodList.get(position).isCheck;
		// The header is checked only when every item in the whole list with this ship_type_id is
		// checked, not just the items in the adjacent run.
		for (int i = 0; i < goodList.size(); i++) {
			boolean i_check = goodList.get(i).isCheck;
			if (goodList.get(position).goods.ship_type_id == goodList.get(i).goods.ship_type_id) // 同一组
				checked = (checked && i_check) ? true : false;
		}
		boolean headler_checked = checked;
		// Shifted by one, so raw ids 0 to 3 map to cases 1 to 4; ship_type_id 2 becomes 3 and gets
		// the third label and the jinkou text. Any other id leaves a recycled header's text and
		// checkbox as they were.
		int ship_type_id = goodList.get(position).goods.ship_type_id+1;

		if (ship_type_id == 1) {
			hvh.tvHeader.setText("海外直邮");
			hvh.cbHeader.setChecked(headler_checked);
		} else if (ship_type_id == 2) {
			hvh.tvHeader.setText("境外收货");
			hvh.cbHeader.setChecked(headler_checked);
		} else if (ship_type_id == 3) {
			hvh.tvHeader.setText("进口自营");
			hvh.cbHeader.setChecked(headler_checked);
		} else if (ship_type_id == 4) {
			hvh.tvHeader.setText("免税商品");
			hvh.cbHeader.setChecked(headler_checked);
		}
		// A header click pushes the header's new state onto every item in the group, then redraws
		// and refreshes select-all and the bottom bar in the same order as a row click.
		hvh.cbHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean header_checked = hvh.cbHeader.isChecked();
				// The whole list is scanned, since the header's position may be in the middle of
				// its group, and each matching item is set to the header's new state.
				for (int i = 0; i < goodList.size(); i++) {
					// 遍历所有子项，当缓存id和子项id相同时，用头的选中状态设置子项的状态
					if (goodList.get(position).goods.ship_type_id == goodList
							.get(i).goods.ship_type_id) {
						goodList.get(i).isCheck = header_checked;
						hvh.cbHeader.setChecked(header_checked);
					}
				}
				notifyDataSetChanged();
				checkAllSelectState();
				cartFragment.onBottomBarChange(goodList);
			}
		});
		// The arrow opens a product list for the shipping option whose title matches this header's
		// label.
		OnRightClickListener listener = new OnRightClickListener();
		listener.setPositionAndHolder(position, hvh);
		hvh.right.setOnClickListener(listener);
		// ship_type_id is captured from this bind; for an id outside 1 to 4 the dialog gets a null
		// title and text.
		hvh.ivHint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String type = null;
				String tittle = null;
				if (ship_type_id == 1) {
					type = haiwai;
					tittle = "海外直邮";
				} else if (ship_type_id == 2) {
					type = jinwai;
					tittle = "境外收货";
				} else if (ship_type_id == 3) {
					type = jinkou;
					tittle = "进口直营";
				} else if (ship_type_id == 4) {
					type = tax;
					tittle = "免税商品";
				}
				showNormalDia(tittle, type);
			}
		});
		return convertView;
	}

	/**
	 * Shows the notice through ShowNoticeDialog, while LoginDialog below builds a plain
	 * AlertDialog from dialog_hint.
	 */
	private void showNormalDia(String tittle, String type) {
		ShowNoticeDialog dialog = new ShowNoticeDialog(mContext, tittle, type);
		dialog.show();
	}

	class HeaderViewHolder {
		ImageView ivHint;
		TextView tvHeader;
		CheckBox cbHeader;
		LinearLayout llHeader;
		ImageView right;
	}

	/**
	 * Builds an AlertDialog with tittle as its title and type in the dialog_hint text view; its
	 * confirm button does nothing beyond the dialog's default dismissal.
	 */
	public void LoginDialog(String tittle, String type) {
		View longinDialogView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_hint, null);
		TextView hint = (TextView) longinDialogView
				.findViewById(R.id.tv_dialog_hint);
		AlertDialog.Builder TextDialog = new AlertDialog.Builder(mContext);
		TextDialog.setTitle(tittle);
		TextDialog.setView(longinDialogView);
		hint.setText(type);
		TextDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		TextDialog.create().show();
	}

	/**
	 * Holds one row's views and is stored as the row view's tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		private TextView tv_title;
		private TextView tv_price, tv_mprice;
		private CheckBox cb_choice;
		private ImageView iv_icon;
		private NumberPicker np_count;

	}

	public static abstract interface onAllSelectCheckBoxStateChangeListener {
		void onAllSelectCheckBoxStateChange(boolean checked);
	}

	public static interface onBottomBarChangeListener {
		void onBottomBarChange(List<GOODS_LIST> goodlist);
	}

	/**
	 * Items with equal ship_type_id share a header id; the header label uses the same value plus
	 * one.
	 */
	@Override
	public long getHeaderId(int position) {
		return goodList.get(position).goods.ship_type_id;
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int i) {
		return 0;
	}

	/**
	 * Implemented by the fragment: onClickProduct handles title taps, and onProductAmountChanged
	 * sends a new count and reports the reply through the given listener.
	 */
	public static interface CartProductListener {
		void onClickProduct(GOODS_LIST product);

		void onProductAmountChanged(GOODS_LIST product,
									OnMessageRessponseListener listener);
	}

	/**
	 * One instance is made per bound row, and only clicks on the title view are acted on.
	 */
	class OnCartProductActionListener implements View.OnClickListener {
		int position;
		ViewHolder holder;

		public void setPositionAndHolder(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_listview_cart_title:
				if (mListener != null) {
					mListener.onClickProduct(goodList.get(position));
				}
				break;

			default:
				break;
			}
		}

	}

	class OnRightClickListener implements View.OnClickListener{
		int position;
		HeaderViewHolder holder;

		public void setPositionAndHolder(int position, HeaderViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}
		@Override
		public void onClick(View view) {
			// Options come from the app's in-memory cache under "shipping_options"; if nothing is
			// cached, the click does nothing.
			shippingOptions = (List<SHIPITEM>) AppContext.getInstance().getMemCache(
					"shipping_options");

			if (null != shippingOptions) {
				for(int p = 0;p<shippingOptions.size();p++){
					// Matching is by exact title against the trimmed header text, so the labels
					// set in getHeaderView must equal the cached titles; each match starts
					// ProductListActivity with that option.
					if(shippingOptions.get(p).title.equals(holder.tvHeader.getText()
									.toString().trim())){
						Intent intent = new Intent(mContext, ProductListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("search_by", ProductListActivity.SHIPPING_OPTION);
						bundle.putParcelable("shipping_option", shippingOptions.get(p));
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
			}
		}
	}
}
