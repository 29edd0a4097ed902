/*
 * Fills a grid of goods cells whose number is itemSize, a window over the list. The window starts
 * at up to ten goods, grows by ten in nextPage, drops to zero in cleanItem and returns to its
 * first size in regainItem. Each bind loads the picture, formats both prices, places the sold-out
 * badge and resolves the corner circles against that windowed count. The cart button only prompts
 * for login or reports missing stock, depending on the session and on whether setDataModel has
 * run.
 */
package com.xz.btc.adapter.Index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.PopActivity;
import com.xz.btc.model.GoodDetailModel;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.protocol.GOODS;
import com.xz.btc.protocol.SESSION;
import com.xz.ui.view.ToastView;

import java.util.ArrayList;
import java.util.List;

public class IndexHottestItemsAdapterV2 extends BaseAdapter {
    private LayoutInflater mInflater;
    Context mContext;
    List<GOODS> mHottestItemsCache = new ArrayList<>();
    /**
     * Sizes the first window: 25 goods give itemSize and fristSize 10, and 7 goods give 7 for
     * both. The list must not be null, since its size is read at once.
     */
    public IndexHottestItemsAdapterV2(Context context,
                                      List<GOODS> hottestItems) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mHottestItems = hottestItems;
        itemSize = mHottestItems.size();
        if (mHottestItems.size() >= 10) {
            itemSize = 10;
            fristSize = 10;
        } else {
            fristSize = hottestItems.size();
        }
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Grows the window by ten, capped at the list size, and redraws only if it grew: with 25
     * goods, the count goes 10, 20, 25 and then stays there with no redraw. Goods added to the
     * same list later are counted only once nextPage runs again.
     */
    public void nextPage() {
        lastSize = itemSize;
        itemSize += 10;
        if (itemSize > mHottestItems.size()) {
            itemSize = mHottestItems.size();

        }
        if (itemSize > lastSize) {
            notifyDataSetChanged();
        }
    }

    /**
     * Shows no cells and asks the runtime for a garbage collection; regainItem brings the first
     * window back.
     */
    public void cleanItem() {
        itemSize = 0;
        notifyDataSetChanged();
        System.gc();
    }

    /**
     * Restores the count to the first window size from the constructor, or to zero when there is
     * no list.
     */
    public void regainItem() {
        if (mHottestItems != null) {
            itemSize = fristSize;
        } else {
            itemSize = 0;
        }
        notifyDataSetChanged();
    }

    int itemSize;
    List<GOODS> mHottestItems;
    int lastSize;

