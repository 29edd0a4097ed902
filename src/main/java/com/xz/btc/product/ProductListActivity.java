/*
 * Shows a product search result grid and drives its queries. onCreate reads the search mode from
 * the intent, picks a layout, sets the title, injects views, builds the shared FILTER and requests
 * the category list. Every server reply comes back through OnRessponse, which branches on the
 * request URL: the category reply fills the category strips and starts the first product search,
 * page 1 of products sets up or resets the grid, and later pages only refresh it. Sort tabs,
 * shipping checkboxes and category taps change the shared filter and run the search again. When
 * dataModel is null after onDestroy, replies are ignored.
 */
package com.xz.btc.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Optional;

import com.handmark.pulltorefresh.library.HeaderGridView;
import com.lorlaren.mingqu.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.xz.Utils.Utils;
import com.xz.btc.AppContext;
import com.xz.btc.adapter.category.Category1Adapter;
import com.xz.btc.adapter.category.Category2Adapter;
import com.xz.btc.adapter.product.SearchResultAdapter;
import com.xz.btc.event.RefreshCartEvent;
import com.xz.btc.model.AdvanceSearchModel;
import com.xz.btc.model.GoodDetailModel;
import com.xz.btc.model.GoodsListModel;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.CATEGORY;
import com.xz.btc.protocol.FILTER;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.SHIPITEM;
import com.xz.btc.protocol.STATUS;
import com.xz.model.BusinessResponse;
import com.xz.tools.EndlessScrollListener;
import com.xz.tools.MultiScrollListener;
import com.xz.ui.cview.GridViewInHSV;
import com.xz.ui.view.ToastView;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

/**
 * The activity itself is passed as the reply listener to every model call, so all request results
 * arrive in OnRessponse.
 */
