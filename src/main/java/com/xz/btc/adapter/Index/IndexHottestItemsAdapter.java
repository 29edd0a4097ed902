/*
 * Fills a two-column grid of goods cells. Each cell shows a picture, name, video label, shop
 * price, struck-through market price, sold-out badge and cart button, plus four corner circles
 * whose visibility depends on where the cell sits. getCount pads an odd list with one blank cell,
 * and getView hides every part of that cell while still placing its circles. The cart button's
 * behaviour depends on the login session and on whether setDataModel has supplied both models.
 * itemSize, fristSize and lastSize form a window counter that nextPage, cleanItem and regainItem
 * move before requesting redraws.
 */
package com.xz.btc.adapter.Index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.HomeFragmentV3;
import com.xz.btc.PopActivity;
import com.xz.btc.model.GoodDetailModel;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.protocol.GOODS;
import com.xz.btc.protocol.SESSION;
import com.xz.ui.view.ToastView;

import java.util.List;

public class IndexHottestItemsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    Context mContext;

    /**
     * The first window is the first ten goods, or the whole list when it is shorter: 25 goods give
     * itemSize and fristSize 10, and 7 goods give 7 for both. The list must not be null, since its
     * size is read at once.
     */
    public IndexHottestItemsAdapter(Context context,
                                    List<GOODS> hottestItems, HomeFragmentV3 fragment) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mHottestItems = hottestItems;
        itemSize = mHottestItems.size();
        this.fragment = fragment;
        if (mHottestItems.size() >= 10) {
            itemSize = 10;
            fristSize = 10;
        } else {
            fristSize = hottestItems.size();
        }
    }

    /**
     * Replaces the list but leaves itemSize and fristSize as they were.
     */
    public void updateData(List<GOODS> hottestItems) {
        mHottestItems = hottestItems;
        notifyDataSetChanged();
    }

    /**
     * Widens the window by ten, capped at the list size, and redraws only if it grew: with 25
     * goods, itemSize goes 10, 20, 25, then stays at 25 with no redraw.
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
     * Empties the window and asks the runtime for a garbage collection; regainItem restores it.
     */
    public void cleanItem() {
        itemSize = 0;
        notifyDataSetChanged();
        System.gc();
    }

    /**
     * Resets the window to the first size computed in the constructor, or to zero when there is no
     * list.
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
    private HomeFragmentV3 fragment;
    List<GOODS> mHottestItems;

    int lastSize;

    @Override
    public int getCount() {
        // pad odd counts with one empty cell so the two-column grid stays even
        if (mHottestItems.size() % 2 == 0)
            return mHottestItems.size();
        else
            return mHottestItems.size() + 1;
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

    boolean isDataModelReady = false;
    GoodDetailModel dataModel;
    ShoppingCartModel shoppingCartModel;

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
            holder.tv_home_video = (TextView) convertView
                    .findViewById(R.id.tv_home_video);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This position is reached only for the padding cell of an odd list; for example, 5 goods
        // give a count of 6, and position 5 is blank. Its parts use INVISIBLE so the cell keeps
        // its size, and the circles are still resolved so the grid's pattern continues.
        if (position == mHottestItems.size()) {
            holder.image.setVisibility(View.INVISIBLE);
            holder.price.setVisibility(View.INVISIBLE);
            holder.title.setVisibility(View.INVISIBLE);
            holder.mprice.setVisibility(View.INVISIBLE);
            holder.soldOut.setVisibility(View.INVISIBLE);
            holder.tv_home_video.setVisibility(View.INVISIBLE);
            holder.main_cart_in_iv.setVisibility(View.INVISIBLE);
            holder.tv_home_video.setVisibility(View.INVISIBLE);
            resolveMiddleCircle(holder, position);
        } else {
            // Cells are reused, so every part hidden by a padding cell or an earlier bind is made
            // visible again before this item's data decides the video label and the sold-out
            // badge.
            holder.main_cart_in_iv.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
            holder.price.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            holder.mprice.setVisibility(View.VISIBLE);
            holder.soldOut.setVisibility(View.VISIBLE);
            holder.tv_home_video.setVisibility(View.VISIBLE);
            GOODS item = mHottestItems.get(position);
            // Goods with a non-empty video link show the video label and get leading spaces before
            // the name; the others hide the label and show the bare name.
            if(!TextUtils.isEmpty(item.video)){
                holder.tv_home_video.setVisibility(View.VISIBLE);
                holder.title.setText("          "+item.goods_name);
            }else{
                holder.tv_home_video.setVisibility(View.INVISIBLE);
                holder.title.setText(item.goods_name);
            }

            // The image view's tag holds the url last bound to it. When a reused cell switches to
            // another url, its bitmap is cleared so the earlier picture is not shown while the new
            // one loads.
            if (holder.image.getTag() != null && !((String) holder.image.getTag()).equals(item.img)) {
                holder.image.setImageBitmap(null);
            }
            Utils.getImage(mContext, holder.image, item.img);
            holder.image.setTag(item.img);
            // Prices are formatted to two decimals; for example, 12.5 becomes ￥12.50.
            holder.price.setText(String.format("￥%.2f", Double.valueOf(item.shop_price)));
            holder.mprice.setText(String.format("市场价：￥%.2f", Double.valueOf(item.market_price)));
            // setFlags replaces the paint's flags, so only strike-through and anti-aliasing remain
            // on the market price.
            holder.mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // A new listener is attached on every bind, so a click acts on the goods this cell
            // currently shows.
            holder.main_cart_in_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("点到了我=", "" + isDataModelReady);
                    // With both models set, a click without a session id opens PopActivity on its
                    // login screen. With a session, goods in stock are added to the cart as
                    // quantity 1, using the id parsed to an integer or -1 when parsing fails, and
                    // goods out of stock show a toast.
                    if (isDataModelReady) {
                        if (SESSION.getInstance().sid == null) {
                            Intent intent = new Intent(mContext, PopActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("ftype", "user_login");
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        } else if (shoppingCartModel != null) {
                            if (item.stock > 0)
                                dataModel.addToCart(Utils.tryParseInteger(item.id, -1), 1, fragment);
                            else
                                ToastView.showMessage(mContext, "没有库存了");
                        }
                    } else {
                        // Before setDataModel has run, only the login prompt is possible; a
                        // logged-in click does nothing.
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

            resolveMiddleCircle(holder, position);
            if (item.stock > 0)
                holder.soldOut.setVisibility(View.INVISIBLE);
            else
                holder.soldOut.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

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
        TextView tv_home_video;
    }

    /**
     * Hides all four corner circles, then shows some according to position and getCount; with
     * fewer than four cells, none are shown. For a count of 6, position 0 shows bottom-right, 1
     * shows bottom-left, 2 shows top-right and bottom-right, 3 shows top-left and bottom-left, 4
     * (count-2) shows top-right, and 5 (count-1) shows top-left.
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
