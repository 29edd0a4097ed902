/*
 * Shows brand images from a CateBrand, one ImageView for each entry of cateBrand.data. getView
 * inflates item_category_brand only when no recycled view is given and otherwise reuses the tagged
 * holder. It then reloads the image and replaces the click listener on every call. A tap opens
 * ProductListActivity in brand mode for that entry.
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

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.product.ProductListActivity;
import com.xz.btc.protocol.CateBrand;

public class MyCategoryBrandAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private CateBrand cateBrand;
    private Context context;

    public MyCategoryBrandAdapter(Context context, CateBrand cateBrand) {
		inflater = LayoutInflater.from(context);
		this.cateBrand = cateBrand;
        this.context = context;
	}

	@Override
	public int getCount() {
		// Row count is the size of cateBrand.data, so the bean and its list must be non-null.
		return cateBrand.data.size();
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
		ViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_category_brand, null);

            viewHolder.iv_category_brand = (ImageView) convertView.findViewById(R.id.iv_category_brand);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

		Utils.getImage(context, viewHolder.iv_category_brand, cateBrand.data.get(position).img);

		// The listener is replaced on each bind, so a recycled view opens the brand at its current
		// position rather than the one it was first built for.
		viewHolder.iv_category_brand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                handleNewAdClick(cateBrand.data.get(position));
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_category_brand;
	}

    private void handleNewAdClick(CateBrand.Data ad) {
        if (ad != null) {
            Intent intent = null;


            intent = new Intent(context, ProductListActivity.class);
            Bundle bundle1 = new Bundle();
            // Brand mode: the entry's id goes under brand_id, and its title is sent under the
            // category_name key.
            bundle1.putInt("search_by", ProductListActivity.BRAND); // 按品牌
            bundle1.putString("brand_id", ad.id);
            bundle1.putString("category_name", ad.title);

            intent.putExtras(bundle1);


            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }
}
