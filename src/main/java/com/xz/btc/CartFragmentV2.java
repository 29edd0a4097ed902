/*
 * Shows the shopping cart for a signed-in session and lets the user select, delete and check out
 * items. Loading starts from the shared ShoppingCartModel through fill, and each server reply
 * comes back to OnRessponse, which picks a branch by URL suffix. That branch flattens the grouped
 * cart into one list for CartAdapterV2, and the adapter calls back into this fragment to update
 * totals and the select-all box. Delete and checkout both first rebuild the model's shared
 * goods_list_select from the checked rows. An EventBus event of type 0 triggers a reload, and
 * registration lasts from onCreateView to onDestroyView.
 */
package com.xz.btc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.adapter.cart.CareEmptyAdapter;
import com.xz.btc.adapter.cart.CartAdapterV2;
import com.xz.btc.event.BaseEvent;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.product.ProductDetailsActivity;
import com.xz.btc.product.ProductListActivity;
import com.xz.btc.protocol.GOODS_LIST;
import com.xz.btc.protocol.OrderPerviewNewResponse;
import com.xz.btc.protocol.OrderPerviewResponse;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.SHIPITEM;
import com.xz.btc.protocol.STATUS;
import com.xz.model.BusinessResponse;
import com.xz.tools.OnButtonClickListener;
import com.xz.ui.view.ToastView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Acts as listener for the cart adapter (totals, select-all state, product taps and quantity
 * changes), for network replies and for title-bar buttons.
 */
