/*
 * Shows purchased goods as rows with an image, title and price. Each row is split into a
 * full-width left pane and a right pane of fixed width mRightWidth. update swaps in a new list and
 * refreshes the view. The cart control checks login through SESSION's sid: without one it opens
 * PopActivity for login; with one it adds the item through GoodDetailModel, but only after
 * setDataModel has supplied both models. The fragment given to the constructor is passed on to
 * addToCart.
 */
package com.xz.btc.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.PopActivity;
import com.xz.btc.PurchasedGoodsFragment;
import com.xz.btc.model.GoodDetailModel;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.protocol.GetPurchaseGoodsListData;
import com.xz.btc.protocol.SESSION;
import com.xz.ui.abview.AbOnItemClickListener;

import java.util.List;

public class PurchasedGoodsAdapter extends BaseAdapter {

    /**
     * Pixel width given to the right pane of every row.
     */
    private int mRightWidth = 0;

    private LayoutInflater inflater;

    private Context _context;

    private AbOnItemClickListener abOnItemClickListener;

    private PurchasedGoodsFragment fragment;

    ShoppingCartModel shoppingCartModel;

    GoodDetailModel dataModel;

    List<GetPurchaseGoodsListData> dataList;

    /**
     * Becomes true only when setDataModel receives two non-null models; the cart click reads it to
     * choose its branch.
     */
    boolean isDataModelReady = false;

    /**
     * @param rightWidth
     *            ListView的右边的宽度
     */
    public PurchasedGoodsAdapter(Context context, List<GetPurchaseGoodsListData> datalist,
                                int rightWidth, AbOnItemClickListener abOnItemClickListener, PurchasedGoodsFragment fragment) {
        inflater = LayoutInflater.from(context);
        _context = context;
        dataList = datalist;
        mRightWidth = rightWidth;
        this.abOnItemClickListener = abOnItemClickListener;
        this.fragment = fragment;
    }


    /**
     * Replaces the list reference and redraws at once.
     */
    public void update(List<GetPurchaseGoodsListData> datalist) {
        dataList = datalist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_favorite2, null);

            holder.rl_left = (RelativeLayout) view.findViewById(R.id.rl_left);
            holder.rl_right = (RelativeLayout) view.findViewById(R.id.rl_right);
            holder.icon = (ImageView) view.findViewById(R.id.activity_favorite_item_image);
            holder.title = (TextView) view.findViewById(R.id.activity_favorite_item_title);
            holder.price = (TextView) view.findViewById(R.id.activity_favorite_item_price);
            holder.add_shopping_cart = (TextView) view.findViewById(R.id.add_shopping_cart);
            holder.delbtn = (TextView) view.findViewById(R.id.activity_favorite_item_delbtn);
            // The cart control is set GONE when the row is first inflated.
            holder.add_shopping_cart.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Layout params are rebuilt on every bind. The left pane is MATCH_PARENT in both
        // directions, and the right pane is mRightWidth wide; for example, a rightWidth of 200
        // gives a 200px right pane.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        holder.rl_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        holder.rl_right.setLayoutParams(lp2);
        // Held in a final local so the click listener set on this bind uses this row's item.
        final GetPurchaseGoodsListData item = dataList.get(position);
        Utils.getImage(_context, holder.icon, item.img);

        holder.title.setText(item.title);
        holder.price.setText(item.price);

        holder.add_shopping_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both models ready, a missing sid opens the login popup and a present sid
                // adds one unit of the item. Without the models, only the login popup can happen,
                // and a tap by a logged-in user does nothing.
                if (isDataModelReady) {

                    /**
                     * 判断用户是否登录(判断用户是否有sid
                     */
                    if (SESSION.getInstance().sid == null) {

                        Intent intent = new Intent(_context, PopActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ftype", "user_login");
                        intent.putExtras(bundle);
                        _context.startActivity(intent);

                    } else {

                        if (shoppingCartModel != null) {
                            // Quantity is 1; item.id is parsed with Utils.tryParseInteger, with -1
                            // passed as the fallback.
                            dataModel.addToCart(Utils.tryParseInteger(item.id, -1), 1, fragment);
                        }

                    }

                } else {
                    if (SESSION.getInstance().sid == null) {
                        Intent intent = new Intent(_context, PopActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ftype", "user_login");
                        intent.putExtras(bundle);
                        _context.startActivity(intent);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Both models must be non-null. If either is null nothing changes, so any earlier models and
     * the ready flag stay as they were.
     */
    public void setDataModel(ShoppingCartModel shoppingCartModel, GoodDetailModel dataModel) {
        if (shoppingCartModel != null && dataModel != null) {
            this.shoppingCartModel = shoppingCartModel;
            this.dataModel = dataModel;
            isDataModelReady = true;
        }
    }

    static class ViewHolder {
        RelativeLayout rl_left;
        RelativeLayout rl_right;
        ImageView icon;
        TextView price;
        TextView title;
        TextView add_shopping_cart;
        TextView delbtn;
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    @Override
    public GetPurchaseGoodsListData getItem(int i) {
        return dataList.get(i);
    }

}
