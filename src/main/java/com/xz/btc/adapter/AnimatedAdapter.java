/*
 * Lays out the settlement screen as an expandable list with domestic and foreign address,
 * delivery-time and goods sections, an optional promotion section, a payment header, Alipay and
 * WeChat rows, and a balance row. It then hands the user's choices back through getters. setData
 * must run before the list asks for counts or views, because every method works out a row's type
 * from the two group-list sizes and whether activity is null. getGroupView, getRealChildView and
 * getRealChildrenCount all switch on that type. Chosen addresses arrive through showAddress, which
 * SettleActivity calls with the result of the PopActivity it started. Delivery times, payment
 * flags and the balance switch live in fields that the pickers, checkbox listeners and getters
 * share.
 */
package com.xz.btc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.PopActivity;
import com.xz.btc.SettleActivity;
import com.xz.btc.protocol.ACTIVITY;
import com.xz.btc.protocol.ADDRESS_SIMPLE;
import com.xz.btc.protocol.ITEM;
import com.xz.tools.common.StringUtils;
import com.xz.ui.cview.IOSDialog.wheel.wheelview.JudgeDate;
import com.xz.ui.cview.IOSDialog.wheel.wheelview.ScreenInfo;
import com.xz.ui.cview.IOSDialog.wheel.wheelview.WheelMain;
import com.xz.ui.newview.WheelView;
import com.xz.ui.view.AnimatedExpandableListView;
import com.xz.ui.view.ToastView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Group positions are not fixed. getGroupType maps each position to one of the type constants
 * below, and each view and count method switches on that number, so a new kind of row needs a
 * constant, a slot in the position maps, a count change and view code.
 */
