/*
 * Lists top-level categories, each row showing a banner image, name, description and a flow of tag
 * views for the category's children. getView builds a row for each position and fills the tag flow
 * only when the row is inflated, sizing its height by the number of children; the text and image
 * are rebound on every call. Both the banner and each tag send a CATEGORY to handleNewAdClick,
 * which picks the destination activity from adclicktype and starts it on the stored context. Tags
 * always take the category-list route because their CATEGORY is built with adclicktype "1".
 */
package com.xz.btc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.product.ProductDetailsActivity;
import com.xz.btc.product.ProductListActivity;
import com.xz.btc.product.XCFlowLayout;
import com.xz.btc.protocol.CATEGORY;
import com.xz.btc.protocol.TreasureBean;

import java.util.ArrayList;
import java.util.List;

public class MyCategoryAdapter extends BaseAdapter{
	private Context context;

    /**
     * Backing list read by position in getCount and getView; getCount calls size() on it, so it
     * must be non-null before the adapter is attached.
     */
    private List<CATEGORY> dataList;
    private CATEGORY data;

	public MyCategoryAdapter(Context context, List<CATEGORY> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
	}

	public void setData(TreasureBean bean) {
	}

	public void setMoreData(TreasureBean bean) {
		if(dataList != null) {
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row is reused only if its holder was built for this same position, because
		// the tag flow is filled only at inflation. Any other recycled view is dropped and a new
		// row is inflated, so tags from another category never appear in this row.
		if (convertView != null && ((ViewHolder) convertView.getTag()).flag == position) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.item_treasure, null);
			holder = new ViewHolder();
			holder.flag = position;
			holder.iv_fragment_cate = (ImageView) convertView.findViewById(R.id.iv_fragment_cate);
			holder.tv_fragment_tittle = (TextView) convertView.findViewById(R.id.tv_fragment_tittle);
			holder.tv_fragment_tittle_2 = (TextView) convertView.findViewById(R.id.tv_fragment_tittle_2);
			holder.tv_fragment_tittle_3 = (TextView) convertView.findViewById(R.id.tv_fragment_tittle_3);
			holder.tags_fragment_cate = (XCFlowLayout) convertView.findViewById(R.id.tags_fragment_cate);

			// Runs only for newly inflated rows; calling it on a reused row would add the child
			// tags a second time.
			initTagViews(holder, dataList.get(position).children);

			// 根据子分类数量调整标签区域高度
			ViewGroup.LayoutParams layoutParams = holder.tags_fragment_cate.getLayoutParams();
			// Height grows by 46dp for each band of four children. For example, 6 children fall in
			// the 5–8 band and get 92dp, and 16 children get 184dp. With zero or more than 16
			// children no branch matches, and the layout's own height stays.
			if (dataList.get(position).children.size() >= 1 && dataList.get(position).children.size() <= 4) {
				layoutParams.height = Utils.dip2px(context, 46);
			}else if (dataList.get(position).children.size() >= 5 && dataList.get(position).children.size() <= 8) {
				layoutParams.height = Utils.dip2px(context, 92);
			}else if (dataList.get(position).children.size() >= 9 && dataList.get(position).children.size() <= 12) {
				layoutParams.height = Utils.dip2px(context, 138);
			}else if (dataList.get(position).children.size() >= 13 && dataList.get(position).children.size() <= 16) {
				layoutParams.height = Utils.dip2px(context, 184);
			}

			holder.tags_fragment_cate.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		}
		// Name, description, image and banner click are rebound on every call, whether the row is
		// new or reused.
		holder.tv_fragment_tittle.setText(dataList.get(position).name);
		holder.tv_fragment_tittle_2.setText(dataList.get(position).describe);

        Utils.getImage(context, holder.iv_fragment_cate, dataList.get(position).ad);
        holder.iv_fragment_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row's own CATEGORY, so its adclicktype decides where the banner
                // leads.
                handleNewAdClick(dataList.get(position));

            }
        });

		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_fragment_cate;
		private TextView tv_fragment_tittle;
		private TextView tv_fragment_tittle_2;
		private TextView tv_fragment_tittle_3;
		private XCFlowLayout tags_fragment_cate;
		/**
		 * Position this row was inflated for; getView compares it to decide whether the recycled
		 * view can be reused.
		 */
		private int flag;
	}


	private void initTagViews(ViewHolder holder, final ArrayList<CATEGORY> data) {
		// One params object is shared by every tag. Margins are 19 left and right, 20 top and 10
		// bottom; these are raw pixels because no dp conversion is applied.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.leftMargin = 19;
		lp.rightMargin = 19;
		lp.topMargin = 20;
		lp.bottomMargin = 10;

		for (int i = 0; i < data.size(); i++) {
			TextView view = new TextView(context);
			view.setPadding(15, 15, 15, 15);
			view.setText(data.get(i).name);
			view.setTextSize(16);
			// is_hots is parsed with Integer.valueOf, so a non-numeric value throws
			// NumberFormatException. When it equals 1, the second setTextColor with the
			// background_red resource is the one that takes effect.
			if (Integer.valueOf(data.get(i).is_hots)==1) {
				view.setTextColor(Color.parseColor("#FF5555"));
				view.setTextColor(context.getResources().getColor(R.color.background_red));
			}

			view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_tag_bg));
			GradientDrawable myGrad = (GradientDrawable) view.getBackground();

			// Copied into a final local so the anonymous listener captures this tag's index.
			final int finalI = i;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Builds a minimal CATEGORY holding only id, name and adclicktype "1", which
					// sends the tap to the category product list.
					CATEGORY new_data = new CATEGORY();
					new_data.adclicktype = "1";
					new_data.id = data.get(finalI).id;
					new_data.name = data.get(finalI).name;
                    handleNewAdClick(new_data);
				}
			});

			holder.tags_fragment_cate.addView(view, lp);
		}
	}



    /**
     * Opens the product list in keyword mode for the given keyword, with the same extras as case
     * "2" below apart from the title.
     */
    private void searchBy(String keyword) {
        Intent intent = new Intent(context, ProductListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("search_by", ProductListActivity.KEYWORD); // 按关键字
        bundle.putString("keyword", keyword);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 处理广告点击的事件
     */
    private void handleNewAdClick(CATEGORY ad) {
        if (ad != null) {
            Intent intent = null;

            // Case "0" opens product details keyed by id, "1" opens a category product list, and
            // "2" opens a keyword product list using id as the keyword. Case "3" and any other
            // value leave intent null, so nothing starts.
            switch (ad.adclicktype) {
                case "0":
                    intent = new Intent(context, ProductDetailsActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("productid", ad.id);
                    bundle.putString("customtitle", ad.name);

                    intent.putExtras(bundle);

                    break;
                case "1":
                    intent = new Intent(context, ProductListActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("search_by", ProductListActivity.CATEGORY); // 按分类
                    bundle1.putString("category_id", ad.id);
                    bundle1.putString("category_name", ad.name);
                    Log.d("cate", "id:" + ad.id + ",name:" + ad.name);

                    intent.putExtras(bundle1);
                    break;
                case "2":
                    intent = new Intent(context, ProductListActivity.class);

                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("search_by", ProductListActivity.KEYWORD); // 按关键字
                    bundle2.putString("keyword", ad.id);
                    bundle2.putString("keyword_title", ad.name);

                    intent.putExtras(bundle2);
                    break;
                case "3":

                    break;

            }

            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

}
