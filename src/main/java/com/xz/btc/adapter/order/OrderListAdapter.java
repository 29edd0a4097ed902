/*
 * Binds a list of GOODORDER into item_order rows through a ViewHolder cached in each row's tag. An
 * order counts as unpaid only when order_status is the string "1". Then the state reads 待付款 and
 * the delete and pay buttons show. Row touches and long presses go to the listener, whose return
 * value decides whether the event is consumed. The buttons call onDeleteOrder or onPayOrder with
 * the row's order.
 */
package com.xz.btc.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.protocol.GOODORDER;

import java.util.List;

/**
 * One row per order: number, state, time, its goods and total; an unpaid order offers delete and
 * pay, which go to the {@link OrderActionListener}.
 */
public class OrderListAdapter extends BaseAdapter {

	private final Context mContext;
	private final LayoutInflater inflater;
	private final List<GOODORDER> list;
	private final OrderActionListener listener;

	public OrderListAdapter(Context context, List<GOODORDER> list, OrderActionListener listener) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_order, parent, false);
			holder = new ViewHolder();
			holder.sn = (TextView) view.findViewById(R.id.tv_order_sn);
			holder.state = (TextView) view.findViewById(R.id.tv_order_state);
			holder.time = (TextView) view.findViewById(R.id.tv_order_time);
			holder.pic = (ImageView) view.findViewById(R.id.iv_order_goods);
			holder.goods = (TextView) view.findViewById(R.id.tv_order_goods);
			holder.total = (TextView) view.findViewById(R.id.tv_order_total);
			holder.actions = view.findViewById(R.id.ll_order_actions);
			holder.delete = (TextView) view.findViewById(R.id.tv_order_delete);
			holder.pay = (TextView) view.findViewById(R.id.tv_order_pay);
			view.setTag(holder);
			// Gesture listeners are set once, when the row is inflated; they do not depend on the
			// order, so recycled rows keep them.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return listener.onViewTouch(v);
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return listener.onViewLongClick(v);
				}
			});
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final GOODORDER order = list.get(position);
		// Any other status, including null, is shown as paid and hides the actions.
		boolean unpaid = "1".equals(order.order_status);
		holder.sn.setText("订单号：" + order.order_sn);
		holder.state.setText(unpaid ? "待付款" : "已付款");
		holder.time.setText(order.add_time);
		// Products are joined with newlines, one per product: two products give "A x2\nB x1". An
		// empty goods_list leaves the text empty.
		StringBuilder goods = new StringBuilder();
		for (GOODORDER.ORDER_GOODS g : order.goods_list) {
			if (goods.length() > 0) goods.append('\n');
			goods.append(g.goods_name).append(" x").append(g.goods_number);
		}
		holder.goods.setText(goods);
		// The picture is the first product's image only; with no products no image is requested.
		if (!order.goods_list.isEmpty()) {
			Utils.getImage(mContext, holder.pic, order.goods_list.get(0).img);
		}
		// The count is the sum of goods_number over all products, not the number of lines: 2 of A
		// and 1 of B give 共3件.
		holder.total.setText(String.format("共%d件 合计：¥%.2f（含运费¥%.2f）", count(order), order.total_fee, order.shipping_fee));
		holder.actions.setVisibility(unpaid ? View.VISIBLE : View.GONE);
		// Click listeners are replaced on every bind, so they capture this row's order rather than
		// the order the recycled view held before.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDeleteOrder(order);
			}
		});
		holder.pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPayOrder(order);
			}
		});
		return view;
	}

	/**
	 * Adds up goods_number over every product; an empty goods_list gives 0.
	 */
	private static int count(GOODORDER order) {
		int n = 0;
		for (GOODORDER.ORDER_GOODS g : order.goods_list) {
			n += g.goods_number;
		}
		return n;
	}

	static class ViewHolder {
		TextView sn;
		TextView state;
		TextView time;
		ImageView pic;
		TextView goods;
		TextView total;
		View actions;
		TextView delete;
		TextView pay;
	}
}