public class ProductListActivity extends Activity implements
        BusinessResponse ,OnMessageRessponseListener {
    /**
     * Intent extra keys that callers use to describe the search. onCreate reads some of them by
     * literal strings of the same value.
     */
    public static final String SEARCH_ARG_CATEGORY_NAME = "category_name";
    public static final String SEARCH_ARG_SHIPPING_OPTION = "shipping_option";
    public static final String SEARCH_ARG_CATEGORY_ID = "category_id";
    public static final String SEARCH_ARG_BRAND_ID = "brand_id";
    public static final String SEARCH_ARG_BY = "search_by";
    public static final String SEARCH_ARG_KEYWORD = "keyword";
    public static final String SEARCH_ARG_KEYWORD_TITLE = "keyword_title";// 搜索词组的个性title

    /**
     * Values for the SEARCH_ARG_BY extra; an absent extra is treated as KEYWORD.
     */
    public static final int KEYWORD = 0;
    public static final int SHIPPING_OPTION = 1;
    public static final int CATEGORY = 2;
    public static final int BRAND = 3;

    private int searchBy;

    @InjectView(R.id.gvCategory)
    @Optional
    GridViewInHSV gvCategory;

    @InjectView(R.id.gvSubcategories)
    @Optional
    GridViewInHSV gvSubcategories;

    @InjectView(R.id.gvProductList)
    GridView gvProductList;
    @InjectView(R.id.no_product_tip)
    @Optional
    TextView tvNoProductTip;

    /**
     * Set only in SHIPPING_OPTION mode, where its id also becomes filter.ship_id.
     */
    private SHIPITEM shippingOption;

    @InjectView(R.id.back_to_top)
    @Optional
    View back_to_top;

    /**
     * Holds the product list, the page info and the brand details of the latest search; the page
     * info drives endless loading.
     */
    private GoodsListModel dataModel;
    private AdvanceSearchModel searchModel;
    /**
     * The single query object changed by every tab, checkbox and category tap and sent with every
     * search.
     */
    private FILTER filter;
    /**
     * Remaining items before the next page is loaded.
     */
    private static final int VISIBLE_THRESHOLD = 2;

    /**
     * Id of the currently selected sort tab.
     */
    private int mLastOrderBy;

    private boolean mIsAscending;

    private SearchResultAdapter searchResultAdapter;
    private Category1Adapter cate1Adapter;
    private Category2Adapter subcategoryAdapter;

    /**
     * Calls onLoadMore when the grid nears the end of the loaded items. The next page is asked for
     * only while the server reports more pages, and its reply arrives with a "/item/lists?page="
     * URL.
     */
    private AbsListView.OnScrollListener mScrollListener = new EndlessScrollListener(
            VISIBLE_THRESHOLD) {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            if (dataModel.pageInfo.more > 0) {
                dataModel.fetchPreSearchMore(filter,
                        ProductListActivity.this,
                        ProductListActivity.this);
            }
        }
    };
    @InjectViews({R.id.tv_gp1, R.id.tv_gp2, R.id.tv_gp3, R.id.tv_gp4})
    List<TextView> tvGrips;

    @InjectViews({R.id.cb_choice1, R.id.cb_choice2, R.id.cb_choice3, R.id.cb_choice4})
    @Optional
    List<CheckBox> cbChoices;
    HeaderGridView gvProductList_header;
    private ShoppingCartModel shoppingCartModel;
    private GoodDetailModel goodDetailModel;

    /*
     * 1: search by category, 2: search by brand
     */
    private int type = 0;
    RelativeLayout rl_search_brand_all;
    RelativeLayout rl_search_tv;

    /**
     * Set to 1 the first time the grid is dragged in brand mode. is_click tracks whether the brand
     * description is expanded.
     */
    private int scroll_type = 0;
    boolean is_click = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode chosen here picks the layout, the title source and type, which initFilter later
        // reads.
        searchBy = getIntent().getIntExtra(SEARCH_ARG_BY, KEYWORD);
        int layout_id;
        String product_category_title = "";
        if (searchBy == SHIPPING_OPTION) {
            layout_id = R.layout.activity_product_list_with_category;
            // This mode needs the shipping option parcel. Its title becomes the screen title and
            // its id becomes the filter's ship_id.
            shippingOption = (SHIPITEM) getIntent().getParcelableExtra(
                    SEARCH_ARG_SHIPPING_OPTION);
            product_category_title = shippingOption.title;
        } else if (searchBy == CATEGORY) {
            layout_id = R.layout.activity_product_list;
            product_category_title = getIntent().getStringExtra("category_name");
            // type must be set before initFilter, which uses it to choose whether category_id or
            // brand_id is read from the intent.
            type = 1;
        } else if (searchBy == BRAND) {
            layout_id = R.layout.activity_product_list_brand;
            product_category_title = getIntent().getStringExtra("category_name");
            type = 2;

        } else {
            layout_id = R.layout.activity_product_list;
            // Keyword searches without a custom title fall back to a fixed built-in title string.
            if (getIntent().getStringExtra("keyword_title") == null) {
                product_category_title = "\u641c\u7d22\u7ed3\u679c";
            } else {
                product_category_title = getIntent().getStringExtra("keyword_title");
            }


        }
        // The layout must be set before findViewById and ButterKnife.inject, since both search the
        // inflated content.
        setContentView(layout_id);
        View title = findViewById(R.id.product_detail_top_layout);
        title.setBackgroundColor(Utils.backgroundColor);
        TextView top_title = (TextView) findViewById(R.id.top_menu_text_title);
        top_title.setText(product_category_title);
        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductListActivity.this.finish();
            }
        });

        // These brand header views exist only in the brand layout and are used only when type is
        // 2.
        rl_search_brand_all = (RelativeLayout) findViewById(R.id.rl_search_brand_all);
        rl_search_tv = (RelativeLayout) findViewById(R.id.rl_search_tv);
        ButterKnife.inject(this);

        // initFilter depends on type and shippingOption from above, and initViewData starts the
        // category request whose reply triggers the first product search.
        initFilter();
        initViewData();
    }

    protected void initFilter() {
        filter = new FILTER();
        // keywords stays null when the extra is absent; it is set in every mode, not only keyword
        // search.
        filter.keywords = getIntent().getStringExtra(SEARCH_ARG_KEYWORD);
        if (type == 1) {
            filter.category_id = getIntent().getStringExtra(SEARCH_ARG_CATEGORY_ID);
        } else if (type == 2) {
            filter.brand_id = getIntent().getStringExtra(SEARCH_ARG_BRAND_ID);
        }

        if (shippingOption != null) {
            // The shipping id is written as a decimal string, for example id 3 gives "3". Ticking
            // a checkbox later replaces it.
            filter.ship_id = String.format("%d", shippingOption.id);
        }

        // The starting sort is descending on ordid then id, the same order tv_gp1 requests after a
        // switch back to it.
        filter.sort_filed = "ordid,id";
        filter.sort_by = "desc,desc";

        // With tv_gp1 marked active and mIsAscending true, a first tap on tv_gp1 requests
        // "asc,asc", the opposite of this starting order.
        mLastOrderBy = R.id.tv_gp1;
        mIsAscending = true;


    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null session id counts as logged in, so the cart is reloaded on every resume only
        // for a logged-in user.
        initShoppingCartModel(SESSION.getInstance().sid != null);
        if (searchResultAdapter != null) {
            searchResultAdapter.setDataModel(shoppingCartModel, goodDetailModel);
        }
    }

    /**
     * goodDetailModel is always created; the shared cart instance is fetched and refilled only
     * when isUserReady is true. Any exception is printed and the screen carries on with whatever
     * models exist.
     */
    private void initShoppingCartModel(boolean isUserReady) {


        try {
            if (goodDetailModel == null) {
                goodDetailModel = new GoodDetailModel(AppContext.getInstance());
            }
            if (isUserReady) {
                if (shoppingCartModel == null) {
                    shoppingCartModel = ShoppingCartModel.getInstance();
                }

                // The refill reply also arrives in OnRessponse and falls through every branch
                // there without effect.
                shoppingCartModel.fill(false, this, this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // create the models and request the category list
    protected void initViewData() {
        // Models are created once and reused. onDestroy nulls them, which also makes later replies
        // get dropped.
        if (dataModel == null) {
            dataModel = new GoodsListModel(getApplicationContext());
        }

        if (searchModel == null) {
            searchModel = new AdvanceSearchModel(getApplicationContext());
        }
        // An express_type of -1 means the extra is absent, so the plain category request is used.
        if (getIntent().getIntExtra("express_type", -1) == -1) {
            searchModel.getCategory(ProductListActivity.this);
        } else {
            searchModel.getCategory(getIntent().getIntExtra("express_type", -1), ProductListActivity.this);

        }

    }


    @Override
    public void OnRessponse(String url, JSONObject jo, STATUS status) {
        // A reply that comes after onDestroy (the models are gone) is dropped.
        if (dataModel == null) {
            return;
        }

        // Category list reply. It fills the category strip, picks the first category and only then
        // starts the product search. With no categories the search runs without one.
        if (url.endsWith("/item_cate/lists")) {
            if (gvCategory != null && searchModel.categoryArrayList.size() > 0) {
                cate1Adapter = new Category1Adapter(this,
                        searchModel.categoryArrayList, true);
                WindowManager windowManager = (WindowManager) AppContext.getInstance().getSystemService(Context.WINDOW_SERVICE);
                int width = windowManager.getDefaultDisplay().getWidth();
                // Categories share the screen width when each column gets more than 90dp. For
                // example, at 1080px wide and 90dp = 270px, 3 categories give 810 < 1080, so
                // columns are 1080 / 3 = 360px; 5 give 1350, so columns stay 270px and the strip
                // overflows the screen width.
                if (width > Utils.pxFromDip(this, 90) * searchModel.categoryArrayList.size()) {
                    gvCategory.setColumnWidth(width / searchModel.categoryArrayList.size());
                } else {
                    gvCategory.setColumnWidth(Utils.pxFromDip(this, 90));
                }
                gvCategory.setAdapter(cate1Adapter);
                // The first category is the default selection for the initial search.
                filter.category_id = searchModel.categoryArrayList.get(0).id;
            }

            // A zero height means the subcategory strip is not showing. In that case, and when the
            // category has no children, the top-level category id is kept instead of its first
            // child's id.
            if (gvSubcategories != null && gvSubcategories.getHeight() > 0 && searchModel.categoryArrayList.size() > 0) {
                subcategoryAdapter = new Category2Adapter(this,
                        searchModel.categoryArrayList.get(0).children, true);
                gvSubcategories.setAdapter(subcategoryAdapter);
                if (searchModel.categoryArrayList.get(0).children.size() > 0) {
                    filter.category_id = searchModel.categoryArrayList.get(0).children.get(0).id;
                }
            }

            // The initial product search starts only here, after the category reply, so the filter
            // already holds the default category.
            dataModel.fetchPreSearch(filter, ProductListActivity.this, this);
            return;
        } else if (url.endsWith("/item/lists")) {
            // Only page 1 of a result set rebuilds the grid state. Later pages are handled by the
            // page branch below.
            if (dataModel.pageInfo.page == 1) {
                // An empty first page shows the no-product tip and hides back-to-top. This is
                // checked only in layouts that have the tip.
                if (tvNoProductTip != null && dataModel.simplegoodsList.size() == 0) {
                    back_to_top.setVisibility(View.GONE);
                    tvNoProductTip.setVisibility(View.VISIBLE);
                } else if (tvNoProductTip != null) {
                    back_to_top.setVisibility(View.VISIBLE);
                    tvNoProductTip.setVisibility(View.INVISIBLE);
                }
                // The first page-1 reply builds the scroll listeners and the adapter. A later
                // page-1 reply, after a new sort or filter, reuses the adapter instead.
                if (searchResultAdapter == null) {
                    // A GridView holds a single scroll listener, so endless paging, the header and
                    // back-to-top logic and image pausing are combined into one.
                    MultiScrollListener scrollMulti = new MultiScrollListener();
                    scrollMulti.addScrollListener(mScrollListener);
                    scrollMulti.addScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            // In brand mode the first drag hides the brand header and search bar,
                            // and nothing in this class shows them again.
                            if (scrollState == SCROLL_STATE_TOUCH_SCROLL&&type==2) {
                                rl_search_brand_all.setVisibility(View.GONE);
                                rl_search_tv.setVisibility(View.GONE);
                                scroll_type = 1;
                            }

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // back-to-top is hidden only when the first child sits exactly at the
                            // top of the grid (top == 0), and shown once it scrolls up even a
                            // pixel.
                            if (firstVisibleItem == 0) {
                                if (totalItemCount > 0) {
                                    int top = view.getChildAt(firstVisibleItem).getTop();
                                    Log.d("top=", top + "");
                                    if (top == 0) {
                                        back_to_top.setVisibility(View.GONE);
                                    } else {
                                        back_to_top.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    });
                    // Image loading is paused while the grid is dragged or flung, so fast
                    // scrolling doesn't start a download for every passing cell.
                    scrollMulti.addScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
                    gvProductList.setOnScrollListener(scrollMulti);

                    searchResultAdapter = new SearchResultAdapter(this,
                            dataModel.simplegoodsList, this);
                    gvProductList.setAdapter(searchResultAdapter);
                    // shoppingCartModel is still null here if the user is not logged in; onResume
                    // passes the models again later.
                    searchResultAdapter.setDataModel(shoppingCartModel, goodDetailModel);
                } else {
                    ((EndlessScrollListener) mScrollListener).reset();
                    // Clearing and re-setting the same adapter makes the grid drop its recycled
                    // cells and redraw the replaced list from the top.
                    gvProductList.setAdapter(null);
                    gvProductList.invalidateViews();
                    gvProductList.setAdapter(searchResultAdapter);

                }


            }
            // The brand header is refilled on every "/item/lists" reply in brand mode, including
            // those after a sort change.
            if (type == 2) {
                ImageView iv_search_brand = (ImageView) findViewById(R.id.iv_search_brand);
                ImageView iv_search_brand_small = (ImageView) findViewById(R.id.iv_search_brand_small);
                ImageView iv_search_brand_place = (ImageView) findViewById(R.id.iv_search_brand_place);
                final ImageView iv_search_more = (ImageView) findViewById(R.id.iv_search_more);
                TextView tv_search_brand = (TextView) findViewById(R.id.tv_search_brand);
                final TextView tv_search_3 = (TextView) findViewById(R.id.tv_search_3);


                RelativeLayout rl_search_brand = (RelativeLayout) findViewById(R.id.rl_search_brand);
                int screen_width = ((WindowManager) AppContext.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

                ViewGroup.LayoutParams layoutParams_l = iv_search_brand.getLayoutParams();
                // The banner height is 0.513 of the screen width, for example 1080px gives 554.04,
                // truncated to 554px.
                layoutParams_l.height = Double.valueOf(screen_width * 0.513).intValue();
                iv_search_brand.setLayoutParams(layoutParams_l);
                // Alpha 130 of 255 makes the brand panel background about half transparent.
                rl_search_brand.getBackground().setAlpha(130);
                Utils.getImage(ProductListActivity.this, iv_search_brand, dataModel.brand_new.show_big_img);
                Utils.getImage(ProductListActivity.this, iv_search_brand_small, dataModel.brand_new.show_small_img);
                Utils.getImage(ProductListActivity.this, iv_search_brand_place, dataModel.brand_new.place_img);
                tv_search_brand.setText(dataModel.brand_new.place_name + " " + dataModel.brand_new.title);
                tv_search_3.setText(dataModel.brand_new.abst);
                iv_search_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap toggles the description between 3 lines and 300 lines,
                        // effectively unlimited; the same icon is set in both states.
                        if (is_click) {
                            tv_search_3.setMaxLines(3);
                            iv_search_more.setImageResource(R.drawable.player_settings_bright_thumb);
                            is_click = false;
                        } else {
                            tv_search_3.setMaxLines(300);
                            iv_search_more.setImageResource(R.drawable.player_settings_bright_thumb);

                            is_click = true;
                        }
                    }
                });

            }

        } else if (url.endsWith("/cart/add_new")) {
            // A cart-add reply shows a centred confirmation and refills the cart so its contents
            // stay current.
            Resources resource = this.getResources();

            String add_shopping_cart = resource.getString(R.string.add_shopping_cart);
            ToastView toast = new ToastView(this, add_shopping_cart);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            shoppingCartModel.fill(false, this, this);
        } else if (url.contains("/item/lists?page=")) {
            // A further page: redraws the grid and shows a notice once the server reports no
            // further pages. Other replies, such as the cart list's, are ignored.
            searchResultAdapter.notifyDataSetChanged();
            if (dataModel.pageInfo.more == 0) {
                Toast toast = Toast.makeText(this,
                        R.string.msg_no_more_pages, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The refresh event lets other screens update their cart. The models are nulled so replies
        // arriving later are dropped at the top of OnRessponse.
        super.onDestroy();
        EventBus.getDefault().post(new RefreshCartEvent());
        if (dataModel != null) {
            dataModel = null;
        }
        if (searchModel != null) {
            searchModel = null;
        }
        if (shoppingCartModel != null) {
            shoppingCartModel = null;
        }
        if (goodDetailModel != null) {
            goodDetailModel = null;
        }
    }

    /**
     * Two switches run in order: the first updates which tab is active, the second maps the click
     * onto the filter. Every case except back-to-top then repeats the search.
     */
    @OnClick({R.id.tv_gp1, R.id.tv_gp2, R.id.tv_gp3, R.id.tv_gp4,
            R.id.cb_choice1, R.id.cb_choice2, R.id.cb_choice3, R.id.cb_choice4, R.id.back_to_top})
    @Optional
    public void onClick(View v) {
        final int id = v.getId();
        switch (v.getId()) {
            case R.id.tv_gp1:
            case R.id.tv_gp2:
            case R.id.tv_gp3:
            case R.id.tv_gp4:
                // Switching to another tab recolours the tabs and sets mIsAscending to false;
                // tapping the active tab again leaves it unchanged, so the second switch flips the
                // direction.
                if (mLastOrderBy != id) {

                    // The tab whose id matches the click is given the main colour and the other
                    // tabs get the normal text colour.
                    ButterKnife.apply(tvGrips, new ButterKnife.Action<TextView>() {
                        @Override
                        public void apply(TextView view, int index) {
                            if(view.getId()==id){
                                view.setTextColor(getResources().getColor(R.color.bg_Main));
                            }else{
                                view.setTextColor(getResources().getColor(R.color.text_color));
                            }
                        }
                    });
                    mLastOrderBy = id;
                    mIsAscending = false;
                }
                break;
        }


        switch (v.getId()) {
            case R.id.tv_gp1: {
                filter.sort_filed = "ordid,id";
                // Each tap uses the current direction and then flips it, so repeated taps
                // alternate. For example, after a switch to tv_gp2 the taps give desc, asc, desc.
                filter.sort_by = mIsAscending ? "asc,asc" : "desc,desc";
                mIsAscending = !mIsAscending;
                break;
            }

            case R.id.tv_gp2: {
                filter.sort_filed = "sales";
                filter.sort_by = mIsAscending ? "asc" : "desc";
                mIsAscending = !mIsAscending;
                break;
            }

            case R.id.tv_gp3: {
                filter.sort_filed = "price";
                // Price maps the flag the other way round, so the first tap after a switch to
                // price requests "asc" and the next tap requests "desc".
                filter.sort_by = mIsAscending ? "desc" : "asc";
                mIsAscending = !mIsAscending;
                break;
            }

            case R.id.tv_gp4: {
                filter.sort_filed = "id";
                filter.sort_by = mIsAscending ? "asc" : "desc";
                mIsAscending = !mIsAscending;
                break;
            }

            case R.id.cb_choice3:
            case R.id.cb_choice2:
            case R.id.cb_choice1:
            case R.id.cb_choice4:
                // A checkbox click rebuilds the shipping ids from the checked state of every
                // checkbox, not only the one tapped.
                updateShipmentIds();
                break;
            case R.id.back_to_top:
                // Returning here skips the search below, because scrolling back to the top doesn't
                // change the query.
                gvProductList.smoothScrollToPosition(0);
                return;

            default:
                break;
        }
        // The search re-runs with the updated filter. Its page-1 reply resets the grid in
        // OnRessponse.
        dataModel.fetchPreSearch(filter, ProductListActivity.this, this);
    }

    /**
     * The ids are built in list order with a leading comma, for example choices 1 and 3 checked
     * give ",1,4". With none checked ship_id becomes an empty string, which replaces any id set
     * from the shipping option.
     */
    private void updateShipmentIds() {
        String ids = "";
        for (CheckBox cb : cbChoices) {
            if (cb.isChecked()) {
                switch (cb.getId()) {

                    case R.id.cb_choice3:
                        ids += ",4";
                        break;
                    case R.id.cb_choice2:
                        ids += ",3";
                        break;
                    case R.id.cb_choice1:
                        ids += ",1";
                        break;
                    case R.id.cb_choice4:
                        ids += ",2";
                        break;

                }
            }
        }
        filter.ship_id = ids;
    }


    @OnItemClick({R.id.gvProductList, R.id.gvCategory, R.id.gvSubcategories})
    @Optional
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Each grid is told apart by its id, because one method handles item clicks for all three.
        if (parent.getId() == R.id.gvProductList) {

            Intent intent;
            // Positions past the loaded list are ignored, so a tap there opens nothing.
            if (position < dataModel.simplegoodsList.size()) {
                intent = new Intent(this,
                        ProductDetailsActivity.class);
                Bundle b = new Bundle();
                b.putString("productid",
                        dataModel.simplegoodsList.get(position).id);
                intent.putExtras(b);
                this.startActivity(intent);
            }

        } else if (parent.getId() == R.id.gvCategory) {
            // Like the category reply, a category tap defaults to the category's own id; a visible
            // subcategory strip then narrows the search to its first child.
            cate1Adapter.setSelection(position);
            filter.category_id = searchModel.categoryArrayList.get(position).id;

            // Same rule as the category reply: a visible subcategory strip narrows the search to
            // the chosen category's first child, if it has one.
            if (gvSubcategories != null&& gvSubcategories.getHeight() > 0) {
                subcategoryAdapter = new Category2Adapter(this,
                        searchModel.categoryArrayList.get(position).children, true);
                gvSubcategories.setAdapter(subcategoryAdapter);
                if (searchModel.categoryArrayList.get(position).children.size() > 0) {
                    filter.category_id = searchModel.categoryArrayList.get(position).children.get(0).id;
                }
            }

            dataModel.fetchPreSearch(filter, ProductListActivity.this, this);

        } else if (parent.getId() == R.id.gvSubcategories) {
            // The subcategory adapter's items are CATEGORY objects, so the tapped item's id
            // becomes the filter category directly.
            CATEGORY c = (CATEGORY) parent.getItemAtPosition(position);

            filter.category_id = c.id;

            dataModel.fetchPreSearch(filter, ProductListActivity.this, this);

        } else {

            // Any other parent opens the product details screen without a product id extra.
            Intent intent = new Intent(this,
                    ProductDetailsActivity.class);
            this.startActivity(intent);
        }
    }

}