public class CartFragmentV2 extends Fragment implements BusinessResponse,
        CartAdapterV2.onBottomBarChangeListener,
        CartAdapterV2.onAllSelectCheckBoxStateChangeListener,
        CartAdapterV2.CartProductListener,
        OnButtonClickListener, OnMessageRessponseListener {
    /**
     * Argument keys; a value of "0" under ARG_PARAM1 selects the layout without a title bar in
     * onCreateView.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    StickyListHeadersListView slh_listView;
    TextView tv_cart_Allprice;
    TextView tv_cart_sellect;
    CheckBox cb_cart_all;
    TextView cart_delect;
    LinearLayout ll_empty;

    /**
     * Found only in the titled layout, so it stays null when mParam1 is "0".
     */
    LinearLayout ll_empty_background;
    LinearLayout ll_tittle_background;
    /**
     * Looked up inside ll_empty and may be null, which is why every use checks it first.
     */
    LinearLayout ll_empty_cart_background;
    /**
     * Null until the first "/cart/lists" reply arrives while the fragment is visible, so the
     * handlers that read it guard against null first.
     */
    CartAdapterV2 cartAdapter;
    ShoppingCartModel dataModel;
    View bottom_bar;
    // 最近一次点击确定的时间戳
    private long mLastClick;
    /**
     * Holds the most recent flattened list given to the adapter; it is reassigned on each list
     * reply.
     */
    ArrayList<GOODS_LIST> adapterDataList = null;
    private OnFragmentInteractionListener mListener;
    private static final int REQUEST_CHECKOUT = 1;


    private String mParam1;
    /**
     * Read from the app memory cache in setAdapter; the grid click handler indexes it by position.
     */
    private List<SHIPITEM> shippingOptions;
    private String mParam2;
    GridView gvShip;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CartFragmentV2.
     */
    public static CartFragmentV2 newInstance(String param1, String param2) {
        // Parameters travel in the arguments bundle so that onCreate can read them back after the
        // fragment is recreated.
        CartFragmentV2 fragment = new CartFragmentV2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null session id is treated as signed out: only the empty layout is shown and no
        // request is made.
        if (SESSION.getInstance().sid == null) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
            if (dataModel == null) {
                dataModel = ShoppingCartModel.getInstance();
            }
            // Reloads with false as the first argument, unlike the true used in onCreateView and
            // on events. On first display both onCreateView and onResume run, so fill is called
            // twice.
            if (dataModel != null)
                dataModel.fill(false, this, getActivity());
        }
        // Page start and end use the same page name, so statistics pair onResume with onPause.
        StatService.onPageStart(getActivity(), "购物车");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "购物车");
    }

    public CartFragmentV2() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = null;
        // Registered with each view, as onDestroyView unregisters.
        EventBus.getDefault().register(this);
        // Only the exact string "0" picks the layout without a title bar. A null or any other
        // value inflates the titled layout.
        if (mParam1 != null && mParam1.equals("0")) {
            view = inflater.inflate(R.layout.fragment_shopping_cart_without_titlebar_v2,
                    container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_shopping_cart_v2,
                    container, false);
            ll_empty_background = (LinearLayout) view
                    .findViewById(R.id.ll_empty_background);
            // The fixed ARGB int is applied only in the titled layout, because the view it targets
            // exists only there.
            ll_empty_background.setBackgroundColor(-43691);
        }
        ll_empty = (LinearLayout) view.findViewById(R.id.emptylayout3);
        ll_empty_cart_background = (LinearLayout) ll_empty
                .findViewById(R.id.ll_empty_cart_background);
        slh_listView = (StickyListHeadersListView) view.findViewById(R.id.slh_listView);
        tv_cart_Allprice = (TextView) view.findViewById(R.id.tv_cart_Allprice);
        tv_cart_sellect = (TextView) view.findViewById(R.id.tv_cart_sellect);
        // Checkout goes through onCheckout, which applies the one-second double-click guard.
        tv_cart_sellect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckout();
            }
        });
        cart_delect = (TextView) view.findViewById(R.id.cart_delect);
        cb_cart_all = (CheckBox) view.findViewById(R.id.cb_cart_all);
        bottom_bar = view.findViewById(R.id.bottom_bar);

        gvShip = (GridView) view.findViewById(R.id.gvShip);
        // Must run after gvShip is assigned, since setAdapter sets the grid's adapter and click
        // listener.
        setAdapter();
        // Toggling the box selects or clears every row through the adapter. A setChecked call
        // elsewhere in this class also reaches this listener when it changes the state.
        cb_cart_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (cartAdapter != null) {
                    cartAdapter.allSelect(isChecked);
                }
            }
        });
        //删除选中的商品
        cart_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first list reply there is no adapter, so the button does nothing.
                if (cartAdapter == null || dataModel == null) {
                    return;
                }
                List<GOODS_LIST> dataList = cartAdapter.getDataList();
                // The shared selection is rebuilt from scratch so that it matches the current
                // check boxes, not an earlier pass.
                dataModel.goods_list_select.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).isCheck) {
                        dataModel.goods_list_select.add(dataList.get(i));
                    }
                }
                // With nothing checked, a toast is shown and no dialog opens.
                if (dataModel.goods_list_select.size() < 1) {
                    Toast.makeText(getActivity(), "请先选择需要移除的商品", Toast.LENGTH_LONG).show();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("确认删除吗？");
                builder.setTitle("小HI提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reply returns to OnRessponse under the "/cart/delete" suffix.
                        dataModel.deleteGoods("", CartFragmentV2.this);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // Uses the same session check as onResume, but loads with true as the first argument.
        if (SESSION.getInstance().sid == null) {

            if (ll_empty_cart_background != null) {
                ll_empty_cart_background.setBackgroundColor(Utils.backgroundColor);

            }
            ll_empty.setVisibility(View.VISIBLE);

        } else {
            ll_empty.setVisibility(View.GONE);
            if (dataModel == null) {
                dataModel = ShoppingCartModel.getInstance();
            }
            //  /cart/lists/
            if (dataModel != null)
                dataModel.fill(true, this, getActivity());

        }
        return view;
    }

    /**
     * Asks for confirmation; on confirm it closes the host activity, not just the dialog.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("确认删除吗?");
        builder.setTitle("小HI提醒您");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void setAdapter() {
        // Unchecked cast of the cached "shipping_options" value. If nothing is cached, the grid
        // gets no adapter, but the click listener is still set.
        shippingOptions = (List<SHIPITEM>) AppContext.getInstance().getMemCache("shipping_options");
        if (shippingOptions != null) {
            CareEmptyAdapter adapter = new CareEmptyAdapter(getActivity(), shippingOptions);
            gvShip.setAdapter(adapter);

        }

        gvShip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProductListActivity.class);
                // Passes the option id as "express_type" and the clicked item itself as
                // "shipping_option", with search_by set to SHIPPING_OPTION.
                intent.putExtra("express_type", shippingOptions.get(position).id);
                Bundle bundle = new Bundle();
                bundle.putInt("search_by", ProductListActivity.SHIPPING_OPTION);
                bundle.putParcelable("shipping_option", (SHIPITEM) parent.getItemAtPosition(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("CartFragmentV2", "onDestroyView触发！");
        // Registration happens in onCreateView. dataModel is dropped here so the next load fetches
        // the singleton again.
        EventBus.getDefault().unregister(this);
        if (dataModel != null)
            dataModel = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Forwards to the host only between onAttach and onDetach, while mListener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Under greenrobot EventBus naming, this runs on the main thread. Only eventType 0 is handled;
     * it repeats the session check and reloads the cart, and other types are ignored.
     */
    public void onEventMainThread(BaseEvent event) {
        switch (event.eventType) {
            case 0:
                if (SESSION.getInstance().sid == null) {
                    if (ll_empty_cart_background != null) {
                        ll_empty_cart_background.setBackgroundColor(Utils.backgroundColor);

                    }
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                    if (dataModel == null) {
                        dataModel = ShoppingCartModel.getInstance();
                    }
                    if (dataModel != null) {
                        dataModel.fill(true, this, getActivity());


                    }
                }

                break;

        }
    }

    /**
     * Sums price times quantity over the checked rows only. Example: checked rows priced 12.5 with
     * quantity "2" and 3.0 with quantity "1" give Total 28.0 and totalSize 3.
     */
    @Override
    public void onBottomBarChange(List<GOODS_LIST> dataList) {
        //合计
        double Total = 0;
        int totalSize = 0;
        GOODS_LIST goods_list;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isCheck) {
                goods_list = dataList.get(i);

                double price = goods_list.goods.shop_price;
                // goods_number is a string. A non-numeric value throws NumberFormatException from
                // this loop.
                int size = Integer.valueOf(goods_list.goods_number);
                Total += size * price;
                // Counts units, not rows, so the checkout label shows the total quantity.
                totalSize += size;
            }

        }

        // %.2f rounds to two decimals, so 28.0 appears as 28.00.
        tv_cart_Allprice.setText(String.format("合计：￥%.2f", Total));
        //去结算
        tv_cart_sellect.setText("去结算(" + totalSize + ")");
    }

    @Override
    public void onAllSelectCheckBoxStateChange(boolean isCheck) {
        // The adapter calls this to keep the select-all box in step with the row selection.
        cb_cart_all.setChecked(isCheck);
    }

    @Override
    public void onClickProduct(GOODS_LIST g) {
        // Opens product details, passing the goods id under "productid".
        Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("productid", g.goods.id);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onProductAmountChanged(GOODS_LIST g, OnMessageRessponseListener resultOnMainThread) {
        if (dataModel != null) {
            // goods_sn must parse as an int or parseInt throws. The result goes to the listener
            // supplied by the adapter, not to this fragment.
            dataModel.updateGoods(Integer.parseInt(g.goods_sn), g.goods_number, resultOnMainThread);
        }
    }

    public void onCheckout() {
        // mLastClick starts at 0, so the first tap passes. Example: taps at 5000 ms and 5800 ms
        // differ by 800 ms, which is at most 1000, so the second tap only shows a toast. Rejected
        // taps don't move mLastClick.
        if (System.currentTimeMillis() - mLastClick <= 1000) {
            Toast.makeText(getActivity(), "点击过快，请稍后……", Toast.LENGTH_LONG).show();
        } else {
            mLastClick = System.currentTimeMillis();
            if (cartAdapter == null || dataModel == null) {
                return;
            }
            List<GOODS_LIST> dataList = cartAdapter.getDataList();
            dataModel.goods_list_select.clear();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isCheck) {
                    dataModel.goods_list_select.add(dataList.get(i));
                }
            }
            // The reply is handled in OnRessponse, where either order branch opens SettleActivity
            // when its status is 1.
            if (dataModel.goods_list_select.size() > 0) {
                dataModel.orderPreviewNew(this, getActivity());
            } else {
                ToastView.showMessage(getActivity(), "请选择要结算的商品");
            }
        }

    }

    @Override
    public void onTransferMessage() {
    }

    @Override
    public boolean onTopRightButtonClick(View v) {
        if (cartAdapter == null || dataModel == null) {
            return false;
        }
        List<GOODS_LIST> dataList = cartAdapter.getDataList();
        dataModel.goods_list_select.clear();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isCheck) {
                dataModel.goods_list_select.add(dataList.get(i));
            }
        }
        if (dataModel.goods_list_select.size() < 1) {
            Toast.makeText(getActivity(), "请先选择需要移除的商品", Toast.LENGTH_LONG).show();
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("确认删除吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dataModel.deleteGoods("", CartFragmentV2.this);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
        return false;
    }

    @Override
    public boolean onTopLeftButtonClick(View v) {
        return false;
    }

    @Override
    public void OnRessponse(String url, JSONObject responst, STATUS status) {
        if (url.endsWith("/cart/lists")) {
            // The list is rebuilt only while the fragment is visible; otherwise the code skips to
            // the empty-state check using the existing adapter.
            if (isVisible()) {
                // The first reply creates the adapter and sets up sticky headers. Later replies
                // clear the memory cache and pass the new list to the existing adapter.
                if (slh_listView.getAdapter() == null) {
                    ArrayList<GOODS_LIST> dataLis = new ArrayList<>();

                    // Flattens the groups in order. Example: groups holding 2 and 3 items give one
                    // list of 5, the first group's items first.
                    for (int i = 0; i < dataModel.data.cartList.size(); i++) {
                        dataLis.addAll(dataModel.data.cartList.get(i).goods_list);
                    }


                    cartAdapter = new CartAdapterV2(getActivity(), dataLis, this);
                    adapterDataList = dataLis;

                    slh_listView.setAdapter(cartAdapter);

                    cb_cart_all.setChecked(false);

                    slh_listView.setDrawingListUnderStickyHeader(true);
                    slh_listView.setAreHeadersSticky(true);

                } else {
                    Utils.clearMemoryCache();
                    ArrayList<GOODS_LIST> dataLis = new ArrayList<>();

                    for (int i = 0; i < dataModel.data.cartList.size(); i++) {
                        dataLis.addAll(dataModel.data.cartList.get(i).goods_list);
                    }

                    cartAdapter.update(dataLis);

                    cb_cart_all.setChecked(false);
                    adapterDataList = dataLis;
                }
                // Totals are recomputed from the adapter's list, so the bottom bar matches the new
                // data.
                onBottomBarChange(cartAdapter.getDataList());

            }

            // An empty cart shows the empty layout and hides the bottom bar. Otherwise the bar is
            // shown and the empty layout hidden. Without a list built yet there is nothing to show.
            if (cartAdapter == null) {
                return;
            }
            if (cartAdapter.getDataList().size() == 0) {
                if (ll_empty_cart_background != null) {
                    ll_empty_cart_background.setBackgroundColor(Utils.backgroundColor);
                }
                ll_empty.setVisibility(View.VISIBLE);
                bottom_bar.setVisibility(View.GONE);
            } else {
                bottom_bar.setVisibility(View.VISIBLE);
                ll_empty.setVisibility(View.GONE);

            }


        } else if (url.endsWith("/cart/delete")) {
            // onDestroyView dropped dataModel: the view this delete came from is gone.
            if (dataModel == null) {
                return;
            }
            //删除成功后
            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();
            // Clears the shared selection and the select-all box after a successful delete.
            dataModel.goods_list_select.clear();
            if (cb_cart_all.isChecked()) {
                cb_cart_all.setChecked(false);
            }
            // Starts a reload; the refreshed list arrives later in the "/cart/lists" branch. Until
            // then, the totals and empty check below use the adapter's current list.
            dataModel.fill(this, getActivity());
            onBottomBarChange(cartAdapter.getDataList());

            if (cartAdapter.getDataList().size() == 0) {
                if (ll_empty_cart_background != null) {
                    ll_empty_cart_background.setBackgroundColor(Utils.backgroundColor);

                }
                ll_empty.setVisibility(View.VISIBLE);
                bottom_bar.setVisibility(View.GONE);
            } else {
                bottom_bar.setVisibility(View.VISIBLE);
                ll_empty.setVisibility(View.GONE);

            }

        } else if (url.endsWith("/order/order_preview")) {
            // Older preview endpoint, parsed with Gson. Only status 1 moves on to SettleActivity;
            // any other status leaves the cart screen as it is.
            Gson gson = new Gson();
            OrderPerviewResponse orderPerviewResponse = gson.fromJson(responst.toString(), OrderPerviewResponse.class);
            if (orderPerviewResponse.status == 1) {

                Intent intent = new Intent(getActivity(), SettleActivity.class);

                startActivity(intent);
            }
        } else if (url.endsWith("/order/orderSegment")) {
            // Newer preview endpoint. Any parse exception is printed and swallowed, so a failure
            // leaves the user on the cart.
            try {
                OrderPerviewNewResponse orderPerviewNewResponse = OrderPerviewNewResponse.fromJson(responst);
                if (orderPerviewNewResponse.status == 1) {
                    Intent intent = new Intent(getActivity(), SettleActivity.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the Uri it receives.
         */
        void onFragmentInteraction(Uri uri);
    }

}
