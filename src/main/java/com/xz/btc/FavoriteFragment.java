package com.xz.btc;

import android.app.Activity;
import android.content.Intent;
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
import com.lorlaren.mingqu.R;
import com.xz.btc.adapter.favorite.FavoriteAdapter;
import com.xz.btc.event.BeLinkedGoodsEvent;
import com.xz.btc.model.CollectListModel;
import com.xz.btc.model.GoodDetailModel;
import com.xz.btc.model.LoginModel;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.product.ProductDetailsActivity;
import com.xz.btc.protocol.COLLECT_LIST;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.user.UserLoginFragment;
import com.xz.tools.EndlessScrollListener;
import com.xz.ui.abview.AbOnItemClickListener;
import com.xz.ui.cview.SwipeListView;
import com.xz.ui.view.ToastView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Activities that contain this fragment must implement the
 * {@link FavoriteFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FavoriteFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FavoriteFragment extends Fragment implements AdapterView.OnItemClickListener, AbOnItemClickListener, UserLoginFragment.OnLoginSuccessListener, OnMessageRessponseListener {
    /**
     * Read in onCreate from the arguments set by newInstance.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Passed to EndlessScrollListener along with the page-loading callback below.
     */
    private static final int VISIBLE_THRESHOLD = 2;

    private String mParam1;
    private String mParam2;
    CollectListModel dataModel;
    LinearLayout ll_empty;

    // 当前所有的控件变量
    SwipeListView gvFav = null;
    FavoriteAdapter adapter;
    private ShoppingCartModel shoppingCartModel;
    private GoodDetailModel goodDetailModel;

    private OnFragmentInteractionListener mListener;

    /**
     * Asks the model for the page field below, the one resume and login ask for too, so no page is
     * asked for twice or skipped. The result arrives asynchronously in OnRessponse.
     */
    private AbsListView.OnScrollListener mScrollListener = new EndlessScrollListener(VISIBLE_THRESHOLD) {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            dataModel.getCollectList((FavoriteFragment.this.page), FavoriteFragment.this);
        }
    };

    /**
     * Next page to request on resume or login. It starts at 1 and only advances in OnRessponse
     * when a non-empty list comes back.
     */
    int page = 1;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FavoriteFragment.
     */
    public static FavoriteFragment newInstance(String param1, String param2) {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FavoriteFragment() {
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
        // "userfav" selects the layout without a title bar. Any other value, including null, gets
        // the title bar with its back button hidden.
        if (mParam1 != null && mParam1.equals("userfav")) {// 用户页面的
            view = inflater.inflate(R.layout.fragment_favorite_no_title_bar, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_favorite, container, false);
            TextView toptitle = (TextView) view.findViewById(R.id.top_menu_text_title);
            toptitle.setText("我的关注");
            view.findViewById(R.id.tv_back).setVisibility(View.GONE);
        }

        gvFav = (SwipeListView) view.findViewById(R.id.gvFavorite);
        gvFav.setOnScrollListener(mScrollListener);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        // Without a session id, the empty placeholder is shown and no model is created, so
        // onResume makes no request. With a session, the model is created once, and the first
        // fetch happens in onResume. A view made again gets the rows the adapter already holds.
        if (SESSION.getInstance().sid == null) {
            initView(false);
        } else {
            if (dataModel == null)
                dataModel = new CollectListModel(getActivity().getApplicationContext());
            else if (adapter != null) {
                if (mParam2 != null && mParam2.equals("hideBtn"))
                    gvFav.canDelete = false;
                initView(true);
                gvFav.setAdapter(adapter);
            }
        }
        return view;
    }

    /**
     * true shows the list and enables item clicks. false shows the empty placeholder with its icon
     * and texts, and hides the list.
     */
    private void initView(boolean show) {
        if (show) {
            ll_empty.setVisibility(View.GONE);
            gvFav.setVisibility(View.VISIBLE);
            // Colour 0 is fully transparent, so pressed rows get no selector highlight.
            gvFav.setSelector(new ColorDrawable(0));
            gvFav.setOnItemClickListener(this);
        } else {
            ll_empty.setVisibility(View.VISIBLE);
            ImageView icon = (ImageView) ll_empty.findViewById(R.id.ll_empty_icon);
            icon.setImageResource(R.drawable.player_settings_bright_thumb);
            TextView tv = (TextView) ll_empty.findViewById(R.id.ll_empty_text);
            tv.setText("还没有喜欢的商品");
            TextView subTv = (TextView) ll_empty.findViewById(R.id.ll_empty_subtext);
            subTv.setText("快给我挑点宝贝吧");
            gvFav.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this.getActivity(), "关注");
        // Redraws existing rows, then requests the current page again each time the fragment
        // resumes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (dataModel != null)
            dataModel.getCollectList((page), FavoriteFragment.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this.getActivity(), "关注");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the models handed in through setDataModel; the adapter keeps whatever it was
        // given.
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
     * Responses are told apart by URL suffix only; status is not examined.
     */
    @Override
    public void OnRessponse(String url, JSONObject responst, STATUS status) {
        if (url.endsWith("/item_favs/lists")) {
            if (dataModel.collectList != null && dataModel.collectList.size() > 0) {
                // Advanced before the adapter is built, so the next resume or login asks for the
                // following page.
                page++;
                initView(true);
                if (adapter == null) {
                    // In "hideBtn" mode, swipe-to-delete is turned off and the adapter gets false
                    // as its last argument.
                    if (mParam2 != null && mParam2.equals("hideBtn")) {
                        gvFav.canDelete = false;
                        adapter = new FavoriteAdapter(getActivity(), dataModel.collectList, gvFav.getRightViewWidth(), this, this, false);
                    } else {
                        adapter = new FavoriteAdapter(getActivity(), dataModel.collectList, gvFav.getRightViewWidth(), this, this, true);
                    }
                    // Passes the models supplied so far. Later calls to setDataModel forward them
                    // again.
                    adapter.setDataModel(shoppingCartModel, goodDetailModel);
                    gvFav.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.update(dataModel.collectList);
                }
            } else {
                // An empty answer for page 1 shows the placeholder. An empty answer for a later
                // page leaves the current list untouched.
                if (page == 1)
                    initView(false);
            }

        } else if (url.endsWith("/item_favs/delete")) {//删除成功
            ToastView.showMessage(getActivity(), "删除成功！");
            adapter.notifyDataSetChanged();
        } else if (url.endsWith("/cart/add_new")) {
            String add_shopping_cart = getActivity().getResources().getString(R.string.add_shopping_cart);
            ToastView toast = new ToastView(getActivity(), add_shopping_cart);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Refills the cart model, with this fragment as its listener.
            shoppingCartModel.fill(false, FavoriteFragment.this, getActivity());
        }
    }

    /**
     * The stored pair is replaced only when both arguments are non-null. Otherwise the previous
     * pair is kept and still forwarded to an existing adapter.
     */
    public void setDataModel(ShoppingCartModel model, GoodDetailModel detailmodel) {
        if (model != null && detailmodel != null) {
            shoppingCartModel = model;
            goodDetailModel = detailmodel;
        }
        if (adapter != null) {
            adapter.setDataModel(shoppingCartModel, goodDetailModel);
        }
        if (adapter == null) ;

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // "hideBtn" mode is a picker: it posts the tapped item as a BeLinkedGoodsEvent and closes
        // the host activity. Otherwise it opens the product page with the item's goods_id.
        if (mParam2 != null && mParam2.equals("hideBtn")) {
            COLLECT_LIST c = (COLLECT_LIST) adapterView.getAdapter().getItem(position);
            EventBus.getDefault().post(new BeLinkedGoodsEvent(c));
            getActivity().finish();
        } else {
            Intent addIntent = new Intent(getActivity(), ProductDetailsActivity.class);
            Bundle bd = new Bundle();
            bd.putString("productid", ((COLLECT_LIST) adapterView.getAdapter().getItem(position)).goods_id);
            addIntent.putExtras(bd);
            startActivity(addIntent);
        }
    }

    /**
     * 点击了删除
     *
     * @param goodsId
     */
    @Override
    public void onClick(int goodsId) {
        // The row's goods id is sent as a decimal string, e.g. 3 becomes "3".
        dataModel.collectDelete(String.format("%d", goodsId), FavoriteFragment.this);
    }

    @Override
    public void onLoginSuccess(LoginModel loginModel, boolean isRegister) {

        // Requests the stored page again once the user has logged in, with a model made now if
        // the fragment was opened without a session.
        if (dataModel == null)
            dataModel = new CollectListModel(getActivity().getApplicationContext());
        dataModel.getCollectList((page), FavoriteFragment.this);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
