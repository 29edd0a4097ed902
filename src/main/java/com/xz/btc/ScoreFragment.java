/*
 * Shows the user's coupons in a list that grows as it is scrolled. Each onCreateView clears the
 * list and the adapter, makes a new CreditModel and asks it for coupons, and the scroll listener
 * asks that same model for more as the end of the list nears. OnRessponse parses each reply. For
 * the first batch it either fills the list or shows the empty view, and it appends any later
 * batch. ScoreAdapter picks one of two row layouts for each coupon from its status text, and it
 * rebuilds a recycled row whenever that row's layout does not match.
 */
package com.xz.btc;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.external.activeandroid.util.Log;
import com.google.gson.Gson;
import com.lorlaren.mingqu.R;
import com.xz.btc.model.CreditModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.Coupon;
import com.xz.btc.protocol.GetCouponesResponse;
import com.xz.btc.protocol.STATUS;
import com.xz.tools.EndlessScrollListener;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists coupons from CreditModel. The first response with coupons for a view sets the list, and
 * later responses are appended to it.
 */
public class ScoreFragment extends Fragment implements OnMessageRessponseListener {
    /**
     * Made fresh in onCreateView and shared with the scroll listener, so each request for more
     * goes to the model of the current view.
     */
    CreditModel creditModel;
    boolean isHavaScore = false;
    /**
     * Set in onAttach, before onCreateView uses it to build CreditModel and before ScoreAdapter
     * uses it to inflate rows.
     */
    Activity mActivity;
    ListView lv_score;
    private static final int VISIBLE_THRESHOLD = 0;
    /**
     * The threshold is passed to EndlessScrollListener. onLoadMore ignores the page and count it
     * receives, because getCoupones takes only the listener, so which batch comes next is left to
     * creditModel.
     */
    private AbsListView.OnScrollListener mScrollListener = new EndlessScrollListener(VISIBLE_THRESHOLD) {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            creditModel.getCoupones(ScoreFragment.this);
        }
    };
    int page = 0;
    int perPage = 2;

    View ll_empty;
    GetCouponesResponse getCouponesResponse;
    /**
     * Holds the list object from the first non-empty reply. Later batches are added into this
     * list, and ScoreAdapter is handed this same list.
     */
    List<Coupon> coupons;
    public static ScoreFragment newInstance() {
        return new ScoreFragment();
    }

    @Override
    public void OnRessponse(String url, JSONObject responst, STATUS status) {

        Gson gson = new Gson();
        // A reply for any other url, or one whose succeed is not 1, is dropped and the view is
        // left as it was.
        if (url.contains("/Credit/getCoupons") && status.succeed == 1) {
            getCouponesResponse = gson.fromJson(responst.toString(), GetCouponesResponse.class);
            // The first response's list object becomes coupons. An empty first list shows ll_empty
            // instead of the list view, and the next response is taken as a first one again.
            if (coupons == null || scoreAdapter == null) {
                coupons = getCouponesResponse.data;
                if (coupons.size() == 0) {
                    lv_score.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    lv_score.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);

                    if (scoreAdapter == null) {
                        scoreAdapter = new ScoreAdapter(coupons);
                        lv_score.setAdapter(scoreAdapter);
                    } else {
                        scoreAdapter.update(coupons);
                    }
                }
            } else {
                // Example: a first batch of 5 coupons followed by a batch of 3 leaves coupons at 8
                // rows, and update then makes the list view redraw all 8.
                coupons.addAll(getCouponesResponse.data);
                scoreAdapter.update(coupons);
            }

        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        this.mActivity = activity;
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_score, container, false);
        lv_score = (ListView) v.findViewById(R.id.lv_score);
        lv_score.setOnScrollListener(mScrollListener);
        // The new model starts again from the first page, so the list and its adapter start over.
        coupons = null;
        scoreAdapter = null;
        creditModel = new CreditModel(mActivity);
        creditModel.getCoupones(this);
        ll_empty = v.findViewById(R.id.ll_empty);
        return v;
    }
    ScoreAdapter scoreAdapter;
    /**
     * Turns coupons into rows of two layouts. Type 1 uses coupon_item_layout and type 0 uses
     * coupon_unavailable_item_layout.
     */
    class ScoreAdapter extends BaseAdapter {
        List<Coupon> couponList;

        public ScoreAdapter(List<Coupon> couponList) {
            this.couponList = couponList;
        }

        /**
         * Swaps in the given list and redraws. The list may be the same object the adapter already
         * holds, and this call is how appended rows become visible.
         */
        public void update(List<Coupon> couponList) {
            this.couponList = couponList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return couponList.size();
        }

        class AvailableHolder extends BaseHolder {
            public TextView tv_number;
            public TextView tv_status;
            public TextView tv_title;
            public TextView tv_type;
            public TextView tv_valid_time;
        }

        class UnavailableHolder extends BaseHolder {
            public TextView tv_number;
            public TextView tv_status;
            public TextView tv_title;
            public TextView tv_type;
            public TextView tv_valid_time;
        }

        /**
         * The holder stored as each row's tag. Its type records which of the two layouts the row
         * was inflated from, so getView can tell whether a recycled row fits.
         */
        class BaseHolder {
            public int type;
            public TextView tv_number;
            public TextView tv_status;
            public TextView tv_title;
            public TextView tv_type;
            public TextView tv_valid_time;
        }

        /**
         * Returns 0 when the status equals either of the two strings below, and 1 for any other
         * status.
         */
        public int getItemType(int position) {
            int type;
            if (couponList.get(position).status.equals("已使用") || couponList.get(position).status.equals("已过期")) {
                type = 0;
            } else {
                type = 1;
            }

            return type;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Coupon getItem(int position) {
            return couponList.get(position);
        }

        /**
         * A recycled row is reused only when its holder type matches the item. The adapter does
         * not override getViewTypeCount, so the list reports a single view type and can hand back
         * a row of the other layout; such a row is inflated anew.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseHolder holder;
            if (convertView == null) {
                if (getItemType(position) == 1) {
                    convertView = View.inflate(mActivity, R.layout.coupon_item_layout, null);
                    holder = new BaseHolder();
                    holder.type = 1;
                } else {
                    convertView = View.inflate(mActivity, R.layout.coupon_unavailable_item_layout, null);
                    holder = new BaseHolder();
                    holder.type = 0;
                }
                holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tv_valid_time = (TextView) convertView.findViewById(R.id.tv_valid_time);
                convertView.setTag(holder);
            } else {
                BaseHolder tag = (BaseHolder) convertView.getTag();
                if (tag.type == getItemType(position)) {
                    holder = (BaseHolder) convertView.getTag();
                } else {
                    if (getItemType(position) == 1) {
                        convertView = View.inflate(mActivity, R.layout.coupon_item_layout, null);
                        holder = new BaseHolder();
                        holder.type = 1;
                    } else {
                        convertView = View.inflate(mActivity, R.layout.coupon_unavailable_item_layout, null);
                        holder = new BaseHolder();
                        holder.type = 0;
                    }
                    holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                    holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                    holder.tv_valid_time = (TextView) convertView.findViewById(R.id.tv_valid_time);
                    convertView.setTag(holder);

                }
            }
            // Every field is set on each call, because a reused row still shows the texts of the
            // coupon it showed before.
            Coupon coupon = getItem(position);
            holder.tv_number.setText(coupon.amount);
            holder.tv_status.setText(coupon.status);
            // Logs the title and validity text of each bound row, using the field names as tags.
            Log.d("coupon.title", coupon.title);
            Log.d("coupon.valid_time", coupon.valid_time);
            holder.tv_title.setText(coupon.title);
            holder.tv_type.setText(coupon.type);
            holder.tv_valid_time.setText(coupon.valid_time);
            return convertView;
        }
    }
}