    /**
     * getView reads mHottestItems.get(position) for each position below this count, so itemSize
     * must not exceed the list's current size.
     */
    @Override
    public int getCount() {
        return itemSize;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    int index = 0;
    int fristSize = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_index_hottestitems, null);
            holder.main_cart_in_iv = convertView.findViewById(R.id.main_cart_in_iv);
            holder.image = (ImageView) convertView.findViewById(R.id.product_list_item_image);
            holder.soldOut = (ImageView) convertView.findViewById(R.id.product_list_item_sold_out);
            holder.title = (TextView) convertView
                    .findViewById(R.id.product_list_item_title);
            holder.price = (TextView) convertView
                    .findViewById(R.id.product_list_item_price);
            holder.mprice = (TextView) convertView
                    .findViewById(R.id.product_list_item_mprice);
            holder.circle_tl = convertView.findViewById(R.id.product_list_item_circle_tl);
            holder.circle_tr = convertView.findViewById(R.id.product_list_item_circle_tr);
            holder.circle_bl = convertView.findViewById(R.id.product_list_item_circle_bl);
            holder.circle_br = convertView.findViewById(R.id.product_list_item_circle_br);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // item is final so the click listener below can read this cell's goods.
        final GOODS item = mHottestItems.get(position);
        Utils.getImage(mContext, holder.image, item.img);
        holder.price.setText(String.format("￥%.2f", Double.valueOf(item.shop_price)));
        holder.title.setText(item.goods_name);
        holder.mprice.setText(String.format("市场价：￥%.2f", Double.valueOf(item.market_price)));
        holder.mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // With both models set, a click without a session id opens PopActivity's login screen, and
        // a logged-in click on goods with no stock shows a toast. Before setDataModel has run,
        // only the login prompt is possible. A logged-in click on goods in stock does nothing.
        holder.main_cart_in_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDataModelReady) {
                    if (SESSION.getInstance().sid == null) {
                        Intent intent = new Intent(mContext, PopActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ftype", "user_login");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else if (shoppingCartModel != null && item.stock <= 0) {
                        ToastView.showMessage(mContext, "没有库存了");
                    }
                } else {
                    if (SESSION.getInstance().sid == null) {
                        Intent intent = new Intent(mContext, PopActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ftype", "user_login");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            }
        });

        // Circles are placed against the windowed count, so the redraw after nextPage or
        // regainItem moves them to match the new number of cells.
        resolveMiddleCircle(holder, position);
        if (item.stock > 0)
            holder.soldOut.setVisibility(View.INVISIBLE);
        else
            holder.soldOut.setVisibility(View.VISIBLE);
        Log.d("position=", "" + position);

        return convertView;
    }

    boolean isDataModelReady = false;
    GoodDetailModel dataModel;
    ShoppingCartModel shoppingCartModel;

    /**
     * Takes both models only when neither is null. Afterwards isDataModelReady stays true, and a
     * later call with a null argument changes nothing.
     */
    public void setDataModel(ShoppingCartModel shoppingCartModel, GoodDetailModel goodDetailModel) {
        if (shoppingCartModel != null && goodDetailModel != null) {
            this.shoppingCartModel = shoppingCartModel;
            this.dataModel = goodDetailModel;
            isDataModelReady = true;
        }

    }

    static class ViewHolder {
        View main_cart_in_iv;
        ImageView image;
        ImageView soldOut;
        TextView title;
        TextView price;
        TextView mprice;
        View circle_tl;
        View circle_tr;
        View circle_bl;
        View circle_br;

    }

    /**
     * Hides all four corner circles, then shows some according to position and getCount, which
     * here can be odd; fewer than four cells show none. For a count of 5, position 0 shows
     * bottom-right, 1 shows bottom-left, 2 shows top-right and bottom-right, 3 (count-2) shows
     * top-left and bottom-left, and 4 (count-1) shows none.
     */
    private void resolveMiddleCircle(ViewHolder holder, int position) {
        holder.circle_tl.setVisibility(View.INVISIBLE);
        holder.circle_tr.setVisibility(View.INVISIBLE);
        holder.circle_bl.setVisibility(View.INVISIBLE);
        holder.circle_br.setVisibility(View.INVISIBLE);
        int count = getCount();
        if (count < 4)
            return;

        if (position == 0) {//第1个，为右下
            holder.circle_br.setVisibility(View.VISIBLE);
        } else if (position == 1) {//第2个，为左下
            holder.circle_bl.setVisibility(View.VISIBLE);
        } else if (position == (count - 2)) {//倒数第2个
            if (count % 2 == 0)
                holder.circle_tr.setVisibility(View.VISIBLE); //双数个,为右上
            else {//单数个，则为左上、左下
                holder.circle_tl.setVisibility(View.VISIBLE);
                holder.circle_bl.setVisibility(View.VISIBLE);
            }
        } else if (position == (count - 1)) {//最后个
            if (count % 2 == 0)//双数个,为左上
                holder.circle_tl.setVisibility(View.VISIBLE);
        } else { //中间的个
            if (position % 2 == 0) {//双,右上，右下
                holder.circle_tr.setVisibility(View.VISIBLE);
                holder.circle_br.setVisibility(View.VISIBLE);
            } else if (position % 2 == 1) {//单,左上，左下
                holder.circle_tl.setVisibility(View.VISIBLE);
                holder.circle_bl.setVisibility(View.VISIBLE);
            }
        }
    }
}
