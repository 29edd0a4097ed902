package com.xz.btc;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lorlaren.mingqu.R;
import com.xz.btc.adapter.PurchasedGoodsAdapter;
import com.xz.btc.event.BeLinkedGoodsEvent;
import com.xz.btc.model.GoodDetailModel;
import com.xz.btc.model.LoginModel;
import com.xz.btc.model.PostModel;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.COLLECT_LIST;
import com.xz.btc.protocol.GetPurchaseGoodsListData;
import com.xz.btc.protocol.GetPurchaseGoodsListResponse;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.user.UserLoginFragment;
import com.xz.tools.EndlessScrollListener;
import com.xz.ui.abview.AbOnItemClickListener;
import com.xz.ui.cview.SwipeListView;
import com.xz.ui.view.ToastView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A fragment showing the list of purchased goods.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class PurchasedGoodsFragment extends Fragment implements AdapterView.OnItemClickListener, AbOnItemClickListener, UserLoginFragment.OnLoginSuccessListener, OnMessageRessponseListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int VISIBLE_THRESHOLD = 2;
    SwipeListView gvFav = null;

    PurchasedGoodsAdapter adapter;
    PostModel dataModel;
    LinearLayout ll_empty;

    private ShoppingCartModel shoppingCartModel;

    private GoodDetailModel goodDetailModel;
    /**
     * Scroll listener that requests the next page of purchased goods as the list nears its end.
     * The page number is the page field below, the one onResume and login ask for too, so no page
     * is asked for twice or skipped.
     */
    private AbsListView.OnScrollListener mScrollListener = new EndlessScrollListener(VISIBLE_THRESHOLD) {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            dataModel.getPurchasedGoodsList(PurchasedGoodsFragment.this.page, PurchasedGoodsFragment.this);
        }
    };
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PurchasedGoodsFragment.
     */
    public static PurchasedGoodsFragment newInstance(String param1, String param2) {
        PurchasedGoodsFragment fragment = new PurchasedGoodsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PurchasedGoodsFragment() {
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
        // dataModel is created only when a session id exists. Without a session the empty
        // placeholder is shown, and onResume then skips loading because dataModel stays null
        // until a login creates it. A view made again gets the rows the adapter already holds.
        View view = inflater.inflate(R.layout.fragment_favorite_no_title_bar, container, false);
        gvFav = (SwipeListView) view.findViewById(R.id.gvFavorite);
        gvFav.setOnScrollListener(mScrollListener);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);

        if (SESSION.getInstance().sid == null) {
            initView(false);
        } else if (dataModel == null) {
            dataModel = new PostModel(getActivity().getApplicationContext());
        } else if (adapter != null) {
            gvFav.canDelete = false;
            initView(true);
            gvFav.setAdapter(adapter);
        }

        return view;
    }

    /**
     * true shows the list and hides the placeholder; false shows the placeholder with fixed icon
     * and texts and hides the list.
     */
    private void initView(boolean show) {
        if (show) {
            ll_empty.setVisibility(View.GONE);

            gvFav.setVisibility(View.VISIBLE);

            // A colour of 0 is fully transparent, so pressed rows get no highlight.
            gvFav.setSelector(new ColorDrawable(0));
            gvFav.setOnItemClickListener(this);
        } else {
            ll_empty.setVisibility(View.VISIBLE);
            ((ImageView) ll_empty.findViewById(R.id.ll_empty_icon)).setImageResource(R.drawable.player_settings_bright_thumb);
            ((TextView) ll_empty.findViewById(R.id.ll_empty_text)).setText("还没有喜欢的商品");
            ((TextView) ll_empty.findViewById(R.id.ll_empty_subtext)).setText("快给我挑点宝贝吧");

            gvFav.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "关注");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Loads using the current page counter. On first resume this is page 1.
        if (dataModel != null) {
            dataModel.getPurchasedGoodsList(page, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "关注");
    }

    @Override
    public void onDestroyView() {
        // The models are dropped with the view, so setDataModel must be called again before the
        // adapter is rebuilt.
        super.onDestroyView();
        if (shoppingCartModel != null) {
            shoppingCartModel = null;
        }
        if (goodDetailModel != null) {
            goodDetailModel = null;
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the host activity, so a host that does not implement
            // the listener fails at attach time.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(int position) {


    }

    /**
     * Paging state for purchased items starts at page 1. It advances only when a response brings
     * at least one item.
     */
    Gson gson;
    int page = 1;
    List<GetPurchaseGoodsListData> goodsListDatas = new ArrayList<GetPurchaseGoodsListData>();
    /**
     * Routes responses by URL suffix. Gson is created lazily on the first response and then
     * reused.
     */
    @Override
    public void OnRessponse(String url, JSONObject responst, STATUS status) {
        if (gson == null) {
            gson = new Gson();
        }
        String json = responst.toString();
        if (url.endsWith("/item/purchased_items")) {

            GetPurchaseGoodsListResponse response = gson.fromJson(json, GetPurchaseGoodsListResponse.class);
            if (response.data != null && response.data.size() > 0) {
                // Example: page 1 returns items, page becomes 2, and the next request asks for
                // page 2. An empty response leaves the counter unchanged.
                page++;
                initView(true);
                // The first non-empty page builds the adapter over goodsListDatas. canDelete is
                // set false first, and the current models are passed in.
                if (adapter == null) {
                    goodsListDatas.addAll(response.data);
                    gvFav.canDelete = false;
                    adapter = new PurchasedGoodsAdapter(getActivity(), goodsListDatas, gvFav.getRightViewWidth(), this, this);
                    adapter.setDataModel(shoppingCartModel, goodDetailModel);
                    gvFav.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    // Later pages are appended to the same list instance the adapter already
                    // holds, then handed to update.
                    goodsListDatas.addAll(response.data);
                    adapter.update(goodsListDatas);
                }
            } else {
                // An empty first page shows the placeholder. An empty later page keeps the rows
                // already shown.
                if (page == 1) {
                    initView(false);
                }
            }
        } else if (url.endsWith("/item_favs/delete")) {
            ToastView.showMessage(getActivity(), "删除成功！");
            adapter.notifyDataSetChanged();
        } else if (url.endsWith("/cart/add_new")) {
            String hint = getActivity().getResources().getString(R.string.add_shopping_cart);
            ToastView toast = new ToastView(getActivity(), hint);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // After the centred toast, the cart is refilled with this fragment as listener. The
            // response then comes back through OnRessponse.
            shoppingCartModel.fill(false, this, getActivity());
        }
    }
    /**
     * Both models must be non-null to replace the stored pair; if either is null the previous pair
     * is kept. An existing adapter is updated at once. Otherwise the pair is applied when the
     * adapter is created.
     */
    public void setDataModel(ShoppingCartModel shoppingCartModel, GoodDetailModel goodDetailModel) {
        if (shoppingCartModel != null && goodDetailModel != null) {
            this.shoppingCartModel = shoppingCartModel;
            this.goodDetailModel = goodDetailModel;
        }
        if (adapter != null) {
            adapter.setDataModel(this.shoppingCartModel, this.goodDetailModel);
        }
        if (adapter == null) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Packs the tapped item into a COLLECT_LIST and posts it on the EventBus. It then finishes
        // the host activity, so the selection is returned to whichever screen subscribes.
        COLLECT_LIST c = new COLLECT_LIST();
        GetPurchaseGoodsListData selectItem = (GetPurchaseGoodsListData) parent.getAdapter().getItem(position);
        c.goods_id = selectItem.id;
        c.shop_price = Double.valueOf(selectItem.price);
        c.img = selectItem.img;
        c.name = selectItem.title;
        EventBus.getDefault().post(new BeLinkedGoodsEvent(c));
        getActivity().finish();
    }

    @Override
    public void onLoginSuccess(LoginModel loginModel, boolean isRegister) {
        // After login, loads from the current page counter, with a model made now if the
        // fragment was opened without a session.
        if (dataModel == null) {
            dataModel = new PostModel(getActivity().getApplicationContext());
        }
        dataModel.getPurchasedGoodsList(page, this);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