public class AnimatedAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	public static int TYPE_ADDRESS = 1;
	public static int TYPE_GOODS = 2;
	public static int TYPE_ORDER = 3;
	public static int TYPE_ORDER_TYPE = 4;

	// 1.国内发货地址2.国内发货时间3.国内商品4.国外商品5.国外地址6国外时间7.优惠券8.订单头部 9支付宝10.微信支付11.备注
	public static int DOMESTIC_ADDRESS = 1;
	/**
	 * Numbering used by getGroupType, the view switches and the holders' groupType. The switches
	 * use the literal numbers, so renumbering a constant also means editing those case labels.
	 */
	public static int DOMESTIC_TIME = 2;
	public static int DOMESTIC_GOODS = 3;
	public static int FOREIGN_GOODS = 4;
	public static int FOREIGN_ADDRESS = 5;
	public static int FOREIGN_TIME = 6;
	public static int PREFERENTIAL = 7;
	public static int PAY_HEADER = 8;
	public static int ZFB_PAY = 9;
	public static int WX_PAY = 10;
	public static int REMARK = 11;

	/**
	 * Values stored in orderType by setData, one for each non-empty combination of the two lists.
	 */
	public static int ONLY_DOMESTIC = 0;
	public static int ONLY_FOREIGN = 1;
	public static int BOTH_HAS = 2;
	int orderType = -1;// 0代表只有国内，1代表只有国外，2代表有两种
	/**
	 * Promotion shown as the PREFERENTIAL group with its items as children. When it is null, every
	 * row after the goods moves up one position and getGroupCount drops one row.
	 */
	private ACTIVITY activity;
	/**
	 * Set by the balance row's checkbox and read through isUserBalance() as 1 or 0.
	 */
	public boolean isUserBalance = false;
	/**
	 * balance is printed on the balance row, and changPayType compares it with total to decide
	 * whether the other payment rows stay usable.
	 */
	public double balance;
	public double total;

	private LayoutInflater inflater;

	Context mContext;

	/**
	 * Domestic groups, one group position each, starting at position 2. Their children are that
	 * group's items.
	 */
	private List<SettleActivity.GroupItem> groupItemList;
	/**
	 * Foreign groups. Only the first entry is read, for its items, totals and express name.
	 */
	private List<SettleActivity.GroupItem> groupItemList2;
	/**
	 * Request codes for SettleActivity's startActivityForResult when picking a domestic or a
	 * foreign address.
	 */
	private static final int REQUEST_ADDRESS_CN = 1;
	private static final int REQUEST_ADDRESS_JP = 2;
	/**
	 * Choices shown in the domestic delivery-time wheel. getDomesticTime turns the chosen text
	 * into a code.
	 */
	private static final String[] TIME_OPTIONS = new String[] { "工作日", "周末", "不限" };

	public int getOrderType() {
		return orderType;
	}

	/**
	 * Keeps the context for inflating views, loading images and building dialogs. The click
	 * handlers also cast it to Activity and SettleActivity, so it must be a SettleActivity.
	 */
	public AnimatedAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	/**
	 * Stores the data and classifies the order. Neither list may be null, since their sizes are
	 * read. When both are empty, none of the branches matches and orderType keeps its old value,
	 * -1 on first use.
	 */
	public void setData(List<SettleActivity.GroupItem> groupItemList, List<SettleActivity.GroupItem> groupItemList2, ACTIVITY activity, double balance, double total) {
		this.groupItemList = groupItemList;
		this.groupItemList2 = groupItemList2;
		this.activity = activity;
		this.balance = balance;
		this.total = total;
		if (groupItemList.size() > 0 && groupItemList2.size() == 0)
			orderType = ONLY_DOMESTIC;
		else if (groupItemList.size() == 0 && groupItemList2.size() > 0)
			orderType = ONLY_FOREIGN;
		else if (groupItemList.size() > 0 && groupItemList2.size() > 0)
			orderType = BOTH_HAS;
	}

	/**
	 * Flattens the order into one item list for the whole checkout.
	 */
	public List<ITEM> getOrderData() {
		List<ITEM> orderList = new ArrayList<ITEM>();
		// Adds every domestic group's items in list order.
		if (groupItemList.size() > 0) {
			for (int i = 0; i < groupItemList.size(); i++) {
				orderList.addAll(groupItemList.get(i).getItems());
			}
		}
		// Adds only the first foreign group's items, matching the single FOREIGN_GOODS row.
		if (groupItemList2.size() > 0) {
			orderList.addAll(groupItemList2.get(0).getItems());
		}
		return orderList;
	}

	/**
	 * Reports the balance checkbox as an int flag, 1 when checked and 0 otherwise.
	 */
	public int isUserBalance() {
		Log.d("isUserBalance", "" + isUserBalance);
		return isUserBalance ? 1 : 0;
	}

	/**
	 * Payment flags flipped by the pay-row checkboxes and cleared by changPayType. They are also
	 * used to re-check those rows on rebind.
	 */
	boolean isAliPay = false;
	boolean isWXPay = false;

	/**
	 * Alipay wins if both flags are somehow set. When neither is set, the result is an empty
	 * string, which happens when the balance covers the total.
	 */
	public String getPay_type() {
		if (isAliPay) {
			return "alipay";
		}
		if (isWXPay) {
			return "wxpay";
		}
		return "";
	}

	/**
	 * Empty string until showAddress has stored an address whose country is "cn".
	 */
	public String getDomesticAddressId() {
		if (mDomesticAddress != null) {
			return String.valueOf(mDomesticAddress.id);
		}
		return "";
	}

	/**
	 * 是否有身份证
	 * 
	 * @return 有true 没有false
	 */
	public boolean isHasDomesticIDcard() {
		// Only a non-null id_card of exactly 18 characters counts. Any other length gives false.
		if (mDomesticAddress != null) {
			if (mDomesticAddress.id_card == null) {
				return false;
			}
			if (mDomesticAddress.id_card.length() == 18) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Empty string until showAddress has stored an address whose country is not "cn".
	 */
	public String getForeignAddressId() {
		if (mForeignAddress != null) {
			return String.valueOf(mForeignAddress.id);
		}
		return "";

	}

	/**
	 * Maps the domestic time text to a code: "不限" gives "0", "周末" gives "1", and anything else,
	 * including "工作日", gives "2". mDomesticTime starts as "不限", so the default code is "0".
	 */
	public String getDomesticTime() {
		if (mDomesticTime.equals("不限")) {
			return "0";
		} else if (mDomesticTime.equals("周末")) {
			return "1";
		} else {
			return "2";
		}
	}

	/**
	 * Text produced by the foreign date picker, with "am" or "pm" put in place of the time part.
	 * It stays an empty string until the user confirms a date.
	 */
	public String getForeignTime() {
		return mForeignTime;
	}

	/**
	 * Looks up an item by recomputing the group's type. Foreign goods always come from the first
	 * foreign group. Any other type indexes groupItemList with the position as given, so callers
	 * for domestic goods first subtract the two address and time rows.
	 */
	@Override
	public ITEM getChild(int groupPosition, int childPosition) {
		// getRealChildView passes groupPosition - 2 here. For domestic goods that index is always
		// below groupItemList.size(), so it never maps to FOREIGN_GOODS and falls through to the
		// domestic lookup.
		int groupType = getGroupType(groupPosition);
		if (groupType == FOREIGN_GOODS) {
			return groupItemList2.get(0).getItems().get(childPosition);
		} else {
			return groupItemList.get(groupPosition).getItems().get(childPosition);
		}
	}

	/**
	 * Child ids are plain positions, which is what hasStableIds promises.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Builds one child row. Type 7 shows a promotion item, type 3 a domestic goods item and type 4
	 * a foreign goods item. Any other type leaves convertView unchanged, which only happens for
	 * groups whose child count is 0.
	 */
	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		ChildHolderDsicount discountHolder;

		// A recycled view is reused only when its holder was built for the same group type. Goods
		// and promotion rows use different layouts and holders.
		int groupType = getGroupType(groupPosition);
		int convertViewGroupType = -1;
		// Every view this adapter creates carries a BaseHolder subclass as its tag, so the cast
		// and the groupType read hold for views built by this class.
		if (convertView != null) {
			BaseHolder baseHolder = (BaseHolder) convertView.getTag();
			convertViewGroupType = baseHolder.groupType;
		}

		// Reuse branch: only rebinds data into the views that the holder already holds.
		if (convertView != null && convertViewGroupType == groupType) {

			switch (groupType) {
			// Promotion child: title and image come from activity.items at the child position.
			case 7:
				discountHolder = (ChildHolderDsicount) convertView.getTag();
				discountHolder.text.setText(activity.items.get(childPosition).title);
				Utils.getImage(mContext, discountHolder.iv, activity.items.get(childPosition).img);
				break;
			case 3:
				holder = (ChildHolder) convertView.getTag();
				// Looks up the totals views again on the reused row. They are the same views the
				// creation branch stored.
				holder.tv_amlist_price = (TextView) convertView.findViewById(R.id.tv_amlist_price);
				holder.tv_amlist_freight = (TextView) convertView.findViewById(R.id.tv_amlist_freight);
				holder.tv_amlist_total = (TextView) convertView.findViewById(R.id.tv_amlist_total);
				// Subtracts 2 because domestic goods groups start after the address row (position
				// 0) and the time row (position 1). For example, group position 3 reads
				// groupItemList[1].
				ITEM item = getChild(groupPosition - 2, childPosition);
				if (item != null) {
					holder.title.setText(item.title);
					Utils.getImage(mContext, holder.iv_adapter_list_pic, item.img);
					holder.item_listview_cart_price.setText(String.format("￥%.2f", item.price));
					holder.item_listview_cart_mprice.setText(String.format("￥%.2f", item.mprice));
					holder.item_listview_cart_mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					holder.tv_size.setText("x" + item.num);
				}

				// Only the last item of a group shows the totals strip. For a group of 3 items,
				// childPosition 2 gives 2 + 1 == 3, so the strip is shown; children 0 and 1 hide
				// it, because the reused row may still show it.
				if (groupItemList.get(groupPosition - 2).getItems().size() == childPosition + 1) {
					holder.ll_eapand.setVisibility(View.VISIBLE);
					holder.tv_amlist_price.setText(String.format("￥%.2f", groupItemList.get(groupPosition - 2).getGroupModel().all_price));
					holder.tv_amlist_freight.setText(String.format("￥%.2f", groupItemList.get(groupPosition - 2).getGroupModel().express));
					holder.tv_amlist_total.setText(String.format("￥%.2f", groupItemList.get(groupPosition - 2).getGroupModel().subtotal));
				} else {
					holder.ll_eapand.setVisibility(View.GONE);
				}
				break;
			// Foreign goods child: items and totals always come from the first foreign group,
			// whatever the group position is.
			case 4:
				holder = (ChildHolder) convertView.getTag();
				holder.tv_amlist_price = (TextView) convertView.findViewById(R.id.tv_amlist_price);
				holder.tv_amlist_freight = (TextView) convertView.findViewById(R.id.tv_amlist_freight);
				holder.tv_amlist_total = (TextView) convertView.findViewById(R.id.tv_amlist_total);
				ITEM item2 = getChild(groupPosition, childPosition);
				holder.title.setText(item2.title);
				Utils.getImage(mContext, holder.iv_adapter_list_pic, item2.img);
				holder.item_listview_cart_price.setText(String.format("￥%.2f", item2.price));
				holder.item_listview_cart_mprice.setText(String.format("￥%.2f", item2.mprice));
				holder.item_listview_cart_mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder.tv_size.setText("x" + item2.num);

				// Same last-child rule as the domestic case, using the first foreign group's size
				// and totals.
				if (groupItemList2.get(0).getItems().size() == childPosition + 1) {
					holder.ll_eapand.setVisibility(View.VISIBLE);
					holder.tv_amlist_price.setText(String.format("￥%.2f", groupItemList2.get(0).getGroupModel().all_price));
					holder.tv_amlist_freight.setText(String.format("￥%.2f", groupItemList2.get(0).getGroupModel().express));
					holder.tv_amlist_total.setText(String.format("￥%.2f", groupItemList2.get(0).getGroupModel().subtotal));
				}else{
					holder.ll_eapand.setVisibility(View.GONE);
				}
				break;
			}

		} else {

			// Creation branch: inflates the layout for the type, fills a new holder, binds data
			// and tags the view with the holder and the type.
			switch (groupType) {
			// Promotion child row. cb_select is stored in the holder but gets no listener or state
			// here.
			case 7:
				discountHolder = new ChildHolderDsicount();
				convertView = inflater.inflate(R.layout.animatelist_discount, parent, false);
				discountHolder.text = (TextView) convertView.findViewById(R.id.tv_animate_discount);
				discountHolder.iv = (ImageView) convertView.findViewById(R.id.iv_discount);
				discountHolder.check = (CheckBox) convertView.findViewById(R.id.cb_select);
				discountHolder.text.setText(activity.items.get(childPosition).title);
				Utils.getImage(mContext, discountHolder.iv, activity.items.get(childPosition).img);

				// Tagging with the group type is what lets the reuse check at the top of the
				// method accept this view later.
				discountHolder.groupType = groupType;
				convertView.setTag(discountHolder);
				break;
			// New domestic goods row: all holder views are found once, then bound just as in the
			// reuse branch.
			case 3:
				holder = new ChildHolder();
				convertView = inflater.inflate(R.layout.animatelist_item, parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.item_listview_cart_title);
				holder.iv_adapter_list_pic = (ImageView) convertView.findViewById(R.id.iv_adapter_list_pic);
				holder.ll_eapand = (LinearLayout) convertView.findViewById(R.id.ll_amlist_expand);
				holder.item_listview_cart_price = (TextView) convertView.findViewById(R.id.item_listview_cart_price);
				holder.item_listview_cart_mprice = (TextView) convertView.findViewById(R.id.item_listview_cart_mprice);
				holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
				holder.tv_amlist_price = (TextView) convertView.findViewById(R.id.tv_amlist_price);
				holder.tv_amlist_freight = (TextView) convertView.findViewById(R.id.tv_amlist_freight);
				holder.tv_amlist_total = (TextView) convertView.findViewById(R.id.tv_amlist_total);

				// Same groupPosition - 2 offset as the reuse branch. The domestic goods groups
				// start at position 2 in both the domestic-only and the mixed layout.
				ITEM item = getChild(groupPosition - 2, childPosition);
				if (item != null) {
					holder.title.setText(item.title);
					Utils.getImage(mContext, holder.iv_adapter_list_pic, item.img);
					holder.item_listview_cart_price.setText(String.format("￥%.2f", item.price));
					holder.item_listview_cart_mprice.setText(String.format("￥%.2f", item.mprice));
					holder.item_listview_cart_mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					holder.tv_size.setText("x" + item.num);
				}

				// Shows the group's price, freight and subtotal under its last item only.
				if (groupItemList.get(groupPosition - 2).getItems().size() == childPosition + 1) {
					holder.ll_eapand.setVisibility(View.VISIBLE);
					holder.tv_amlist_price.setText(String.format("￥%.2f", groupItemList.get(groupPosition - 2).getGroupModel().all_price));
					holder.tv_amlist_freight.setText(String.format("￥%.2f", groupItemList.get(groupPosition - 2).getGroupModel().express));
					holder.tv_amlist_total.setText(String.format("￥%.2f", groupItemList.get(groupPosition - 2).getGroupModel().subtotal));
				} else {
					holder.ll_eapand.setVisibility(View.GONE);
				}

				holder.groupType = groupType;
				convertView.setTag(holder);
				break;
			// New foreign goods row, built on the same item layout as domestic goods but fed from
			// groupItemList2[0].
			case 4:
				holder = new ChildHolder();
				convertView = inflater.inflate(R.layout.animatelist_item, parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.item_listview_cart_title);
				holder.iv_adapter_list_pic = (ImageView) convertView.findViewById(R.id.iv_adapter_list_pic);
				holder.ll_eapand = (LinearLayout) convertView.findViewById(R.id.ll_amlist_expand);
				holder.item_listview_cart_price = (TextView) convertView.findViewById(R.id.item_listview_cart_price);
				holder.item_listview_cart_mprice = (TextView) convertView.findViewById(R.id.item_listview_cart_mprice);
				holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
				holder.tv_amlist_price = (TextView) convertView.findViewById(R.id.tv_amlist_price);
				holder.tv_amlist_freight = (TextView) convertView.findViewById(R.id.tv_amlist_freight);
				holder.tv_amlist_total = (TextView) convertView.findViewById(R.id.tv_amlist_total);
				ITEM item2 = getChild(groupPosition, childPosition);
				holder.title.setText(item2.title);
				Utils.getImage(mContext, holder.iv_adapter_list_pic, item2.img);
				holder.item_listview_cart_price.setText(String.format("￥%.2f", item2.price));
				holder.item_listview_cart_mprice.setText(String.format("￥%.2f", item2.mprice));
				holder.item_listview_cart_mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder.tv_size.setText("x" + item2.num);

				if (groupItemList2.get(0).getItems().size() == childPosition + 1) {
					holder.ll_eapand.setVisibility(View.VISIBLE);
					holder.tv_amlist_price.setText(String.format("￥%.2f", groupItemList2.get(0).getGroupModel().all_price));
					holder.tv_amlist_freight.setText(String.format("￥%.2f", groupItemList2.get(0).getGroupModel().express));
					holder.tv_amlist_total.setText(String.format("￥%.2f", groupItemList2.get(0).getGroupModel().subtotal));
				} else {
					holder.ll_eapand.setVisibility(View.GONE);
				}
				// Types 3 and 4 share ChildHolder and layout, but the stored type keeps a domestic
				// row from being reused for a foreign one.
				holder.groupType = groupType;
				convertView.setTag(holder);
				break;
			}
		}
		Log.d("adapter2222", "getRealChildView:------" + childPosition);
		return convertView;
	}

	/**
	 * Returns how many children the group at this position has. Only the goods and promotion types
	 * have children, so every other type returns 0 and never expands into rows.
	 */
	@Override
	public int getRealChildrenCount(int groupPosition) {

		int size = 0;
		int groupType = getGroupType(groupPosition);
		// Types 2 and 5 fall through with size 0, like every type that has no case.
		switch (groupType) {
		case 2:
		case 5:

			break;
		case 3:

			// Item count of the domestic group behind this position, offset by the two leading
			// rows.
			size = groupItemList.get(groupPosition - 2).getItems().size();
			break;
		case 4:
			// The single foreign goods row expands to all items of the first foreign group.
			size = groupItemList2.get(0).getItems().size();
			break;
		case 7:
			// Promotion type is only produced when activity is non-null, so activity.items can be
			// read here.
			size = activity.items.size();
			break;
		}
		return size;
	}

	/**
	 * Indexes groupItemList directly by group position, without the offsets that the type maps
	 * use.
	 */
	@Override
	public SettleActivity.GroupItem getGroup(int groupPosition) {
		return groupItemList.get(groupPosition);
	}

	/**
	 * Row count must agree with the position maps below. Domestic only: 2 leading rows + n goods +
	 * 5 trailing rows. Foreign only: a fixed 8. Both: 2 + n + 2 + m + 5. With activity null, one
	 * row fewer, because the promotion row is dropped.
	 */
	@Override
	public int getGroupCount() {
		int groupCount = 0;
		// For example, 3 domestic groups give 2 + 3 + 5 = 10 positions: 0 address, 1 time, 2–4
		// goods, 5 promotion, 6 header, 7 Alipay, 8 WeChat, 9 balance (REMARK type).
		if (groupItemList.size() > 0 && groupItemList2.size() == 0) {
			groupCount = 2 + groupItemList.size() + 5;
		}
		// Foreign address, foreign time, one foreign goods row, promotion, header, Alipay, WeChat
		// and balance make 8.
		if (groupItemList.size() == 0 && groupItemList2.size() > 0) {
			groupCount = 8;// 外国
		}
		// For example, n = 2 and m = 1 give 2 + 2 + 2 + 1 + 5 = 12 positions, with the foreign
		// rows at 4, 5 and 6 and the promotion at 7.
		if (groupItemList.size() > 0 && groupItemList2.size() > 0) {
			groupCount = 2 + groupItemList.size() + 2 + groupItemList2.size() + 5;// 都有
		}

		// Removing the promotion row shifts the rows after it up, and the maps below do the same
		// through their activity == null checks. When both lists are empty, no branch sets
		// groupCount, so it starts from 0.
		if (activity == null) {
			groupCount = groupCount - 1;
		}

		return groupCount;
	}

	/**
	 * Group ids are positions, as hasStableIds reports.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupType(int groupPosition) { // 0代表只有国内，1代表只有国外，2代表有两种
		// Picks the position map for the list sizes. The last branch also handles two empty lists.
		if (groupItemList.size() > 0 && groupItemList2.size() == 0) {
			return onlyDomestic(groupPosition);
		} else if (groupItemList.size() == 0 && groupItemList2.size() > 0) {
			return onlyForeign(groupPosition);
		} else {
			return hasBothGoods(groupPosition);
		}

	}

	/**
	 * Domestic-only layout. After the goods, each trailing slot holds the promotion when activity
	 * exists, or the next row when it does not, so the types move up by one.
	 */
	private int onlyDomestic(int groupPosition) {
		if (groupPosition == 0)
			return DOMESTIC_ADDRESS;
		if (groupPosition == 1)
			return DOMESTIC_TIME;
		// Positions 2 through n + 1 are goods. For n = 3 that is positions 2, 3 and 4.
		if (groupPosition > 1 && groupPosition < (groupItemList.size() + 2))
			return DOMESTIC_GOODS;
		// First slot after the goods: the promotion, or the pay header when there is no promotion.
		if (groupPosition == groupItemList.size() + 2)
			return activity == null ? PAY_HEADER : PREFERENTIAL;
		if (groupPosition == groupItemList.size() + 3)
			return activity == null ? ZFB_PAY : PAY_HEADER;
		if (groupPosition == groupItemList.size() + 4)
			return activity == null ? WX_PAY : ZFB_PAY;
		if (groupPosition == groupItemList.size() + 5)
			return activity == null ? REMARK : WX_PAY;
		// Any later position, including the last one in both the activity and no-activity layouts,
		// is the REMARK type, which getGroupView draws as the balance row.
		return REMARK;
	}

	/**
	 * Foreign-only layout uses fixed positions, because there is one foreign goods row no matter
	 * how many foreign groups exist.
	 */
	private int onlyForeign(int groupPosition) {
		if (groupPosition == 0)
			return FOREIGN_ADDRESS;
		if (groupPosition == 1)
			return FOREIGN_TIME;
		if (groupPosition == 2)
			return FOREIGN_GOODS;
		// From position 3 on, the same one-row shift applies as in the domestic map when there is
		// no promotion.
		if (groupPosition == 3)
			return activity == null ? PAY_HEADER : PREFERENTIAL;
		if (groupPosition == 4)
			return activity == null ? ZFB_PAY : PAY_HEADER;
		if (groupPosition == 5)
			return activity == null ? WX_PAY : ZFB_PAY;
		if (groupPosition == 6)
			return activity == null ? REMARK : WX_PAY;
		// Positions past 6 fall back to the REMARK type. With activity null, position 6 is already
		// REMARK.
		return REMARK;
	}

	/**
	 * Mixed layout: the domestic rows come first, then the foreign address, time and goods rows,
	 * then the shared trailing rows.
	 */
	private int hasBothGoods(int groupPosition) {
		if (groupPosition == 0)
			return DOMESTIC_ADDRESS;
		if (groupPosition == 1)
			return DOMESTIC_TIME;
		if (groupPosition > 1 && groupPosition < (groupItemList.size() + 2))
			return DOMESTIC_GOODS;
		// The foreign address row directly follows the last domestic goods row. For n = 2 it is
		// position 4.
		if (groupPosition == (groupItemList.size() + 2))
			return FOREIGN_ADDRESS;
		if (groupPosition == (groupItemList.size() + 3))
			return FOREIGN_TIME;
		// Only one foreign goods position exists, at n + 4.
		if (groupPosition == (groupItemList.size() + 4))
			return FOREIGN_GOODS;

		// The trailing rows start at n + 5, with the same promotion shift as the single-region
		// maps.
		if (groupPosition == (groupItemList.size() + 5))
			return activity == null ? PAY_HEADER : PREFERENTIAL;
		if (groupPosition == (groupItemList.size() + 6))
			return activity == null ? ZFB_PAY : PAY_HEADER;
		if (groupPosition == (groupItemList.size() + 7))
			return activity == null ? WX_PAY : ZFB_PAY;
		if (groupPosition == (groupItemList.size() + 8))
			return activity == null ? REMARK : WX_PAY;
		// Positions after n + 8, which appear when groupItemList2 has more than one entry, also
		// map to the REMARK type.
		return REMARK;

	}

	@Override
	public int getGroupTypeCount() {
		// Group types run from 1 to REMARK (11) and must stay below this count, or they overlap
		// the child view types that follow them.
		return 12;
	}

	/**
	 * Common tag base. groupType records which type the view was built for, so recycling can
	 * reject a mismatched view.
	 */
	public class BaseHolder {
		public int groupType;
	}

	/**
	 * Holder for goods group headers (types 3 and 4), the promotion header (7) and the pay header
	 * (8).
	 */
	private class GroupHolder extends BaseHolder {
		TextView title;
		View padding_layout;
		TextView item_listview_cart_price;
		ImageView iv, icon;
	}

	public class PreferentialItemHolder extends BaseHolder {

	}

	/**
	 * Holder shared by the address rows (1, 5), the time rows (2, 6) and the payment rows (9, 10).
	 * Each type fills only the fields its layout has.
	 */
	private class GroupHolder1 extends BaseHolder {
		RelativeLayout rl_sellect_close;
		TextView title;
		View padding_layout;
		ImageView iv, iv_discount, icon;
		View rl_id_card, rl_name, rl_address;
		TextView tv_address, tv_name, tv_tel, tv_id_card;

		TextView tv_time;
		TextView tv_sellect_address_data;
		View line_c8;
		CheckBox select_pay_by;
	}

	/**
	 * Holder for the row of type 11, which shows the balance and the checkbox that turns balance
	 * payment on.
	 */
	public class BalanceHolder extends BaseHolder {
		public TextView tv_balance;
		public CheckBox select_pay_by;
	}

	public class RemarkHolder extends BaseHolder {
		public EditText et_remark;
	}

	/**
	 * Holder for goods item rows. ll_eapand wraps the totals strip that only a group's last item
	 * shows.
	 */
	private class ChildHolder extends BaseHolder {
		TextView title;
		TextView hint;
		TextView item_listview_cart_price;
		TextView item_listview_cart_mprice;
		ImageView iv_adapter_list_pic;
		TextView tv_amlist_price;
		TextView tv_amlist_freight;
		TextView tv_amlist_total;
		LinearLayout ll_eapand;
		TextView tv_size;// x2
	}

	/**
	 * Holder for promotion child rows.
	 */
	private class ChildHolderDsicount extends BaseHolder {
		CheckBox check;
		TextView text;
		ImageView iv;
	}

	/**
	 * Reports stable ids while handing out positions as ids. This relies on the position layout
	 * staying the same between data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Every child row can be selected, including goods rows and promotion items.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Builds one group row. Types 1 and 5 are address rows with a picker, 2 and 6 are time rows, 3
	 * and 4 are goods headers, 7 is the promotion header, 8 the pay header, 9 and 10 the Alipay
	 * and WeChat rows, and 11 the balance row.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final GroupHolder holder;
		final GroupHolder1 holder1;
		final BalanceHolder balanceHolder;
		Intent intent;

		// Same reuse rule as child rows: a recycled view is used only if its holder was built for
		// this exact type.
		int groupType = getGroupType(groupPosition);
		int convertViewGroupType = -1;
		if (convertView != null) {
			BaseHolder baseHolder = (BaseHolder) convertView.getTag();
			convertViewGroupType = baseHolder.groupType;
		}

		// Reuse branch: rebinds the parts that change after creation. Click listeners and checkbox
		// listeners attached on creation stay on the view.
		if (convertView != null && convertViewGroupType == groupType) {

			switch (groupType) {
			// Without an address, shows the placeholder title and hides the name and ID rows. With
			// one, shows the full address, the consignee and the phone number.
			case 1://国内地址
				holder1 = (GroupHolder1) convertView.getTag();
				if (mDomesticAddress == null) {
					holder1.rl_name.setVisibility(View.GONE);
					holder1.rl_id_card.setVisibility(View.GONE);
					holder1.title.setText("收货地址");
					holder1.tv_sellect_address_data.setText("国内");
				} else {
					holder1.rl_name.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(mDomesticAddress.id_card)) {
						holder1.rl_id_card.setVisibility(View.VISIBLE);
					} else {
						holder1.rl_id_card.setVisibility(View.GONE);
					}
					// Domestic address text is province, city, district and street joined with no
					// separator.
					holder1.title.setText(mDomesticAddress.province + mDomesticAddress.city + mDomesticAddress.district + mDomesticAddress.address);
					holder1.tv_sellect_address_data.setText("");
					holder1.tv_name.setText(mDomesticAddress.consignee);
					holder1.tv_tel.setText(mDomesticAddress.tel);
					// An 18-character ID is masked: characters 0–3, then ten asterisks, then
					// characters 14–17, which keeps the length at 18. Any other non-null value is
					// shown as it is.
					if (mDomesticAddress.id_card != null && mDomesticAddress.id_card.length() == 18) {
						String id_card_start = mDomesticAddress.id_card.substring(0, 4);
						String id_card_end = mDomesticAddress.id_card.substring(14, 18);
						holder1.tv_id_card.setText(id_card_start + "**********" + id_card_end);
					} else {
						holder1.tv_id_card.setText(mDomesticAddress.id_card);
					}
				}

				break;

			// Time rows keep the text their picker last wrote into tv_time, so there is nothing to
			// rebind.
			case 2:
			case 6:
				break;
			case 3:

				// Header of a domestic goods group: express name and subtotal of
				// groupItemList[groupPosition - 2].
				holder = (GroupHolder) convertView.getTag();
				if (isExpanded) {
					holder.icon.setBackgroundResource(R.drawable.player_settings_bright_thumb);
				} else {
					holder.icon.setBackgroundResource(R.drawable.player_settings_bright_thumb);
				}
				holder.title.setText(groupItemList.get(groupPosition - 2).getGroupModel().express_name);
				Log.d("holder.title=", groupItemList.get(groupPosition - 2).getGroupModel().express_name);
				holder.item_listview_cart_price.setText(String.format("￥%.2f", groupItemList.get(groupPosition - 2).getGroupModel().subtotal));
				switch (groupItemList.get(groupPosition - 2).getGroupModel().express_type) {
				case 1:
					holder.iv.setImageResource(R.drawable.player_settings_bright_thumb);
					break;

				case 3:
					holder.iv.setImageResource(R.drawable.player_settings_bright_thumb);
					break;
				case 4:
					holder.iv.setImageResource(R.drawable.player_settings_bright_thumb);
					break;
				}
				break;
			case 4:
				// Foreign goods header: always the first foreign group's express name and
				// subtotal.
				holder = (GroupHolder) convertView.getTag();
				if (isExpanded) {
					holder.icon.setBackgroundResource(R.drawable.player_settings_bright_thumb);
				} else {
					holder.icon.setBackgroundResource(R.drawable.player_settings_bright_thumb);
				}
				holder.title.setText(groupItemList2.get(0).getGroupModel().express_name);
				holder.iv.setImageResource(R.drawable.player_settings_bright_thumb);
				holder.item_listview_cart_price.setText(String.format("￥%.2f", groupItemList2.get(0).getGroupModel().subtotal));
				Log.d("holder.title=", groupItemList2.get(0).getGroupModel().express_name);
				break;
			case 5://国外地址
				holder1 = (GroupHolder1) convertView.getTag();
				// The top padding is hidden when the foreign address is the first row, which
				// happens when there are no domestic groups.
				if (groupItemList.size() == 0) {
					holder1.padding_layout.setVisibility(View.GONE);
				} else {
					holder1.padding_layout.setVisibility(View.VISIBLE);
				}
				// Reuse is where a stored foreign address appears. The creation branch below
				// always draws the placeholder.
				if (mForeignAddress == null) {
					holder1.rl_name.setVisibility(View.GONE);
					holder1.rl_id_card.setVisibility(View.GONE);
					holder1.title.setText("收货地址");
					holder1.tv_sellect_address_data.setText("国外");
				} else {
					holder1.rl_name.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(mForeignAddress.id_card)) {
						holder1.rl_id_card.setVisibility(View.VISIBLE);
					} else {
						holder1.rl_id_card.setVisibility(View.GONE);
					}
					holder1.title.setText(mForeignAddress.address);
					holder1.tv_sellect_address_data.setText("");
					holder1.tv_name.setText(mForeignAddress.consignee);
					holder1.tv_tel.setText(mForeignAddress.tel);
					holder1.tv_id_card.setText(mForeignAddress.id_card);
				}

				break;
			case 7:
				break;
			case 8:
				break;
			case 9:
				holder1 = (GroupHolder1) convertView.getTag();
				holder1.title.setText("支付宝");
				holder1.iv_discount.setImageResource(R.drawable.pay_alipay);
				holder1.select_pay_by.setChecked(isAliPay);

				break;
			case 10:
				holder1 = (GroupHolder1) convertView.getTag();
				holder1.title.setText("微信支付");
				holder1.iv_discount.setImageResource(R.drawable.payment_weixin);
				holder1.select_pay_by.setChecked(isWXPay);

				break;
			// Type 11 (REMARK) is drawn as the balance row. Only the amount is refreshed, while
			// the checkbox keeps its own state.
			case 11:
				balanceHolder = (BalanceHolder) convertView.getTag();
				// Balance is shown with three decimals, while prices elsewhere use two.
				balanceHolder.tv_balance.setText(String.format("￥%.3f", balance));
				break;
			}

		} else {
			switch (groupType) {
			case 1://国内地址
				// New domestic address row. Tapping it opens PopActivity for a result, and the
				// chosen address comes back through SettleActivity into showAddress.
				holder1 = new GroupHolder1();
				intent = new Intent(mContext, PopActivity.class);
				convertView = inflater.inflate(R.layout.animatedgroup_item_address_detail, parent, false);
				holder1.title = (TextView) convertView.findViewById(R.id.tv_sellect_address);
				holder1.icon = (ImageView) convertView.findViewById(R.id.iv_sellect_close);
				holder1.padding_layout = convertView.findViewById(R.id.padding_layout);
				holder1.tv_sellect_address_data = (TextView) convertView.findViewById(R.id.tv_sellect_address_data);
				holder1.rl_name = convertView.findViewById(R.id.rl_name);
				holder1.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder1.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
				holder1.rl_id_card = convertView.findViewById(R.id.rl_id_card);
				holder1.tv_id_card = (TextView) convertView.findViewById(R.id.tv_id_card);

				holder1.rl_sellect_close = (RelativeLayout) convertView.findViewById(R.id.rl_sellect_close);

				// Only reached at position 0, so this reads the first domestic group's
				// express_type. Type 4 sets addressType to 1, any other sets 0, and the click
				// handler reads the field when the row is tapped.
				if (groupItemList.get(groupPosition).getGroupModel().express_type == 4) {
					addressType = 1;
				} else {
					addressType = 0;
				}
				// Launches the address picker with region "cn" and request code
				// REQUEST_ADDRESS_CN. mContext must be a SettleActivity for the result to reach
				// it.
				holder1.rl_sellect_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentt = new Intent(mContext, PopActivity.class);
						intentt.putExtra("isSelectToOrder", true);
						intentt.putExtra("mRegion", "cn");
						intentt.putExtra("addressType", addressType);
						// Puts the value into the adapter-wide bundle, which is shared with the
						// foreign address click handler and copied into the intent's extras.
						bundle.putString("ftype", "show_item_address");
						intentt.putExtras(bundle);
						((SettleActivity) mContext).startActivityForResult(intentt, REQUEST_ADDRESS_CN);
					}
				});
				// Tag and type are set before binding, so the row can be recycled even if the
				// binding below fails partway.
				holder1.groupType = groupType;
				convertView.setTag(holder1);
				//设置数据
				if (mDomesticAddress == null) {
					holder1.rl_name.setVisibility(View.GONE);
					holder1.rl_id_card.setVisibility(View.GONE);
					holder1.title.setText("收货地址");
					holder1.tv_sellect_address_data.setText("国内");
				} else {
					holder1.rl_name.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(mDomesticAddress.id_card)) {
						holder1.rl_id_card.setVisibility(View.VISIBLE);
					} else {
						holder1.rl_id_card.setVisibility(View.GONE);
					}
					holder1.title.setText(mDomesticAddress.province + mDomesticAddress.city + mDomesticAddress.district + mDomesticAddress.address);
					holder1.tv_sellect_address_data.setText("");
					holder1.tv_name.setText(mDomesticAddress.consignee);
					holder1.tv_tel.setText(mDomesticAddress.tel);

					if (mDomesticAddress.id_card != null && mDomesticAddress.id_card.length() == 18) {
						String id_card_start = mDomesticAddress.id_card.substring(0, 4);
						String id_card_end = mDomesticAddress.id_card.substring(14, 18);
						holder1.tv_id_card.setText(id_card_start + "**********" + id_card_end);
					} else {
						holder1.tv_id_card.setText(mDomesticAddress.id_card);
					}
				}
				// Keeps the most recently created domestic address row.
				addressView = convertView;
				break;

			case 2://国内送货时间
				// New domestic time row. It starts at "不限", which matches mDomesticTime's initial
				// value, and a tap opens the wheel picker that updates both.
				holder1 = new GroupHolder1();
				convertView = inflater.inflate(R.layout.animatedgroup_item_address, parent, false);
				holder1.title = (TextView) convertView.findViewById(R.id.tv_sellect_address);
				holder1.icon = (ImageView) convertView.findViewById(R.id.iv_sellect_close);
				holder1.padding_layout = convertView.findViewById(R.id.padding_layout);
				holder1.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder1.line_c8 = convertView.findViewById(R.id.line_c8);
				holder1.line_c8.setVisibility(View.GONE);
				// Starts at the same default as mDomesticTime, so the screen and getDomesticTime
				// agree before any choice is made.
				holder1.tv_time.setText("不限");
				holder1.tv_sellect_address_data = (TextView) convertView.findViewById(R.id.tv_sellect_address_data);
				holder1.rl_sellect_close = (RelativeLayout) convertView.findViewById(R.id.rl_sellect_close);
				// The listener closes over this row's holder1, so the picker writes into this
				// row's tv_time.
				holder1.rl_sellect_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectDomesticTiem(holder1.tv_time);

					}
				});

				holder1.groupType = groupType;
				convertView.setTag(holder1);

				holder1.title.setText("送货时间");
				holder1.tv_sellect_address_data.setText("");

				break;
			case 3:
				// New domestic goods header. Expanding it shows the group's items through
				// getRealChildView.
				holder = new GroupHolder();
				convertView = inflater.inflate(R.layout.animatedgroup_item, parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.tv_group_tittle);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_group);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_group_close);
				holder.item_listview_cart_price = (TextView) convertView.findViewById(R.id.item_listview_cart_price);
				holder.groupType = groupType;
				convertView.setTag(holder);
				if (isExpanded) {
					holder.icon.setBackgroundResource(R.drawable.player_settings_bright_thumb);
				} else {
					holder.icon.setBackgroundResource(R.drawable.player_settings_bright_thumb);
				}
				holder.title.setText(groupItemList.get(groupPosition - 2).getGroupModel().express_name);
				Log.d("holder.title=", groupItemList.get(groupPosition - 2).getGroupModel().express_name);
				holder.item_listview_cart_price.setText(String.format("￥%.2f", groupItemList.get(groupPosition - 2).getGroupModel().subtotal));
				switch (groupItemList.get(groupPosition - 2).getGroupModel().express_type) {
				case 1:
					holder.iv.setImageResource(R.drawable.player_settings_bright_thumb);
					break;

				case 3:
					holder.iv.setImageResource(R.drawable.player_settings_bright_thumb);
					break;
				case 4:
					holder.iv.setImageResource(R.drawable.player_settings_bright_thumb);
					break;
				}
				break;
			// New foreign goods header, bound to the first foreign group.
			case 4:
				holder = new GroupHolder();
				convertView = inflater.inflate(R.layout.animatedgroup_item, parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.tv_group_tittle);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_group);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_group_close);
				holder.item_listview_cart_price = (TextView) convertView.findViewById(R.id.item_listview_cart_price);
				holder.groupType = groupType;
				convertView.setTag(holder);
				if (isExpanded) {
					holder.icon.setBackgroundResource(R.drawable.player_settings_bright_thumb);
				} else {
					holder.icon.setBackgroundResource(R.drawable.player_settings_bright_thumb);
				}
				holder.title.setText(groupItemList2.get(0).getGroupModel().express_name);
				holder.iv.setImageResource(R.drawable.player_settings_bright_thumb);
				holder.item_listview_cart_price.setText(String.format("￥%.2f", groupItemList2.get(0).getGroupModel().subtotal));
				Log.d("holder.title=", groupItemList2.get(0).getGroupModel().express_name);
				break;
			case 5://国外地址

				// New foreign address row. Tapping it opens PopActivity with region "jp" and
				// request code REQUEST_ADDRESS_JP.
				holder1 = new GroupHolder1();
				convertView = inflater.inflate(R.layout.animatedgroup_item_address_detail, parent, false);
				holder1.title = (TextView) convertView.findViewById(R.id.tv_sellect_address);
				holder1.icon = (ImageView) convertView.findViewById(R.id.iv_sellect_close);
				holder1.padding_layout = convertView.findViewById(R.id.padding_layout);
				holder1.tv_sellect_address_data = (TextView) convertView.findViewById(R.id.tv_sellect_address_data);
				holder1.rl_name = convertView.findViewById(R.id.rl_name);
				holder1.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder1.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
				holder1.rl_id_card = convertView.findViewById(R.id.rl_id_card);
				holder1.tv_id_card = (TextView) convertView.findViewById(R.id.tv_id_card);
				holder1.rl_sellect_close = (RelativeLayout) convertView.findViewById(R.id.rl_sellect_close);

				// Unlike the domestic handler, this sends no addressType extra.
				holder1.rl_sellect_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intents = new Intent(mContext, PopActivity.class);
						intents.putExtra("isSelectToOrder", true);
						intents.putExtra("mRegion", "jp");
						bundle.putString("ftype", "show_item_address");
						intents.putExtras(bundle);
						((SettleActivity) mContext).startActivityForResult(intents, REQUEST_ADDRESS_JP);

					}
				});
				// The row is tagged before its data is set. The placeholder below stays until the
				// row is rebound through the reuse branch after showAddress.
				holder1.groupType = groupType;
				convertView.setTag(holder1);
				//设置数据
				if (groupItemList.size() == 0) {
					holder1.padding_layout.setVisibility(View.GONE);
				} else {
					holder1.padding_layout.setVisibility(View.VISIBLE);
				}
				// Always starts as the placeholder, even when mForeignAddress is already set.
				holder1.title.setText("收货地址");
				holder1.tv_sellect_address_data.setText("国外");

				break;
			case 6://国外送货时间

				// New foreign time row. Tapping it opens a date and time wheel in a dialog, and
				// the confirmed value goes to tv_time and mForeignTime.
				holder1 = new GroupHolder1();
				convertView = inflater.inflate(R.layout.animatedgroup_item_address, parent, false);
				holder1.title = (TextView) convertView.findViewById(R.id.tv_sellect_address);
				holder1.icon = (ImageView) convertView.findViewById(R.id.iv_sellect_close);
				holder1.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder1.tv_sellect_address_data = (TextView) convertView.findViewById(R.id.tv_sellect_address_data);

				holder1.groupType = groupType;
				convertView.setTag(holder1);

				holder1.title.setText("送货时间");
				holder1.tv_sellect_address_data.setText("国外时间");

				holder1.rl_sellect_close = (RelativeLayout) convertView.findViewById(R.id.rl_sellect_close);
				// Each tap builds a fresh picker and stores it in wheelMain, which the listeners
				// below read.
				holder1.rl_sellect_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Screen height is passed to the wheel before it is set up.
						View datePickerView = View.inflate(mContext, R.layout.timepicker, null);
						ScreenInfo screenInfo = new ScreenInfo((Activity) mContext);
						wheelMain = new WheelMain(datePickerView, true);
						wheelMain.screenheight = screenInfo.getHeight();

						// The wheel starts at the date already shown when it parses as yyyy-MM-dd.
						// Otherwise it starts at today plus 4 days.
						String time = holder1.tv_time.getText().toString().split(" ")[0];
						Calendar calendar = Calendar.getInstance();
						// year1 comes from today plus 4 days and bounds the year wheel from year1
						// to year1 + 10, even when the shown date falls in another year.
						calendar.add(Calendar.DAY_OF_MONTH, 4);
						int year1 = calendar.get(Calendar.YEAR);
						if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
							try {
								calendar.setTime(dateFormat.parse(time));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						int year = calendar.get(Calendar.YEAR);
						int month = calendar.get(Calendar.MONTH);
						int day = calendar.get(Calendar.DAY_OF_MONTH);
						// The year range is set through static setters before initDateTimePicker
						// runs.
						WheelMain.setSTART_YEAR(year1);
						WheelMain.setEND_YEAR(year1 + 10);
						// Built from Calendar.MONTH, which counts from 0, so January shows as 0 in
						// this string.
						minTime = year + "-" + month + "-" + day + " am";
						wheelMain.initDateTimePicker(year, month, day);
						// Warns whenever the wheel lands on a date earlier than now plus 4 days.
						// It only warns here; the confirm handler does the clamping.
						wheelMain.setOnTimeChangeListener(new WheelMain.OnTimeChangeListener() {

							@Override
							public void onTiemChange() {
								String time = wheelMain.getTime().split(" ")[0];
								Calendar calendar = Calendar.getInstance();
								Calendar calendar1 = Calendar.getInstance();
								calendar1.add(Calendar.DAY_OF_MONTH, 4);
								if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
									try {
										calendar.setTime(dateFormat.parse(time));
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
								// calendar1 keeps the current time of day, while the parsed date
								// is at midnight. If today is the 10th at 15:00, calendar1 is the
								// 14th at 15:00, so the 14th triggers the message and the 15th
								// does not.
								if (calendar1.compareTo(calendar) == 1) {
									ToastView.showMessage(mContext, "只能选择3天之后的时间");
								}

							}
						});

						// The confirm handler clamps an early date, formats the result and stores
						// it. Cancel leaves the row and mForeignTime as they were.
						new AlertDialog.Builder(mContext).setTitle("选择时间").setView(datePickerView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// The date part is split off for the check, but the whole string
								// is kept for display.
								String time = wheelMain.getTime();
								String tempTiem = time.split(" ")[0];
								Calendar calendar = Calendar.getInstance();
								Calendar calendar1 = Calendar.getInstance();
								calendar1.add(Calendar.DAY_OF_MONTH, 4);
								if (JudgeDate.isDate(tempTiem, "yyyy-MM-dd")) {
									try {
										calendar.setTime(dateFormat.parse(tempTiem));
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
								// Too early: the wheel is reset to now plus 4 days and its time
								// string read again, so the stored date is never before that
								// point.
								if (calendar1.compareTo(calendar) == 1) {

									int year1 = calendar1.get(Calendar.YEAR);
									int month = calendar1.get(Calendar.MONTH);
									int day = calendar1.get(Calendar.DAY_OF_MONTH);
									wheelMain.initDateTimePicker(year1, month, day);
									time = wheelMain.getTime();
								}
								// Rewrites the picker's "0:0" and "1:0" substrings as "am" and
								// "pm" before the text is shown and stored.
								time = time.replace("0:0", "am").replace("1:0", "pm");
								Log.d("tiem=", time);
								holder1.tv_time.setText(time);
								// Only a confirmed choice sets the value that getForeignTime
								// returns.
								mForeignTime = time;

							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
					}
				});

				break;
			case 7:
				// Promotion header, only reached when activity is non-null. Expanding it lists
				// activity.items as children.
				convertView = inflater.inflate(R.layout.preferential_layout, parent, false);
				holder = new GroupHolder();
				holder.title = (TextView) convertView.findViewById(R.id.tv_group_tittle);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_group);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_group_close);
				holder.padding_layout = convertView.findViewById(R.id.padding_layout);

				holder.item_listview_cart_price = (TextView) convertView.findViewById(R.id.item_listview_cart_price);
				holder.groupType = groupType;
				convertView.setTag(holder);
				if (isExpanded) {
					holder.icon.setBackgroundResource(R.drawable.player_settings_bright_thumb);
				} else {
					holder.icon.setBackgroundResource(R.drawable.player_settings_bright_thumb);
				}

				// Shows the promotion's title and its saving as a negative amount.
				if (activity != null) {
					holder.title.setText(activity.title);
					holder.item_listview_cart_price.setText(String.format("-￥%.2f", activity.all_save));
				}

				// The group icon is hidden on the promotion and pay header rows.
				holder.iv.setVisibility(View.GONE);
				break;
			case 8:
				// Static header above the payment rows.
				holder = new GroupHolder();
				convertView = inflater.inflate(R.layout.pay_heard_layout, parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.tv_group_tittle);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_group);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_group_close);
				holder.padding_layout = convertView.findViewById(R.id.padding_layout);

				holder.item_listview_cart_price = (TextView) convertView.findViewById(R.id.item_listview_cart_price);
				holder.groupType = groupType;
				convertView.setTag(holder);
				holder.title.setText("选择支付方式");
				holder.iv.setVisibility(View.GONE);

				break;
			case 9:
				// New Alipay row. Its checkbox is also kept in cb_ali_pay so that changPayType can
				// lock it.
				holder1 = new GroupHolder1();
				convertView = inflater.inflate(R.layout.animatedgroup_item_ordertype, parent, false);
				holder1.title = (TextView) convertView.findViewById(R.id.tv_animate_ordertype);
				holder1.iv_discount = (ImageView) convertView.findViewById(R.id.iv_discount);
				holder1.select_pay_by = (CheckBox) convertView.findViewById(R.id.select_pay_by);
				// Holds the checkbox from the latest Alipay row this adapter created.
				cb_ali_pay = holder1.select_pay_by;

				holder1.title.setText("支付宝");
				holder1.iv_discount.setImageResource(R.drawable.pay_alipay);
				holder1.select_pay_by.setChecked(isAliPay);

				// Checking Alipay clears WeChat, and unchecking it sets WeChat. The rebind
				// triggered here then calls setChecked on both rows from the flags.
				holder1.select_pay_by.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The flags change before notifyDataSetChanged, so the rebind reads the
						// new values.
						isAliPay = isChecked;
						isWXPay = !isChecked;
						notifyDataSetChanged();
					}
				});
				holder1.groupType = groupType;
				convertView.setTag(holder1);
				break;
			case 10:
				holder1 = new GroupHolder1();
				convertView = inflater.inflate(R.layout.animatedgroup_item_ordertype, parent, false);
				holder1.title = (TextView) convertView.findViewById(R.id.tv_animate_ordertype);
				holder1.iv_discount = (ImageView) convertView.findViewById(R.id.iv_discount);
				holder1.select_pay_by = (CheckBox) convertView.findViewById(R.id.select_pay_by);
				holder1.title.setText("微信支付");
				// Holds the latest WeChat checkbox for changPayType.
				cb_wx_pay = holder1.select_pay_by;
				holder1.select_pay_by.setChecked(isWXPay);
				// Mirror of the Alipay listener: the WeChat flag follows the box, and Alipay gets
				// the opposite value.
				holder1.select_pay_by.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						isWXPay = isChecked;
						isAliPay = !isChecked;
						notifyDataSetChanged();

					}
				});
				holder1.iv_discount.setImageResource(R.drawable.payment_weixin);
				holder1.groupType = groupType;
				convertView.setTag(holder1);
				break;
			// New balance row. Its checkbox drives isUserBalance and, through changPayType,
			// whether the other payment rows stay usable.
			case 11:
				convertView = inflater.inflate(R.layout.balance_item_layout, parent, false);
				balanceHolder = new BalanceHolder();
				balanceHolder.groupType = groupType;
				balanceHolder.tv_balance = (TextView) convertView.findViewById(R.id.tv_balance);
				balanceHolder.select_pay_by = (CheckBox) convertView.findViewById(R.id.select_pay_by);
				// Three-decimal display, as in the reuse branch.
				balanceHolder.tv_balance.setText(String.format("￥%.3f", balance));

				// The flag is set before changPayType runs, so isUserBalance() already reports the
				// new state during the call.
				balanceHolder.select_pay_by.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						isUserBalance = isChecked;
						changPayType(isUserBalance);
					}
				});
				convertView.setTag(balanceHolder);
				break;
			}
		}

		// Returns the reused or new view. For a type with no case, convertView comes back as it
		// was passed.
		Log.d("adapter2222", "getGroupView:------" + groupPosition);
		return convertView;
	}

	/**
	 * Addresses picked for each region. getDomesticAddressId, getForeignAddressId and the address
	 * rows read them.
	 */
	ADDRESS_SIMPLE mAddress = null;
	ADDRESS_SIMPLE mDomesticAddress = null;
	ADDRESS_SIMPLE mForeignAddress = null;
	/**
	 * Set when a domestic address row is created.
	 */
	View addressView;

	/**
	 * Entry point for a picked address. Country "cn" replaces the domestic address and any other
	 * value replaces the foreign one, then the list rebinds so the address rows redraw.
	 * address.country must not be null.
	 */
	public void showAddress(ADDRESS_SIMPLE address) {
		if (address.country.equals("cn")) {
			mDomesticAddress = address;
		} else {
			mForeignAddress = address;
		}
		notifyDataSetChanged();
	}

	/**
	 * Parses the yyyy-MM-dd date part of the foreign time text.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	int et_index = -1;
	/**
	 * Checkboxes of the latest WeChat and Alipay rows, used by changPayType. They stay null until
	 * those rows are created, which is why the calls are null-checked.
	 */
	public CheckBox cb_wx_pay = null;
	public CheckBox cb_ali_pay = null;

	/**
	 * Locks the payment rows when the balance alone covers the total. With balance 100 and total
	 * 80, checking the box clears both pay checkboxes and makes them unclickable. With balance 50
	 * and total 80, nothing changes and the user still picks Alipay or WeChat.
	 */
	public void changPayType(boolean isUserBalance) {
		// Nothing is locked unless the balance is at least the total. If both are equal, the lock
		// still applies.
		if (isUserBalance) {
			// setChecked(false) on a checked pay box fires its listener, which sets the other flag
			// to true. That is why both flags are cleared again after the calls.
			if (balance >= total) {
				if (cb_wx_pay != null) {
					cb_wx_pay.setChecked(false);
					cb_wx_pay.setClickable(false);
				}
				if (cb_ali_pay != null) {
					cb_ali_pay.setChecked(false);
					cb_ali_pay.setClickable(false);
				}
				// Clearing both flags makes getPay_type return an empty string.
				isAliPay = false;
				isWXPay = false;
			}
		} else {
			// Turning the balance off only makes the rows clickable again. It does not restore an
			// earlier Alipay or WeChat choice.
			if (cb_wx_pay != null) {
				cb_wx_pay.setClickable(true);
			}
			if (cb_ali_pay != null) {
				cb_ali_pay.setClickable(true);
			}
		}
	}

	/**
	 * One bundle shared by both address click handlers, so the "ftype" value stays in it across
	 * taps and is copied into each intent.
	 */
	Bundle bundle = new Bundle();

	/**
	 * Text of the domestic time choice. It starts at the value shown on a new time row, and
	 * getDomesticTime maps it to a code.
	 */
	String mDomesticTime = "不限";
	String minTime;
	/**
	 * Empty until the foreign picker's confirm button is pressed.
	 */
	String mForeignTime = "";
	/**
	 * The picker from the latest tap on the foreign time row, which its change and confirm
	 * listeners read.
	 */
	WheelMain wheelMain;

	/**
	 * Set when the domestic address row is created, and sent to PopActivity when that row is
	 * tapped.
	 */
	public int addressType = 0;

	/**
	 * Shows a wheel with the three TIME_OPTIONS in a dialog. OK writes the selection into the
	 * given row's TextView and into mDomesticTime; there is no cancel button.
	 */
	public void selectDomesticTiem(final TextView textView) {
		View outerView = LayoutInflater.from(mContext).inflate(R.layout.wheel_view, null);
		final WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
		// Offset and initial selection are passed straight to the wheel. The selection listener
		// does nothing, and the value is read only when OK is pressed.
		wv.setOffset(2);
		wv.setItems(Arrays.asList(TIME_OPTIONS));
		wv.setSeletion(3);
		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
			}
		});

		// Only the OK handler changes state.
		new AlertDialog.Builder(mContext).setTitle("请选择送货时间").setView(outerView).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// An empty selection falls back to "不限", so mDomesticTime always holds a value
				// that getDomesticTime maps to "0", "1" or "2".
				if (StringUtils.isEmpty(wv.getSeletedItem())) {
					textView.setText("不限");
					mDomesticTime = textView.getText().toString().trim();
				} else {
					textView.setText(wv.getSeletedItem());
					mDomesticTime = wv.getSeletedItem();

				}

			}
		}).show();
	}

}
