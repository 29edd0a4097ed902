/*
 * Drives the settlement screen's expandable list by mapping each group position to a row type:
 * addresses, delivery times, goods lists, discount, payment options and balance. Each row type
 * inflates and binds its own layout, and the goods rows have per-item children with a pay button.
 * What the user picks in the rows (domestic and foreign addresses, the domestic time text, the
 * foreign date, the payment method and the balance flag) is kept in adapter fields. The getters
 * and gotoPay read those fields. setData must run before the list asks for counts or views,
 * because every count and type lookup reads both goods lists. Address rows launch PopActivity
 * through the hosting SettleActivity, and showAddress stores an address by its country and
 * refreshes the list.
 */
package com.xz.btc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.PayActivity;
import com.xz.btc.PopActivity;
import com.xz.btc.SettleActivity;
import com.xz.btc.protocol.ACTIVITY;
import com.xz.btc.protocol.ADDRESS_SIMPLE;
import com.xz.btc.protocol.ITEM;
import com.xz.btc.protocol.OrderPreviewNewGood;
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
 * Expandable list adapter for the order settlement page: delivery addresses,
 * delivery times, domestic and foreign goods, discounts and payment options.
 */
public class AnimateNewAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Goods listed under the DOMESTIC_GOODS row; getChild also falls back to this list for every
     * row type other than FOREIGN_GOODS.
     */
    private List<OrderPreviewNewGood> groupItemList;
	/**
	 * Goods listed under the FOREIGN_GOODS row.
	 */
	private List<OrderPreviewNewGood> groupItemList2;
    /**
     * Discount data. When it is null, getGroupType never yields PREFERENTIAL and every later
     * payment slot moves up one position. When it is set, its items become the PREFERENTIAL row's
     * children.
     */
    private ACTIVITY activity;
    private LayoutInflater inflater;
    /**
     * Must be a SettleActivity for the address clicks, which cast it before
     * startActivityForResult, and an Activity for the foreign time picker's ScreenInfo.
     */
    Context mContext;

    /**
     * When true, the domestic address picker is sent addressType 1, and gotoPay demands an
     * 18-character ID card before paying for domestic items.
     */
    public boolean hasTax = false;
    /**
     * inflater and mContext come from the same context; setData must still run before the adapter
     * is used, since counts and types read both lists.
     */
    public AnimateNewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Both lists must be non-null because size() is read at once. If both are empty, orderType
     * keeps its previous value, which is -1 on a fresh adapter.
     */
    public void setData(List<OrderPreviewNewGood> groupItemList, List<OrderPreviewNewGood> groupItemList2,boolean hasTax) {
        this.groupItemList = groupItemList;
        this.groupItemList2 = groupItemList2;
        this.hasTax = hasTax;

        // Exactly one non-empty region gives that region's type and both non-empty gives BOTH_HAS,
        // the same split getGroupType and getGroupCount use.
        if(groupItemList.size() > 0 && groupItemList2.size() == 0){
            orderType = ONLY_DOMESTIC;
        }else if(groupItemList.size() == 0 && groupItemList2.size() > 0){
            orderType = ONLY_FOREIGN;
        }else if(groupItemList.size() > 0 && groupItemList2.size() > 0){
            orderType = BOTH_HAS;
        }
    }
    
    public static int TYPE_ADDRESS = 1;
    public static int TYPE_GOODS = 2;
    public static int TYPE_ORDER = 3;
    public static int TYPE_ORDER_TYPE = 4;

    /**
     * Row types returned by getGroupType. getGroupView, getRealChildView and getRealChildrenCount
     * switch on the literal numbers, so renumbering these means editing those case labels too.
     */
    public static int DOMESTIC_ADDRESS = 1;//国内地址选择
    public static int DOMESTIC_TIME = 2;//国内时间选择
    public static int DOMESTIC_GOODS = 3;//国内商品列表
    public static int FOREIGN_GOODS = 4;//国外商品列表
    public static int FOREIGN_ADDRESS = 5;//国外地址选择
    public static int FOREIGN_TIME = 6;//国外时间选择
    public static int PREFERENTIAL = 7;//优惠活动
    public static int PAY_HEADER = 8;//支付标题
    public static int ZFB_PAY = 9;//支付宝
    public static int WX_PAY = 10;//微信
    public static int REMARK = 11;//备注信息

    /**
     * Values of orderType, chosen in setData from which goods lists are non-empty.
     */
    public static int ONLY_DOMESTIC = 0;//国内
    public static int ONLY_FOREIGN = 1;//国外
    public static int BOTH_HAS = 2;//国内国外
    /**
     * Stays -1 until setData sees goods in at least one list.
     */
    int orderType = -1;

    public int getOrderType(){
        return orderType;
    }

     /**
      * Written by the balance row's checkbox listener and exposed as 1 or 0 through
      * isUserBalance().
      */
     public boolean isUserBalance = false;

    public List<ITEM> getOrderData(){
        List<ITEM> orderList = new ArrayList<ITEM>();

        if(groupItemList.size() > 0){
            for(int i = 0; i < groupItemList.size(); i++){

            }
        }

        if(groupItemList2.size() > 0){

        }


        return orderList;
    }

    /**
     * Converts the flag to 1 or 0 and logs the value on every call.
     */
    public int isUserBalance(){
        Log.d("isUserBalance",""+isUserBalance);
        return isUserBalance?1:0;
    }

     /**
      * Compared in changPayType: a balance at or above total lets the balance alone pay and locks
      * both payment checkboxes. balance is also shown in the balance row.
      */
     public  double total;//总金额
    public double balance;//余额

    /**
     * Alipay wins if both flags are set. If neither is set the result is an empty string, which is
     * what happens after changPayType clears both.
     */
    public String getPay_type(){
        return isAliPay?"alipay":isWXPay?"wxpay":"";
    }

    /**
     * Returns an empty string until showAddress has stored an address whose country is "cn".
     */
    public String getDomesticAddressId(){
        return mDomesticAddress!=null?String.valueOf(mDomesticAddress.id):"";
    }

    /**
     * Only the length is checked, so any 18-character id_card counts whatever its characters. No
     * domestic address, a null card, or any other length gives false.
     */
    public boolean isHasDomesticIDcard(){
        boolean isHas = false;
        if(mDomesticAddress != null){
            if(mDomesticAddress.id_card == null){
                isHas = false;
            }else{
                if(mDomesticAddress.id_card.length() == 18){
                    isHas = true;
                }else{
                    isHas = false;
                }
            }
        }
        return isHas;
    }
    /**
     * Returns an empty string until showAddress has stored an address whose country is not "cn".
     */
    public String getForeignAddressId(){
        return mForeignAddress!=null?String.valueOf(mForeignAddress.id):"";
    }

    /**
     * Maps the stored option text to a code: "不限" gives "0", "周末" gives "1", and anything else,
     * such as "工作日", gives "2".
     */
    public String getDomesticTime(){

        return ((mDomesticTime.equals("不限"))?"0":(mDomesticTime.equals("周末")?"1":"2"));
    }

    /**
     * Empty until the foreign time dialog's OK button stores a formatted value; gotoPay refuses
     * foreign items while it is empty.
     */
    public String getForeignTime(){

        return mForeignTime;
    }

    /**
     * The default matches the "不限" text that the domestic time row shows when it is first
     * inflated.
     */
    String mDomesticTime = "不限";
    String mForeignTime = "";

    /**
     * Payment choice flags. Each payment checkbox listener sets its own flag and the opposite of
     * it on the other, while changPayType can clear both.
     */
    boolean isAliPay = false;
    boolean isWXPay = false;
    /**
     * One bundle shared by both address-click listeners; each click puts the same ftype value into
     * it before its mappings are copied into the intent.
     */
    Bundle bundle = new Bundle();

    /**
     * Only DOMESTIC_GOODS (3), FOREIGN_GOODS (4) and PREFERENTIAL (7) rows have children. Reading
     * activity.items is reached only for PREFERENTIAL, which getGroupType returns only when
     * activity is non-null.
     */
    @Override
    public int getRealChildrenCount(int groupPosition) {
        int groupType = getGroupType(groupPosition);

        int count = 0;

        // Example: with both lists non-empty, position 5 is FOREIGN_GOODS, so it reports
        // groupItemList2.size() children.
        switch (groupType) {
            case 3:
                count = groupItemList.size();
                break;
            case 4:
                count = groupItemList2.size();
                break;
            case 7:
                count = activity.items.size();
                break;

            default:
                break;
        }


        return count;
    }

    @Override
    public OrderPreviewNewGood getChild(int groupPosition, int childPosition) {
        int groupType = getGroupType(groupPosition);

        OrderPreviewNewGood item = null;
        if(groupType == FOREIGN_GOODS){
            item = groupItemList2.get(childPosition);
        }else{
            item = groupItemList.get(childPosition);
        }

        return item;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    /**
     * Set to 1 or 0 from hasTax each time the domestic address row is inflated, and read at click
     * time as the addressType extra.
     */
    public int addressType = 0;

    /**
     * Chooses a position map by which lists are non-empty. Only domestic uses onlyDomestic, only
     * foreign uses onlyForeign, and anything else (both non-empty, or both empty) uses
     * hasBothGoods. Example: with one domestic and two foreign goods, position 3 is
     * FOREIGN_ADDRESS.
     */
    @Override
    public int getGroupType(int groupPosition) {

        return groupItemList.size()>0&&groupItemList2.size()==0?onlyDomestic(groupPosition):
                groupItemList.size()==0&&groupItemList2.size()>0?onlyForeign(groupPosition):
                hasBothGoods(groupPosition);
    }

    /**
     * Positions 0 to 5 are fixed: domestic address, time and goods, then foreign address, time and
     * goods; the >1 && <3 test matches only 2. From 6 on the slot depends on activity. With
     * activity set, 6 is PREFERENTIAL, 7 PAY_HEADER, 8 ZFB_PAY and 9 WX_PAY. With activity null, 6
     * is PAY_HEADER, 7 ZFB_PAY, 8 WX_PAY and 9 REMARK. Every later position is REMARK.
     */
    private int hasBothGoods(int groupPosition) {
        return groupPosition == 0? DOMESTIC_ADDRESS:
                groupPosition == 1?DOMESTIC_TIME:
                groupPosition > 1 && groupPosition < 3? DOMESTIC_GOODS:
                groupPosition == 3 ? FOREIGN_ADDRESS:
                groupPosition == 4?FOREIGN_TIME:
                groupPosition == 5 ? FOREIGN_GOODS:
                groupPosition==6 ? (activity==null? PAY_HEADER : PREFERENTIAL):
                groupPosition==7 ?(activity==null? ZFB_PAY : PAY_HEADER):
                groupPosition == 8 ? (activity==null? WX_PAY : ZFB_PAY) :
                groupPosition == 9 ? (activity==null? REMARK : WX_PAY ):REMARK;
    }

    /**
     * Same tail as hasBothGoods but starting at 3, because the foreign address, time and goods
     * rows take positions 0 to 2.
     */
    private int onlyForeign(int groupPosition) {

        return groupPosition == 0? FOREIGN_ADDRESS:
                groupPosition == 1?FOREIGN_TIME:
                groupPosition == 2 ? FOREIGN_GOODS:
                groupPosition==3 ? (activity==null? PAY_HEADER : PREFERENTIAL):
                groupPosition==4 ?(activity==null? ZFB_PAY : PAY_HEADER):
                groupPosition == 5 ? (activity==null? WX_PAY : ZFB_PAY) :
                groupPosition == 6 ? (activity==null? REMARK : WX_PAY ):REMARK;
    }

    /**
     * Domestic address, time and goods take positions 0 to 2, and from 3 on the activity-dependent
     * payment tail follows, as in onlyForeign.
     */
    private int onlyDomestic(int groupPosition) {
        return groupPosition == 0? DOMESTIC_ADDRESS:
                groupPosition == 1?DOMESTIC_TIME:
                groupPosition > 1 && groupPosition < 3? DOMESTIC_GOODS:
                groupPosition==3 ? (activity==null? PAY_HEADER : PREFERENTIAL):
                groupPosition==4 ?(activity==null? ZFB_PAY : PAY_HEADER):
                groupPosition == 5 ? (activity==null? WX_PAY : ZFB_PAY) :
                groupPosition == 6 ? (activity==null? REMARK : WX_PAY ):REMARK;
    }

    @Override
    public int getGroupTypeCount() {
        return 10;
    }

    /**
     * Counts 3 rows when exactly one list has goods and 6 when both do, which is the address, time
     * and goods rows for each region; both empty gives 0. The list therefore requests only
     * positions 0 to 2 or 0 to 5 from getGroupType.
     */
    @Override
    public int getGroupCount() {
        int count = 0;
        if(groupItemList.size() > 0 && groupItemList2.size() == 0){
            count+=3;

        }
        if(groupItemList.size() == 0 && groupItemList2.size() > 0){
            count+=3;
        }

        if(groupItemList.size() > 0 && groupItemList2.size() > 0){
            count+=6;
        }

        return count;
    }


    /**
     * Returns null; every group row is rendered from its type and the adapter fields, never from a
     * group object.
     */
    @Override
    public SettleActivity.GroupItem getGroup(int groupPosition) {return null;}

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) { return true;}

    @Override
    public boolean hasStableIds() { return true; }

    /**
     * A recycled view is reused only when its tag's groupType equals the type now needed.
     * Otherwise a new layout is inflated, its holder is built, listeners are attached once and the
     * view is tagged. Types 2, 6, 7 and 8 have no case on the reuse path, so a reused view of
     * those types keeps whatever text it was given at inflation or later by its dialogs.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        final int groupType = getGroupType(groupPosition);
        int convertViewGroupType  = -1 ;

        // Every tag set by this adapter is a BaseHolder subclass, so the cast holds. With no
        // recycled view, convertViewGroupType stays -1 and forces inflation.
        if(convertView != null){
            BaseHolder baseHolder = (BaseHolder) convertView.getTag();
            convertViewGroupType = baseHolder.groupType;
        }

        if ( convertView == null || convertViewGroupType != groupType) {
            switch (groupType) {
                // Type 11 (REMARK) is built from the balance layout with a BalanceHolder.
                case 11:
                    convertView = inflater.inflate(
                            R.layout.balance_item_layout, parent,
                            false);
                    BalanceHolder balanceHolder = new BalanceHolder();
                    balanceHolder.groupType = groupType;

                    balanceHolder.tv_balance = (TextView) convertView.findViewById(R.id.tv_balance);
                    balanceHolder.select_pay_by = (CheckBox) convertView.findViewById(R.id.select_pay_by);

                    // Three decimals: a balance of 12.5 shows as ￥12.500.
                    balanceHolder.tv_balance.setText(String.format("￥%.3f", balance));

                    // Attached once at inflation. Toggling stores the flag, then changPayType
                    // locks or unlocks the two payment checkboxes depending on balance and total.
                    balanceHolder.select_pay_by.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            isUserBalance = isChecked;

                            changPayType(isUserBalance);

                        }
                    });

                    convertView.setTag(balanceHolder);
                    break;
                case 9:
                    // Alipay row (ZFB_PAY).
                    GroupHolder1 holder5 = new GroupHolder1();
                    convertView = inflater.inflate(
                            R.layout.animatedgroup_item_ordertype, parent,
                            false);
                    holder5.title = (TextView) convertView.findViewById(R.id.tv_animate_ordertype);
                    holder5.iv_discount = (ImageView) convertView.findViewById(R.id.iv_discount);
                    holder5.select_pay_by = (CheckBox) convertView.findViewById(R.id.select_pay_by);
                    // Kept so changPayType can later uncheck and lock this checkbox; it points at
                    // the most recently inflated Alipay row.
                    cb_ali_pay = holder5.select_pay_by;

                    holder5.title.setText("支付宝");
                    holder5.iv_discount.setImageResource(R.drawable.pay_alipay);
                    // Set before the listener is attached, so this first state does not run the
                    // listener.
                    holder5.select_pay_by.setChecked(isAliPay);

                    // Any toggle sets the WeChat flag to the opposite value, so after a tap one of
                    // the two methods is chosen; for example, unchecking Alipay selects WeChat.
                    // notifyDataSetChanged then rebinds both rows, so the other checkbox follows
                    // the flags.
                    holder5.select_pay_by.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            isAliPay = isChecked;
                            isWXPay = !isChecked;

                            notifyDataSetChanged();
                        }
                    });

                    holder5.groupType = groupType;
                    convertView.setTag(holder5);

                    break;
                // WeChat row (WX_PAY), the mirror of the Alipay row.
                case 10:
                    GroupHolder1 holder10 = new GroupHolder1();
                    convertView = inflater.inflate(
                            R.layout.animatedgroup_item_ordertype, parent,
                            false);
                    holder10.title = (TextView) convertView.findViewById(R.id.tv_animate_ordertype);
                    holder10.iv_discount = (ImageView) convertView.findViewById(R.id.iv_discount);
                    holder10.select_pay_by = (CheckBox) convertView.findViewById(R.id.select_pay_by);

                    holder10.title.setText("微信支付");
                    // Kept for changPayType, like cb_ali_pay.
                    cb_wx_pay = holder10.select_pay_by;
                    holder10.select_pay_by.setChecked(isWXPay);

                    // Mirror of the Alipay listener: the WeChat state decides the Alipay flag as
                    // its opposite.
                    holder10.select_pay_by.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            isWXPay = isChecked;
                            isAliPay = !isChecked;

                            notifyDataSetChanged();
                        }
                    });
                    holder10.iv_discount.setImageResource(R.drawable.payment_weixin);

                    holder10.groupType = groupType;
                    convertView.setTag(holder10);

                    break;
                // Discount header. It shows activity.title and the saving as a negative amount
                // with two decimals; for example, all_save 5 shows -￥5.00.
                case 7:
                    GroupHolder holder1 = new GroupHolder();
                    convertView = inflater.inflate(
                            R.layout.preferential_layout, parent,
                            false);
                    holder1.title = (TextView) convertView
                            .findViewById(R.id.tv_group_tittle);
                    holder1.iv = (ImageView) convertView
                            .findViewById(R.id.iv_group);
                    holder1.icon = (ImageView) convertView
                            .findViewById(R.id.iv_group_close);

                    holder1.padding_layout = convertView
                            .findViewById(R.id.padding_layout);

                    holder1.item_listview_cart_price = (TextView) convertView.findViewById(R.id.item_listview_cart_price);

                    holder1.groupType = groupType;
                    convertView.setTag(holder1);

                    if (isExpanded)
                        holder1.icon
                                .setBackgroundResource(R.drawable.player_settings_bright_thumb);
                    else
                        holder1.icon
                                .setBackgroundResource(R.drawable.player_settings_bright_thumb);

                    if(activity != null)
                    {
                        holder1.title.setText(activity.title);

                        holder1.item_listview_cart_price.setText(String.format("-￥%.2f",activity.all_save));
                    }

                    holder1.iv.setVisibility(View.GONE);
                    break;
                // Payment section header; only the title text is set.
                case 8:
                    GroupHolder holder8= new GroupHolder();
                    convertView = inflater.inflate(
                            R.layout.pay_heard_layout, parent,
                            false);
                    holder8.title = (TextView) convertView
                            .findViewById(R.id.tv_group_tittle);
                    holder8.iv = (ImageView) convertView
                            .findViewById(R.id.iv_group);
                    holder8.icon = (ImageView) convertView
                            .findViewById(R.id.iv_group_close);

                    holder8.padding_layout = convertView
                            .findViewById(R.id.padding_layout);

                    holder8.item_listview_cart_price = (TextView) convertView.findViewById(R.id.item_listview_cart_price);

                    holder8.groupType = groupType;
                    convertView.setTag(holder8);

                    holder8.title.setText("选择支付方式");


                    holder8.iv.setVisibility(View.GONE);
                    break;
                // Foreign address row. Tapping it opens PopActivity in selection mode with region
                // "jp", launched through the hosting SettleActivity with request code
                // REQUEST_ADDRESS_JP.
                case 5:
                    GroupHolder1 holder9 = new GroupHolder1();
                    convertView = inflater.inflate(
                            R.layout.animatedgroup_item_address_detail, parent,
                            false);
                    holder9.title = (TextView) convertView
                            .findViewById(R.id.tv_sellect_address);
                    holder9.icon = (ImageView) convertView
                            .findViewById(R.id.iv_sellect_close);
                    holder9.padding_layout = convertView
                            .findViewById(R.id.padding_layout);
                    holder9.tv_sellect_address_data = (TextView) convertView
                            .findViewById(R.id.tv_sellect_address_data);
                    holder9.rl_name = convertView
                            .findViewById(R.id.rl_name);
                    holder9.tv_name = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    holder9.tv_tel = (TextView) convertView
                            .findViewById(R.id.tv_tel);
                    holder9.rl_id_card = convertView
                            .findViewById(R.id.rl_id_card);
                    holder9.tv_id_card = (TextView) convertView
                            .findViewById(R.id.tv_id_card);

                    holder9.rl_sellect_close = (RelativeLayout) convertView
                            .findViewById(R.id.rl_sellect_close);

                    //jp国外
                    holder9.rl_sellect_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The SettleActivity cast at launch requires mContext to be that
                            // activity; any other context throws ClassCastException when the row
                            // is tapped.
                            Intent intent = new Intent(mContext, PopActivity.class);
                            intent.putExtra("isSelectToOrder",true);
                            intent.putExtra("mRegion","jp");
                            bundle.putString("ftype", "show_item_address");
                            intent.putExtras(bundle);
                            ((SettleActivity) mContext).startActivityForResult(intent,REQUEST_ADDRESS_JP);
                        }
                    });

                    holder9.groupType = groupType;
                    convertView.setTag(holder9);


                    // The same rendering as the reuse path for type 5.
                    if (mForeignAddress == null) {
                        holder9.rl_name.setVisibility(View.GONE);
                        holder9.rl_id_card.setVisibility(View.GONE);
                        holder9.title.setText("收货地址");
                        holder9.tv_sellect_address_data.setText("国外");
                    }else{
                        // The ID card row is shown only for a non-empty id_card, and a foreign
                        // card number is shown unmasked.
                        holder9.rl_id_card.setVisibility(TextUtils.isEmpty(mForeignAddress.id_card) ? View.GONE : View.VISIBLE);
                        holder9.title.setText(mForeignAddress.address);
                        holder9.tv_sellect_address_data.setText("");
                        holder9.tv_name.setText(mForeignAddress.consignee);
                        holder9.tv_tel.setText(mForeignAddress.tel);
                        holder9.tv_id_card.setText(mForeignAddress.id_card);
                    }
                    break;
                // Foreign goods header; nothing is bound to it, and the holder only records the
                // type for the reuse test.
                case 4:
                    NewGroupHolder holder2 = new NewGroupHolder();
                    convertView = inflater.inflate(
                            R.layout.newanimatedgroup_item, parent,
                            false);

                    holder2.groupType = groupType;
                    convertView.setTag(holder2);

                    holder2.groupType = groupType;
                    convertView.setTag(holder2);

                    break;
                // Domestic goods header, built like the foreign one with no bound data.
                case 3:
                    NewGroupHolder holder3 = new NewGroupHolder();
                    convertView = inflater.inflate(
                            R.layout.newanimatedgroup_item, parent,
                            false);

                    holder3.groupType = groupType;
                    convertView.setTag(holder3);

                    break;
                // Foreign delivery time row. Tapping it opens a date-time wheel dialog whose
                // confirmed value becomes mForeignTime and this row's text.
                case 6:
                    GroupHolder1 holder4 = new GroupHolder1();
                    convertView = inflater.inflate(
                            R.layout.animatedgroup_item_address, parent,
                            false);
                    holder4.title = (TextView) convertView
                            .findViewById(R.id.tv_sellect_address);
                    holder4.icon = (ImageView) convertView
                            .findViewById(R.id.iv_sellect_close);
                    holder4.tv_time = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    holder4.tv_sellect_address_data = (TextView) convertView
                            .findViewById(R.id.tv_sellect_address_data);
                    holder4.groupType = groupType;
                    convertView.setTag(holder4);


                    holder4.title.setText("送货时间");
                    holder4.tv_sellect_address_data.setText("国外时间");

                    holder4.rl_sellect_close = (RelativeLayout) convertView
                            .findViewById(R.id.rl_sellect_close);

                    holder4.rl_sellect_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            View timepickerview = LayoutInflater.from(mContext)
                                    .inflate(R.layout.timepicker,null);

                            // ScreenInfo needs an Activity, so mContext is cast here; its screen
                            // height is passed to the wheel.
                            ScreenInfo screenInfo = new ScreenInfo(((Activity) mContext));
                            // Stored in a field so the change listener and the OK button read the
                            // same wheel instance.
                            wheelMain = new WheelMain(timepickerview, true);
                            wheelMain.screenheight = screenInfo.getHeight();
                            // The row's current text (empty at first) seeds the picker when its
                            // part before the first space parses as yyyy-MM-dd.
                            final String time = holder4.tv_time.getText().toString();
                            String tiem_temp = time.split(" ")[0];

                            // earliest selectable date is four days from today
                            Calendar cal1 = Calendar.getInstance();

                            cal1.add(Calendar.DATE, 4);
                            int minYEAR = cal1.get(Calendar.YEAR);
                            if (JudgeDate.isDate(tiem_temp, "yyyy-MM-dd")) {
                                try {
                                    // A parse failure is only printed, leaving cal1 at today plus
                                    // four days.
                                    cal1.setTime(dateFormat.parse(tiem_temp));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            int year = cal1.get(Calendar.YEAR);
                            int month = cal1.get(Calendar.MONTH);
                            int day = cal1.get(Calendar.DATE);
                            // minYEAR was read before cal1 could be replaced by the seeded date,
                            // so the year range stays anchored to today plus four days: if that
                            // falls in year Y, the wheel offers years Y to Y+10.
                            WheelMain.setSTART_YEAR(minYEAR);
                            WheelMain.setEND_YEAR(minYEAR+10);

                            // Calendar.MONTH is zero-based, so this string holds one less than the
                            // usual month number.
                            minTime = year + "-" + month + "-" + day+" am";
                            wheelMain.initDateTimePicker(year, month, day);
                            // Runs on every wheel change and only warns; the toast does not move
                            // the selection.
                            wheelMain.setOnTimeChangeListener(new WheelMain.OnTimeChangeListener() {
                                @Override
                                public void onTiemChange() {
                                    String tempTiem = wheelMain.getTime().split(" ")[0];

                                    Calendar cal1 = Calendar.getInstance();
                                    Calendar cal2 = Calendar.getInstance();
                                    cal2.add(Calendar.DATE, 4);

                                    if (JudgeDate.isDate(tempTiem, "yyyy-MM-dd")) {
                                        try {
                                            cal1.setTime(dateFormat.parse(tempTiem));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The picked date is parsed at midnight, while cal2 keeps the
                                    // current time of day. Picking the date exactly four days
                                    // ahead therefore still compares as too early, and five days
                                    // ahead passes.
                                    if (cal2.compareTo(cal1) == 1) {
                                        ToastView.showMessage(mContext, "只能选择3天之后的时间");

                                    }
                                }
                            });




                            new AlertDialog.Builder(mContext)
                                    .setTitle("选择时间")
                                    .setView(timepickerview)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // The final pick is checked again here because the
                                            // change listener only warned.
                                            String time = wheelMain.getTime();
                                            String tempTiem = time.split(" ")[0];

                                            Calendar cal1 = Calendar.getInstance();
                                            Calendar cal2 = Calendar.getInstance();
                                            cal2.add(Calendar.DATE, 4);

                                            if (JudgeDate.isDate(tempTiem, "yyyy-MM-dd")) {
                                                try {
                                                    cal1.setTime(dateFormat.parse(tempTiem));
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // too early: fall back to the earliest allowed date
                                            if (cal2.compareTo(cal1) == 1) {
                                                // Calendar's zero-based month is passed, the same
                                                // form used when the wheel was seeded.
                                                int year = cal2.get(Calendar.YEAR);
                                                int month = cal2.get(Calendar.MONTH);
                                                int day = cal2.get(Calendar.DATE);
                                                wheelMain.initDateTimePicker(year, month, day);
                                                time = wheelMain.getTime();
                                            }

                                            // In the wheel's time text, the "0:0" and "1:0" parts
                                            // are rewritten to "am" and "pm" before the value is
                                            // shown and stored.
                                            time = time.replace("0:0", "am").replace("1:0", "pm");

                                            Log.d("tiem=", time);

                                            // Written straight into the captured row's TextView,
                                            // which the next opening of the dialog reads back as
                                            // its seed.
                                            holder4.tv_time.setText(time);
                                            // gotoPay requires this value to be non-empty before
                                            // paying for a foreign item.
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
                // Domestic delivery time row. It starts by showing "不限", which matches the default
                // of mDomesticTime, and tapping it opens selectDomesticTiem with this row's
                // tv_time.
                case 2:
                    GroupHolder1 holder6 = new GroupHolder1();
                    convertView = inflater.inflate(
                            R.layout.animatedgroup_item_address, parent,
                            false);
                    holder6.title = (TextView) convertView
                            .findViewById(R.id.tv_sellect_address);
                    holder6.icon = (ImageView) convertView
                            .findViewById(R.id.iv_sellect_close);
                    holder6.padding_layout = convertView
                            .findViewById(R.id.padding_layout);
                    holder6.tv_time = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    holder6.line_c8 = convertView.findViewById(R.id.line_c8);
                    holder6.line_c8.setVisibility(View.GONE);
                    holder6.tv_time.setText("不限");
                    holder6.tv_sellect_address_data = (TextView) convertView
                            .findViewById(R.id.tv_sellect_address_data);
                    holder6.rl_sellect_close = (RelativeLayout)convertView.findViewById(R.id.rl_sellect_close);
                    holder6.rl_sellect_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectDomesticTiem(holder6.tv_time);
                        }
                    });

                    holder6.groupType = groupType;
                    convertView.setTag(holder6);


                    holder6.title.setText("送货时间");
                    holder6.tv_sellect_address_data.setText("");
                    break;
                // Domestic address row, built from the same detail layout as the foreign address
                // row.
                case 1:
                    GroupHolder1 holder7 = new GroupHolder1();

                    Intent intent6 = new Intent(mContext, PopActivity.class);
                    convertView = inflater.inflate(
                            R.layout.animatedgroup_item_address_detail, parent,
                            false);
                    holder7.title = (TextView) convertView
                            .findViewById(R.id.tv_sellect_address);
                    holder7.icon = (ImageView) convertView
                            .findViewById(R.id.iv_sellect_close);
                    holder7.padding_layout = convertView
                            .findViewById(R.id.padding_layout);
                    holder7.tv_sellect_address_data = (TextView) convertView
                            .findViewById(R.id.tv_sellect_address_data);
                    holder7.rl_name = convertView
                            .findViewById(R.id.rl_name);
                    holder7.tv_name = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    holder7.tv_tel = (TextView) convertView
                            .findViewById(R.id.tv_tel);
                    holder7.rl_id_card = convertView
                            .findViewById(R.id.rl_id_card);
                    holder7.tv_id_card = (TextView) convertView
                            .findViewById(R.id.tv_id_card);

                    holder7.rl_sellect_close = (RelativeLayout) convertView
                            .findViewById(R.id.rl_sellect_close);

                    // Evaluated at inflation. The click listener reads the field when tapped, so a
                    // later hasTax change from setData takes effect only after a domestic address
                    // row is inflated again.
                    if(hasTax){
                        addressType = 1;
                    }else{
                        addressType = 0;
                    }

                    // Launches PopActivity for region "cn" with the addressType extra, using
                    // request code REQUEST_ADDRESS_CN.
                    holder7.rl_sellect_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, PopActivity.class);
                            intent.putExtra("isSelectToOrder",true);
                            intent.putExtra("mRegion","cn");
                            intent.putExtra("addressType",addressType);
                            bundle.putString("ftype", "show_item_address");
                            intent.putExtras(bundle);
                            ((SettleActivity) mContext).startActivityForResult(intent,REQUEST_ADDRESS_CN);
                        }
                    });

                    holder7.groupType = groupType;
                    convertView.setTag(holder7);


                    if (mDomesticAddress == null) {
                        holder7.rl_name.setVisibility(View.GONE);
                        holder7.rl_id_card.setVisibility(View.GONE);
                        holder7.title.setText("收货地址");
                        holder7.tv_sellect_address_data.setText("国内");
                    }else{
                        holder7.rl_name.setVisibility(View.VISIBLE);

                        if(!TextUtils.isEmpty(mDomesticAddress.id_card)){
                            holder7.rl_id_card.setVisibility(View.VISIBLE);
                        }else{
                            holder7.rl_id_card.setVisibility(View.GONE);
                        }

                        // The full address is province, city, district and street text joined with
                        // no separators.
                        holder7.title.setText(mDomesticAddress.province +
                                mDomesticAddress.city + mDomesticAddress.district + mDomesticAddress.address);
                        holder7.tv_sellect_address_data.setText("");
                        holder7.tv_name.setText(mDomesticAddress.consignee);
                        holder7.tv_tel.setText(mDomesticAddress.tel);

                        // mask the middle digits of an 18-digit ID card number
                        if(mDomesticAddress.id_card != null && mDomesticAddress.id_card.length() == 18){

                            // Keeps characters 0 to 3 and 14 to 17 with ten asterisks in between,
                            // so the masked text is still 18 characters long.
                            String id_card_start = mDomesticAddress.id_card.substring(0,4);
                            String id_card_end = mDomesticAddress.id_card.substring(14,18);

                            holder7.tv_id_card.setText(id_card_start+"**********"+id_card_end);
                        }else{
                            // Cards of any other length, including empty ones, are shown as they
                            // are.
                            holder7.tv_id_card.setText(mDomesticAddress.id_card);
                        }


                    }

                        // Holds the most recently inflated domestic address row view.
                        addressView = convertView;


                    break;
                default:
                    break;
            }
        } else {
            // Rebinds data from the adapter fields only. The listeners attached at inflation stay
            // in place and keep working because they read fields rather than values captured at
            // bind time.
            switch (groupType) {
                // Only the balance text is refreshed; the checkbox keeps its own state and
                // listener.
                case 11:
                    BalanceHolder balanceHolder = (BalanceHolder) convertView.getTag();
                    balanceHolder.tv_balance.setText(String.format("￥%.3f", balance));
                    break;
                case 9:
                    GroupHolder1 holder5 = (GroupHolder1) convertView.getTag();
                    holder5.title.setText("支付宝");
                    holder5.iv_discount.setImageResource(R.drawable.pay_alipay);
                    // Reapplied after each notifyDataSetChanged so the checkbox follows isAliPay;
                    // if the state actually changes, the listener from inflation runs again.
                    holder5.select_pay_by.setChecked(isAliPay);
                    break;
                case 10:
                    GroupHolder1 holder10 = (GroupHolder1) convertView.getTag();
                    holder10.title.setText("微信支付");
                    holder10.iv_discount.setImageResource(R.drawable.payment_weixin);
                    // Same as the Alipay row, driven by isWXPay.
                    holder10.select_pay_by.setChecked(isWXPay);
                    break;
                case 5:
                    // Reached when showAddress refreshes the list and the foreign address row view
                    // is recycled.
                    GroupHolder1 holder3 = (GroupHolder1) convertView.getTag();

                    if (mForeignAddress == null) {
                        holder3.rl_name.setVisibility(View.GONE);
                        holder3.rl_id_card.setVisibility(View.GONE);
                        holder3.title.setText("收货地址");
                        holder3.tv_sellect_address_data.setText("国外");
                    }else{
                        holder3.rl_name.setVisibility(View.VISIBLE);

                        if(!TextUtils.isEmpty(mForeignAddress.id_card)){
                            holder3.rl_id_card.setVisibility(View.VISIBLE);
                        }else{
                            holder3.rl_id_card.setVisibility(View.GONE);
                        }

                        holder3.title.setText(mForeignAddress.address);
                        holder3.tv_sellect_address_data.setText("");
                        holder3.tv_name.setText(mForeignAddress.consignee);
                        holder3.tv_tel.setText(mForeignAddress.tel);
                        holder3.tv_id_card.setText(mForeignAddress.id_card);
                    }

                    break;
                case 4:
                    // Goods headers have nothing to rebind.
                    NewGroupHolder holder2 = (NewGroupHolder) convertView.getTag();
                    break;
                case 3:
                    NewGroupHolder holder4 = (NewGroupHolder) convertView.getTag();
                    break;
                case 1:
                    // Reached when showAddress refreshes the list and the domestic address row
                    // view is recycled.
                    GroupHolder1 holder6 = (GroupHolder1) convertView.getTag();

                    if (mDomesticAddress == null) {
                        holder6.rl_name.setVisibility(View.GONE);
                        holder6.rl_id_card.setVisibility(View.GONE);
                        holder6.title.setText("收货地址");
                        holder6.tv_sellect_address_data.setText("国内");
                    }else{
                        holder6.rl_name.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(mDomesticAddress.id_card)){
                            holder6.rl_id_card.setVisibility(View.VISIBLE);
                        }else{
                            holder6.rl_id_card.setVisibility(View.GONE);
                        }

                        holder6.title.setText(mDomesticAddress.province +
                                mDomesticAddress.city + mDomesticAddress.district + mDomesticAddress.address);
                        holder6.tv_sellect_address_data.setText("");
                        holder6.tv_name.setText(mDomesticAddress.consignee);
                        holder6.tv_tel.setText(mDomesticAddress.tel);

                        // Same masking as at inflation: 18-character cards show their first four
                        // and last four characters with ten asterisks between.
                        if(mDomesticAddress.id_card != null && mDomesticAddress.id_card.length() == 18){

                            String id_card_start = mDomesticAddress.id_card.substring(0,4);
                            String id_card_end = mDomesticAddress.id_card.substring(14,18);

                            holder6.tv_id_card.setText(id_card_start+"**********"+id_card_end);
                        }else{
                            holder6.tv_id_card.setText(mDomesticAddress.id_card);
                        }

                    }

                    break;

                default:
                    break;
            }
        }

        Log.d("adapter2222", "getGroupView:------" + groupPosition);

        return convertView;
    }

    /**
     * Distinct request codes for the domestic ("cn") and foreign ("jp") address picker launches.
     */
    private static final int REQUEST_ADDRESS_CN = 1;
    private static final int REQUEST_ADDRESS_JP = 2;

    /**
     * Child rows exist only for types 3, 4 and 7. A goods row shows title, image, unit price and
     * quantity. An item flagged isEnd also shows its all_price total and hides the dot, and only
     * such items react to the pay button.
     */
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
        final int groupType = getGroupType(groupPosition);
        int convertViewGroupType  = -1 ;

        if(convertView != null){
            BaseHolder baseHolder = (BaseHolder) convertView.getTag();
            convertViewGroupType = baseHolder.groupType;
        }

        if (convertView == null || convertViewGroupType != groupType ) {

            switch (groupType) {
                case 4://国外商品
                    final ChildHolder holder = new ChildHolder();
                    convertView = inflater.inflate(
                            R.layout.new_animatelist_item, parent, false);

                    holder.dotView =  convertView.findViewById(R.id.dotView);
                    holder.title = (TextView) convertView
                            .findViewById(R.id.item_listview_cart_title);
                    holder.iv_adapter_list_pic = (ImageView) convertView.findViewById(R.id.iv_adapter_list_pic);
                    holder.ll_eapand = (LinearLayout) convertView.findViewById(R.id.ll_amlist_expand);

                    holder.item_listview_cart_price = (TextView) convertView.findViewById(R.id.item_listview_cart_price);
                    holder.item_listview_cart_mprice = (TextView) convertView.findViewById(R.id.item_listview_cart_mprice);

                    holder.btn_pay = (Button)convertView.findViewById(R.id.btn_pay);
                    holder.tv_size = (TextView)convertView.findViewById(R.id.tv_size);
                    holder.tv_amlist_price = (TextView) convertView.findViewById(R.id.tv_amlist_price);
                    // groupPosition here is the FOREIGN_GOODS row, so getChild reads
                    // groupItemList2.
                    final OrderPreviewNewGood item2 = getChild(groupPosition, childPosition);

                    holder.title.setText(item2.title);

                    Utils.getImage(mContext, holder.iv_adapter_list_pic, item2.img);

                    // Two decimals, so a price of 12 shows ￥12.00; the quantity shows as x
                    // followed by num, e.g. x3.
                    holder.item_listview_cart_price.setText(String.format("￥%.2f" , item2.price));
                    holder.tv_size.setText("x"+item2.num);

                    // Reads the same element as item2, directly from groupItemList2.
                    if(groupItemList2.get(childPosition).isEnd){
                        holder.dotView.setVisibility(View.GONE);
                        holder.ll_eapand.setVisibility(View.VISIBLE);

                        holder.tv_amlist_price.setText(String.format("￥%.2f",groupItemList2.get(childPosition).all_price));

                    }else{
                        holder.dotView.setVisibility(View.VISIBLE);
                        holder.ll_eapand.setVisibility(View.GONE);
                    }

                    // Taps on items without isEnd are ignored; otherwise gotoPay checks the
                    // address and time before opening PayActivity.
                    holder.btn_pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(item2.isEnd){
                                gotoPay(item2);
                            }
                        }
                    });

                    holder.groupType = groupType;
                    convertView.setTag(holder);

                    break;
                case 7:
                    // Discount child; activity.items supplies the title and the image.
                    final ChildHolderDsicount holder6 = new ChildHolderDsicount();

                    convertView = inflater.inflate(R.layout.animatelist_discount,parent,false);
                    holder6.text = (TextView) convertView
                            .findViewById(R.id.tv_animate_discount);
                    holder6.iv = (ImageView)convertView.findViewById(R.id.iv_discount);
                    holder6.check = (CheckBox)convertView.findViewById(R.id.cb_select);

                    // Indexed by childPosition, which stays within range because
                    // getRealChildrenCount reports activity.items.size().
                    holder6.text.setText((activity.items.get(childPosition).title));

                    Utils.getImage(mContext, holder6.iv, activity.items.get(childPosition).img);

                    holder6.groupType = groupType;
                    convertView.setTag(holder6);
                    break;
                case 3://国内商品
                    final ChildHolder holder0 = new ChildHolder();
                    convertView = inflater.inflate(
                            R.layout.new_animatelist_item, parent, false);

                    holder0.title = (TextView) convertView
                            .findViewById(R.id.item_listview_cart_title);
                    holder0.dotView =  convertView.findViewById(R.id.dotView);
                    holder0.iv_adapter_list_pic = (ImageView) convertView.findViewById(R.id.iv_adapter_list_pic);
                    holder0.ll_eapand = (LinearLayout) convertView.findViewById(R.id.ll_amlist_expand);

                    holder0.item_listview_cart_price = (TextView) convertView.findViewById(R.id.item_listview_cart_price);
                    holder0.item_listview_cart_mprice = (TextView) convertView.findViewById(R.id.item_listview_cart_mprice);

                    holder0.tv_size = (TextView)convertView.findViewById(R.id.tv_size);
                    holder0.btn_pay = (Button)convertView.findViewById(R.id.btn_pay);
                    holder0.tv_amlist_price = (TextView) convertView.findViewById(R.id.tv_amlist_price);
                    // groupPosition - 2 turns the domestic goods position 2 into 0, whose type is
                    // DOMESTIC_ADDRESS, so getChild falls through to groupItemList; for example,
                    // child 1 reads groupItemList.get(1).
                    final OrderPreviewNewGood item3 = getChild(groupPosition - 2, childPosition);
                    if(item3 != null){
                        holder0.title.setText(item3.title);
                        Utils.getImage(mContext, holder0.iv_adapter_list_pic, item3.img);

                        holder0.item_listview_cart_price.setText(String.format("￥%.2f" , item3.price));

                        holder0.tv_size.setText("x"+item3.num);
                    }


                    // Reads the same element as item3, directly from groupItemList.
                    if(groupItemList.get(childPosition).isEnd){
                        holder0.dotView.setVisibility(View.GONE);
                        holder0.ll_eapand.setVisibility(View.VISIBLE);

                        holder0.tv_amlist_price.setText(String.format("￥%.2f",groupItemList.get(childPosition).all_price));

                    }else{
                        holder0.dotView.setVisibility(View.VISIBLE);
                        holder0.ll_eapand.setVisibility(View.GONE);
                    }

                    holder0.btn_pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(item3.isEnd){
                                gotoPay(item3);
                            }
                        }
                    });

                    holder0.groupType = groupType;
                    convertView.setTag(holder0);
                    break;

                default:
                    break;
            }
        } else {

            // Recycled goods rows look up their total, freight and price views on every bind and
            // replace the pay listener. A new listener is needed because the item shown can change
            // between binds.
            switch (groupType) {
                case 4:

                     final ChildHolder holder = (ChildHolder) convertView.getTag();
                    holder.tv_amlist_price = (TextView) convertView.findViewById(R.id.tv_amlist_price);
                    holder.tv_amlist_freight = (TextView) convertView.findViewById(R.id.tv_amlist_freight);
                    holder.tv_amlist_total = (TextView) convertView.findViewById(R.id.tv_amlist_total);

                    final OrderPreviewNewGood item2 = getChild(groupPosition, childPosition);

                    holder.title.setText(item2.title);

                    Utils.getImage(mContext, holder.iv_adapter_list_pic, item2.img);

                    holder.item_listview_cart_price.setText(String.format("￥%.2f" , item2.price));
                    holder.tv_size.setText("x"+item2.num);

                    if(groupItemList2.get(childPosition).isEnd){
                        holder.dotView.setVisibility(View.GONE);

                        holder.ll_eapand.setVisibility(View.VISIBLE);
                        holder.tv_amlist_price.setText(String.format("￥%.2f",groupItemList2.get(childPosition).all_price));

                    }else{
                        holder.ll_eapand.setVisibility(View.GONE);
                        holder.dotView.setVisibility(View.VISIBLE);
                    }

                    // Without replacing this listener, the button would still pay for the item the
                    // view was first built for.
                    holder.btn_pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(item2.isEnd){
                                gotoPay(item2);
                            }
                        }
                    });

                    break;
                case 7:

                    ChildHolderDsicount holder5 = (ChildHolderDsicount) convertView.getTag();

                    // Rebinds the title and image for the discount item now at childPosition.
                    holder5.text.setText(activity.items.get(childPosition).title);

                    Utils.getImage(mContext, holder5.iv, activity.items.get(childPosition).img);

                    break;
                case 3:

                     final ChildHolder holder6 = (ChildHolder) convertView.getTag();
                    holder6.tv_amlist_price = (TextView) convertView.findViewById(R.id.tv_amlist_price);
                    holder6.tv_amlist_freight = (TextView) convertView.findViewById(R.id.tv_amlist_freight);
                    holder6.tv_amlist_total = (TextView) convertView.findViewById(R.id.tv_amlist_total);
                    // Same groupPosition - 2 mapping as at inflation, so groupItemList is read.
                    final OrderPreviewNewGood item3 = getChild(groupPosition - 2, childPosition);
                    if(item3 != null){
                        holder6.title.setText(item3.title);
                        Utils.getImage(mContext, holder6.iv_adapter_list_pic, item3.img);


                        holder6.item_listview_cart_price.setText(String.format("￥%.2f" , item3.price));

                        holder6.tv_size.setText("x"+item3.num);
                    }


                    if(groupItemList.get(childPosition).isEnd){
                        holder6.dotView.setVisibility(View.GONE);
                        holder6.ll_eapand.setVisibility(View.VISIBLE);

                        holder6.tv_amlist_price.setText(String.format("￥%.2f",groupItemList.get(childPosition).all_price));

                    }else{
                        holder6.dotView.setVisibility(View.VISIBLE);
                        holder6.ll_eapand.setVisibility(View.GONE);
                    }

                    holder6.btn_pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(item3.isEnd){
                                gotoPay(item3);
                            }
                        }
                    });

                    break;
                default:
                    break;
            }
        }

        Log.d("adapter2222", "getRealChildView:------" + childPosition);

        return convertView;
    }

    /**
     * Each early return shows a toast and opens nothing. Domestic items need a domestic address
     * and, when hasTax is true, an 18-character ID card. Foreign items need a foreign address and
     * a non-empty foreign time.
     */
    private void gotoPay(OrderPreviewNewGood item) {
        Intent intent = new Intent(mContext, PayActivity.class);

        if(item.isDomestic){
            if(mDomesticAddress == null){
                ToastView.showMessage(mContext,"请选择国内收货地址");
                return;
            }

            // Example: with hasTax true, a 15-character card stops here; with hasTax false the
            // card is not checked.
            if(!isHasDomesticIDcard() && hasTax){
                ToastView.showMessage(mContext,"请在收货地址里填写正确的身份证号");
                return;
            }
            intent.putExtra("isDomestic",true);
            intent.putExtra("DomesticAddress_id",String.valueOf(mDomesticAddress.id));
        }else{
            if(mForeignAddress == null){
                ToastView.showMessage(mContext,"请选择国外收货地址");
                return;
            }

            if(TextUtils.isEmpty(getForeignTime())){
                ToastView.showMessage(mContext,"请选择国外收货时间");
                return;
            }

            intent.putExtra("ForeignAddress_id",String.valueOf(mForeignAddress.id));
            intent.putExtra("isDomestic",false);
        }

        // Both time extras are sent for either region, so a domestic item still carries the
        // foreign time string, possibly empty, and a foreign item the domestic time code.
        intent.putExtra("pay_items",item.item_ids);
        intent.putExtra("DomesticTime",getDomesticTime());
        intent.putExtra("ForeignTime",getForeignTime());
        // Started with startActivity, not for a result, so nothing comes back to this adapter from
        // PayActivity.
        mContext.startActivity(intent);
    }

    View addressView;

    /**
     * Routes by country: exactly "cn" fills the domestic slot and any other value fills the
     * foreign slot; a null country throws. notifyDataSetChanged then rebinds the address rows
     * through getGroupView.
     */
    public void showAddress(ADDRESS_SIMPLE mAddress){
        if(mAddress.country.equals("cn")){
            mDomesticAddress = mAddress;

        }else{
            mForeignAddress = mAddress;
        }

        notifyDataSetChanged();


    }

    /**
     * Shared holder for the address, time and payment rows; each type fills only the views its
     * layout has and leaves the rest null.
     */
    private class GroupHolder1 extends BaseHolder {
        ImageView icon, iv, iv_discount;
        TextView title, tv_time,tv_address,tv_sellect_address_data,tv_name,tv_tel,tv_id_card;
        View padding_layout,rl_name, rl_address,rl_id_card,line_c8;
        RelativeLayout rl_sellect_close;
        CheckBox select_pay_by;
    }

    /**
     * Holder for the discount header and the payment header rows.
     */
    private class GroupHolder extends BaseHolder {
        ImageView icon,iv;
        TextView title,item_listview_cart_price;
        View padding_layout;
    }

    /**
     * Goods header holder with only the inherited groupType.
     */
    private class NewGroupHolder extends BaseHolder {
    }

    /**
     * Holder for the discount children; the checkbox is looked up but not bound.
     */
    private class ChildHolderDsicount extends BaseHolder {
        ImageView  iv;
        CheckBox check;
        TextView text;

    }

    /**
     * Goods child holder; the freight and total views are looked up only on the reuse path.
     */
    private class ChildHolder extends BaseHolder {
        TextView title,tv_size;
        TextView item_listview_cart_mprice,item_listview_cart_price;
        Button btn_pay;

        View dotView;
        TextView tv_amlist_total,tv_amlist_freight,hint,tv_amlist_price;
        LinearLayout ll_eapand;

        ImageView iv_adapter_list_pic;
    }

    /**
     * Point at the checkboxes of the most recently inflated WeChat and Alipay rows. They stay null
     * until those rows are built, which changPayType checks.
     */
    public CheckBox cb_wx_pay = null;
    public CheckBox cb_ali_pay = null;

    /**
     * Every tag set on a group or child view is a BaseHolder, and its groupType decides whether a
     * recycled view fits the requested row type.
     */
    public class BaseHolder{
        public int groupType;
    }
    public class BalanceHolder extends BaseHolder{
        public TextView tv_balance;
        public CheckBox select_pay_by;
    }

    public class RemarkHolder extends BaseHolder{
        public EditText et_remark;
    }

    public class PreferentialItemHolder extends BaseHolder{

    }

    /**
     * The payment state changes only when the balance is in use and balance is at least total.
     * Then both checkboxes are unchecked and made unclickable and both flags are cleared, so
     * getPay_type returns an empty string. Example: balance 50 with total 30 locks them, while
     * balance 20 with total 30 leaves them alone. Turning the balance off makes both clickable
     * again without re-checking either.
     */
    public void changPayType(boolean isUserBalance){


        if(isUserBalance){
            // balance covers the whole amount: no other payment method needed
            if(balance >= total){
                if(cb_wx_pay != null){
                    cb_wx_pay.setChecked(false);
                    cb_wx_pay.setClickable(false);
                }

                if(cb_ali_pay != null){
                    cb_ali_pay.setChecked(false);
                    cb_ali_pay.setClickable(false);
                }

                // The setChecked(false) calls above can run the row listeners, which set the
                // opposite flag to true, so both flags are cleared only afterwards.
                isAliPay = false;
                isWXPay = false;

            }

        }else{
            if(cb_wx_pay != null){
                cb_wx_pay.setClickable(true);
            }

            if(cb_ali_pay != null){
                cb_ali_pay.setClickable(true);
            }
        }

    }

    /**
     * The wheel from the most recent opening of the foreign time picker, shared with that dialog's
     * listeners.
     */
    WheelMain wheelMain;

    /**
     * Rebuilt each time the foreign time picker opens, from the seeded date.
     */
    String minTime;

    /**
     * Parses the date part of the picker text; the seeding step, the change listener and the OK
     * button all use it.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    int et_index = -1;

    ADDRESS_SIMPLE mAddress = null;
    ADDRESS_SIMPLE mDomesticAddress = null;
    ADDRESS_SIMPLE mForeignAddress = null;

    /**
     * Options on the domestic time wheel; getDomesticTime turns "不限" into "0", "周末" into "1" and
     * "工作日" into "2".
     */
    private static final String[] TIME_OPTIONS = {
            "工作日", "周末", "不限"};

    /**
     * Shows a wheel of TIME_OPTIONS in a dialog, and only the OK button stores a value. The pick
     * is written both to the passed TextView and to mDomesticTime, so the row text and the code
     * from getDomesticTime stay in step.
     */
    public void selectDomesticTiem(final TextView textView) {
        View outerView = LayoutInflater.from(mContext).inflate(R.layout.wheel_view, null);
        final WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(Arrays.asList(TIME_OPTIONS));
        wv.setSeletion(3);
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
            }
        });
        new AlertDialog.Builder(mContext).setTitle("请选择送货时间")
                .setView(outerView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty selection falls back to "不限".
                        if (StringUtils.isEmpty(wv.getSeletedItem())) {
                            textView.setText("不限");
                            // Read back from the view after setting it, so the stored value is
                            // exactly "不限".
                            mDomesticTime = textView.getText().toString().trim();
                        } else {
                            textView.setText(wv.getSeletedItem());
                            // The option text is stored as it is, and getDomesticTime converts it
                            // to a code only when it is asked for.
                            mDomesticTime = wv.getSeletedItem();
                        }
                    }
                }).show();
    }

}
