/*
 * Builds a home screen on a two-column pull-to-refresh grid. The grid's items are the hottest
 * products, and its header view holds a sliding banner, a shipping-option grid, fixed ad images, a
 * second ad grid and a list of new ads. initView finds the views, wires the click and scroll
 * listeners and ends by asking HomeModel_V2 for home data. The reply arrives in OnRessponse, which
 * fills the banner, ad images and adapters from the model's lists and ends any running refresh. Ad
 * clicks go through handleClick or handleNewAdClick, which map a click type to an activity Intent.
 * onDestroyView drops the model and most adapters, so the next view fetches again and builds new
 * ones.
 */
package com.xz.btc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lorlaren.mingqu.R;
import com.vinayrraj.flipdigit.lib.Flipmeter;
import com.xz.Utils.Utils;
import com.xz.btc.adapter.Index.IndexAdlist3Adapter;
import com.xz.btc.adapter.Index.IndexHottestItemsAdapter;
import com.xz.btc.adapter.Index.IndexShipAdapter;
import com.xz.btc.adapter.ListViewHomeAdapter;
import com.xz.btc.model.GoodDetailModel;
import com.xz.btc.model.HomeModel_V2;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.product.ProductDetailsActivity;
import com.xz.btc.product.ProductListActivity;
import com.xz.btc.product.ProductSearchActivity;
import com.xz.btc.protocol.ADITEM;
import com.xz.btc.protocol.NewListAd;
import com.xz.btc.protocol.SHIPITEM;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.zxing.activity.CaptureActivity;
import com.xz.model.BusinessResponse;
import com.xz.ui.abview.AbOnItemClickListener;
import com.xz.ui.abview.AbSlidingPlayView;
import com.xz.ui.view.ToastView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Network replies come back through OnRessponse. shoppingCartModel and goodDetailModel are only
 * ever set by setDataModel, and they are handed on to the hottest-items adapter.
 */
public class HomeFragmentV3 extends Fragment implements BusinessResponse,OnMessageRessponseListener {
    private static final String TAG = HomeFragmentV3.class.getSimpleName();

	LinearLayout top = null;
	EditText tv_top_title = null;
	private GridView gvShip = null;
	private LinearLayout llAdlist2 = null;
	private Flipmeter flipCountDown = null;
	private GridView gvAdlist3 = null;
	private LinearLayout llAdlist5 = null;
	private HeaderGridView gvHottestItems = null;
	/**
	 * Seven ad images in a fixed order: indexes 0 to 2 are the first three-image block, 3 is the
	 * single image and 4 to 6 are the last block. initAdlist writes by these indexes, so the order
	 * must not change.
	 */
	private ImageView[] ivAds = null;
	View back_to_top;

	IndexAdlist3Adapter adlist3Adapter;
	
	IndexShipAdapter isAdapter;
	IndexHottestItemsAdapter hottestItemsAdapter;
    /**
     * Created in initView when absent and nulled in onDestroyView, so null means no live view.
     */
    HomeModel_V2 dataModel;
    ListViewHomeAdapter listViewHomeAdapter;
    
    private ShoppingCartModel shoppingCartModel;
    private GoodDetailModel goodDetailModel;
    
    private ListView lv_home;
    
    private AbSlidingPlayView viewPager;
    /**
     * Banner page views, rebuilt from aditemList by initViewPager on every home response.
     */
    private ArrayList<View> allListView;
	
    /**
     * Screen width in pixels, read once in initView. It sizes the banner and the single ad image
     * and is passed to ListViewHomeAdapter.
     */
    private int width;

	HeaderGridView mGridView;
	PullToRefreshGridView ptrGridView;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root's layout attributes are not resolved
        // against container.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_v3, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
        // The header carries all the ad blocks. Adding it to the grid makes them scroll together
        // with the hottest items.
        View headView = View.inflate(getActivity(), R.layout.home_fragment_gridview_headerview, null);
        ptrGridView = (PullToRefreshGridView) view.findViewById(R.id.ptr_gridview);
		mGridView = ptrGridView.getRefreshableView();
		mGridView.setNumColumns(2);
		mGridView.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
		mGridView.setGravity(Gravity.CENTER);
		mGridView.setHorizontalSpacing(0);
		mGridView.setHorizontalSpacing(0);
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView.setVerticalSpacing(0);
		mGridView.addHeaderView(headView);

		top = (LinearLayout)view.findViewById(R.id.mainTop);
		// Returning true consumes every touch on the top bar, so touches there are not handed on
		// to views behind it.
		top.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
        viewPager = (AbSlidingPlayView) headView.findViewById(R.id.viewPager_menu);

        lv_home = (ListView) headView.findViewById(R.id.lv_home);
        ptrGridView.setOnPullEventListener(new OnPullEventListener<HeaderGridView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<HeaderGridView> refreshView, PullToRefreshBase.State state,
                    PullToRefreshBase.Mode direction) {
                // The last-updated label is only rewritten in the PULL_TO_REFRESH state, with the
                // current date and time in abbreviated form.
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                    String label = DateUtils.formatDateTime(refreshView.getContext(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pull_to_refresh_last_update_label)+" : "+label);
                }
            }
        });
        ptrGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HeaderGridView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<HeaderGridView> refreshView) {
                // A refresh fetches only while dataModel exists. Its reply reaches OnRessponse,
                // which is where onRefreshComplete is called.
                if (dataModel != null) {
                    dataModel.fetchHomeData(HomeFragmentV3.this, getActivity());
                }
            }
        });
		//背景透明度渐变
        mGridView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			private static final int MAX_ALPHA = 255;
			LinearLayout target = top;
			// The banner's screen Y on the first scroll callback is taken as the resting position,
			// and every later position is compared with it.
			int startHeight = -1;
			@Override
			public void onScrollChanged() {
				int[] position = new int[2];
				viewPager.getLocationOnScreen(position);
				int cur_top = position[1];
				if (startHeight < 0) {
					startHeight = position[1];
				}
				int height = getHeight();
				// At rest the bar is fully transparent and the search bar is about half opaque
				// (127 of 255). When the banner sits below its rest position, for example during a
				// pull, the alpha is left unchanged.
				if (cur_top == startHeight) {
					target.getBackground().setAlpha(0);
					target.findViewById(R.id.mainSearchBar).getBackground().setAlpha(127);
				} else if (cur_top < startHeight) {
					// The bar fades in over one banner height of scrolling. Example: startHeight
					// 100 and height 360. At cur_top -80 the distance is 180, and 180/360*255 =
					// 127.5 rounds to 128. Once cur_top passes -260 the distance exceeds one
					// banner height and the alpha stays at 255.
					if (cur_top < -(height - startHeight)) {
						target.getBackground().setAlpha(MAX_ALPHA);
					} else {
						// 根据滚动的距离，动态计算透明度
						target.getBackground().setAlpha(
								Math.round(Math.abs(startHeight - cur_top) * 1.0f / height * MAX_ALPHA));
					}
				}
			}

			// This is the banner height set in initView to half the screen width, so the fade
			// distance scales with the screen.
			private int getHeight() {
				return viewPager.getMeasuredHeight();
			}

		});
		
		gvShip = (GridView) headView.findViewById(R.id.gvShip);
		llAdlist2 = (LinearLayout) headView.findViewById(R.id.llAdlist2);
		gvAdlist3 = (GridView) headView.findViewById(R.id.gvAdlist3);
		llAdlist5 = (LinearLayout) headView.findViewById(R.id.llAdlist5);
		// The hottest-items grid is the refreshable grid itself, not a view inside the header.
		gvHottestItems = mGridView;

		ivAds = new ImageView[]{
				(ImageView) llAdlist2.findViewById(R.id.ivLeft2),
				(ImageView) llAdlist2.findViewById(R.id.ivTopRight2),
				(ImageView) llAdlist2.findViewById(R.id.ivBottomRight2),
				(ImageView) headView.findViewById(R.id.ivAdlist4),
				(ImageView) llAdlist5.findViewById(R.id.ivLeft5),
				(ImageView) llAdlist5.findViewById(R.id.ivTopRight5),
				(ImageView) llAdlist5.findViewById(R.id.ivBottomRight5)
		};


        //设置事件
        view.findViewById(R.id.tv_menu).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu opens PopActivity in its "ll_cate" mode.
                Intent i = new Intent(getActivity(),PopActivity.class);
                Bundle b = new Bundle();
                b.putString("ftype", "ll_cate");
                i.putExtras(b);
                startActivity(i);

            }
        });

		view.findViewById(R.id.tv_scan).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				startActivity(intent);

			}
		});

        //跳转到搜索
        tv_top_title = (EditText) view.findViewById(R.id.index_search_edit);
        tv_top_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), ProductSearchActivity.class);
				startActivity(i);

			}
		});

		back_to_top = view.findViewById(R.id.back_to_top);

		// Hidden at start. The grid's onScroll listener shows or hides it.
		back_to_top.setVisibility(View.GONE);

		// 首先获取WindowManager实例
		WindowManager wm = (WindowManager) AppContext.getInstance().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();

		//广告
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
		// The integer math multiplies first. Example: width 1080 gives a banner of 540 and a
		// single ad image of 2160/5 = 432.
		layoutParams.height =  width * 1/2;
		viewPager.setLayoutParams(layoutParams);
		ImageView ivAdlist4 = (ImageView) headView.findViewById(R.id.ivAdlist4);
		LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) ivAdlist4.getLayoutParams();
		layoutParams4.height =  width * 2/5;
		ivAdlist4.setLayoutParams(layoutParams4);
        
   	  	viewPager.setPlayType(1);
        //设置播放间隔时间
        viewPager.setSleepTime(8000);
        //设置页码居中显示
        viewPager.setPageLineHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        
        viewPager.setOnItemClickListener(new AbOnItemClickListener(){
			@Override
			public void onClick(int position) {
	            // The size check ignores clicks on positions that have no entry in aditemList,
	            // including any click before data has arrived.
	            if( dataModel != null && dataModel.aditemList.size() > position ){
                    handleClick( dataModel.aditemList.get(position) );
                }
			}
        });

        gvShip.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
                SHIPITEM option = dataModel.shipList.get(position);
                Intent intent1 = null;
                // http(s) links open as a web page, otherwise list products of this shipping option
                if( option.link != null && option.link.matches("^(http|https)://.*$")){
                    intent1 = new Intent(getActivity(), PopActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("ftype", "ll_show_html");
                    bundle1.putString("title", option.title);
                    bundle1.putString("html", option.link);
                    intent1.putExtras(bundle1);
                }
                else{
                    intent1 = new Intent(getActivity(), ProductListActivity.class);
                    // The list screen receives the option id as the express_type extra and also
                    // the whole SHIPITEM, which the bundle carries as a Parcelable.
                    intent1.putExtra("express_type", dataModel.shipList.get(position).id);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("search_by", ProductListActivity.SHIPPING_OPTION);
                    bundle1.putParcelable("shipping_option", option );
					intent1.putExtras(bundle1);
                }
				startActivity(intent1);
			}
		});
        
        gvAdlist3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long l) {
                // Same bounds check as the banner, against aditemList3.
                if( dataModel != null && dataModel.aditemList3.size() > i ){
                    handleClick( dataModel.aditemList3.get(i) );
                }
			}
		});
        
        gvHottestItems.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions at or past the size of hotsitemList start nothing.
				if( position < dataModel.hotsitemList.size() ) {
					int[] locatin = new int[2];
					view.getLocationOnScreen(locatin);
					Log.d("position=", position + ".locatin[0]=" + locatin[0] + ",location[1]=" + locatin[1]);
					Intent i = new Intent(getActivity(), ProductDetailsActivity.class);
					Bundle b1 = new Bundle();
					b1.putString("productid", dataModel.hotsitemList.get(position).id);
					i.putExtras(b1);
					startActivity(i);
				}
			}
		});
        
        gvHottestItems.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// This only acts while the first item is visible. A top offset of 0 means the grid
				// is fully scrolled up and the button is hidden; any other offset shows it. Once
				// the first item scrolls away, the visibility is left as it was.
				if (firstVisibleItem == 0 && totalItemCount > 0) {
					int top = view.getChildAt(firstVisibleItem).getTop();
					Log.d("top=",top+"");
					if (top == 0) {
						back_to_top.setVisibility(View.GONE);
					}else{
						back_to_top.setVisibility(View.VISIBLE);
					}
				}

			}
		});
        
        // Each image's tag is the ADITEM that initAdlist attached. An image without a tag, because
        // data has not arrived or its block had the wrong size, ignores clicks.
        for( ImageView iv : ivAds ){
            iv.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if( v.getTag() != null ){
                        handleClick( (ADITEM)v.getTag() );
                    }
                }
            });
        }

		view.findViewById(R.id.back_to_top).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				LayoutParams layoutParams = headView.getLayoutParams();
				int off = -layoutParams.height;

				// The grid scrolls smoothly to position 0, using the negated header layout height
				// as the offset.
				mGridView.smoothScrollToPositionFromTop(0,off);
			}
		});

        // A model that still exists is reused. The fetch's reply is handled in OnRessponse.
        if(dataModel==null){
            dataModel = new HomeModel_V2(AppContext.getInstance());
        }
        dataModel.fetchHomeData(this,getActivity());
	}

	/**
	 * This switches on the string adclicktype. "1" opens a category list, "0" a product, "2" a
	 * keyword search that uses id as the keyword, and "4" an activity detail. Other values,
	 * including "3", start nothing. A null adclicktype makes the String switch throw
	 * NullPointerException.
	 */
	private void handleNewAdClick(NewListAd aditem) {
		if (aditem != null) {
			Intent intent = null;
			switch (aditem.adclicktype) {
				case "1": {//跳转到分类
					intent = new Intent(getActivity(), ProductListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("search_by", ProductListActivity.CATEGORY);
					bundle.putString("category_id", aditem.id);
					bundle.putString("category_name", aditem.title);
					intent.putExtras(bundle);
				}
				break;
				case "0": {//跳转到商品详情
					intent = new Intent(getActivity(), ProductDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("productid", aditem.id);
					bundle.putString("customtitle", aditem.title);
					intent.putExtras(bundle);
				}
				break;
				case "2": {//跳转到搜索
					intent = new Intent(getActivity(), ProductListActivity.class );
					Bundle bundle = new Bundle();
					bundle.putInt("search_by", ProductListActivity.KEYWORD);
					bundle.putString("keyword", aditem.id);
					bundle.putString("keyword_title", aditem.title);
					intent.putExtras(bundle);
				}
				break;
                case "3": {
                }break;
				case "4": {//跳转到活动详情
					intent = new Intent(getActivity(),ActivityDetilActivity.class);
					// Integer.valueOf throws NumberFormatException if activityid is not a decimal
					// integer.
					intent.putExtra("activityId", Integer.valueOf(aditem.activityid) );
					intent.putExtra("title", aditem.title);
				}
				break;
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	/**
	 * This switches on the integer adClickType. 1 opens a category, 0 a product, 2 a keyword
	 * search, and 3 opens WebViewActivity with the ad's html as the url extra. Other values start
	 * nothing. It is shared by the banner, the second ad grid and the tagged ad images.
	 */
	private void handleClick(ADITEM aditem) {
        if( aditem != null ){
            Intent intent = null;
            switch (aditem.adClickType) {
                case 1:{//跳转到分类
                    intent = new Intent(getActivity(),ProductListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("search_by", ProductListActivity.CATEGORY);
                    bundle.putString("category_id", aditem.categoryId);
                    bundle.putString("category_name", aditem.title );
                    intent.putExtras(bundle);
                }break;
                case 0:{//跳转到商品详情
                    intent = new Intent(getActivity(),ProductDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("productid", aditem.productId);
                    bundle.putString("customtitle", aditem.title );
                    intent.putExtras(bundle);
                }break;
				case 2:{//跳转到搜索
					intent = new Intent(getActivity(),ProductListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("search_by", ProductListActivity.KEYWORD);
					bundle.putString("keyword", aditem.keywords);
					bundle.putString("keyword_title", aditem.title );
					intent.putExtras(bundle);
				}break;
				case 3:{//自定义链接
					intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("tittle", aditem.title);
					intent.putExtra("url", aditem.html);
				}break;
            }
            if( intent != null ){
                startActivity(intent);
            }
        }
	}
    
    /**
     * Each call removes every existing page and builds one pic_item view per aditemList entry. A
     * refresh therefore replaces the banner pages instead of adding to them, and playback
     * restarts.
     */
    private void initViewPager(){
        viewPager.removeAllViews();
        if (allListView!=null){
            allListView.clear();

            allListView=null;}
        allListView =new ArrayList<View>();
        for (int i = 0; i < dataModel.aditemList.size(); i++) {
            View view= LayoutInflater.from(getActivity()).inflate(R.layout.pic_item, null);
            ImageView imageView= (ImageView) view.findViewById(R.id.pic_item);
            Utils.getImage(getActivity(),imageView,dataModel.aditemList.get(i).url );
            allListView.add(view);
        }
        viewPager.addViews(allListView);
        viewPager.startPlay();
    }
	
	/**
	 * A block is filled only when its list has exactly the expected size: 3, 1 and 3 entries.
	 * Otherwise that block keeps its earlier images and tags, if it has any. The last block maps
	 * entry i to ivAds[i + 4], that is to indexes 4, 5 and 6.
	 */
	private void initAdlist(ArrayList<ADITEM> adlist2,
			ArrayList<ADITEM> adlist4, ArrayList<ADITEM> adlist5) {
        if( adlist2 != null && adlist2.size() == 3 ){
            for( int i=0; i < adlist2.size(); i++ ){
                Utils.getImage(getActivity(), ivAds[i], adlist2.get(i).url );
                ivAds[i].setTag( adlist2.get(i) );
            }
        }
            
        if( adlist4 != null && adlist4.size() == 1){
            Utils.getImage(getActivity(), ivAds[3], adlist4.get(0).url );
            ivAds[3].setTag( adlist4.get(0) );
        }
        
        if( adlist5 != null && adlist5.size() == 3 ){
            for( int i=0; i < adlist5.size(); i++ ){
                Utils.getImage(getActivity(), ivAds[i + 4], adlist5.get(i).url );
                ivAds[i + 4].setTag( adlist5.get(i) );
            }
        }
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        // Models and the adapters are released with the view, so the next view's grids get new
        // adapters. The refresh listener and OnRessponse check dataModel for null because of this.
        if( dataModel != null ){
            dataModel = null;
        }
        isAdapter = null;
        adlist3Adapter = null;
        if( shoppingCartModel != null ){
            shoppingCartModel = null;
        }
        if( goodDetailModel != null ){
            goodDetailModel = null;
        }
        if( hottestItemsAdapter != null ){
            hottestItemsAdapter = null;
        }
        // Stops the banner's automatic paging once the view is destroyed.
        viewPager.stopPlay();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * This does nothing until the hottest-items adapter exists.
	 */
	public void regainItem(){
		if(hottestItemsAdapter!=null)
			hottestItemsAdapter.regainItem();
	}
	/**
	 * Unlike regainItem, this requires hottestItemsAdapter to be non-null. That holds only after
	 * the first home response and before onDestroyView.
	 */
	public void cleanItem(){
		Utils.clearMemoryCache();

		hottestItemsAdapter.cleanItem();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page statistics start here and end in onPause, so each visible period is timed.
		StatService.onPageStart(getActivity(), "首页");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "首页");
	}

	/**
	 * The list sits inside the grid header, so it is given a height that fits all of its rows and
	 * does not scroll by itself. Each row is measured with no size limit, and one divider is added
	 * between each pair of rows. Example: three rows of 200 and a divider of 2 give 600 + 2*2 =
	 * 604.
	 */
	public void setTotalHeightofListView(ListView listView) {

		ListAdapter mAdapter = listView.getAdapter();

		if (mAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i<mAdapter.getCount(); i++) {
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));

			totalHeight += mView.getMeasuredHeight();
			Log.w("HEIGHT"+i, String.valueOf(totalHeight));

		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (mAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	@Override
    public void OnRessponse(String url, JSONObject responst, STATUS status) {
	    // Responses are told apart by URL suffix. Only the home data and add-to-cart calls are
	    // handled, and any other URL is ignored, as is any reply that comes after the view is gone.
	    if( dataModel == null ){
	        return;
	    }
	    if( url.endsWith("/index/get") ){
            // The banner and fixed ads are rebuilt from the model's current lists on every home
            // reply, including replies to refreshes.
            initViewPager();
            
            initAdlist( dataModel.aditemList2, dataModel.aditemList4,dataModel.aditemList5 );
            
            // Adapters are created on a view's first response and fed new data on later refreshes,
            // so the grids keep their adapter instances.
            if( isAdapter == null ){
                isAdapter = new IndexShipAdapter( getActivity(), dataModel.shipList );
                gvShip.setAdapter(isAdapter);
            }
            else{
                isAdapter.updateData(dataModel.shipList);
            }
            gvShip.getChildAt(0);
            
            if(adlist3Adapter == null){
            	adlist3Adapter = new IndexAdlist3Adapter(getActivity(), dataModel.aditemList3);
				gvAdlist3.setAdapter(adlist3Adapter);
            }else {
				adlist3Adapter.updateData(dataModel.aditemList3);
			}
            
            // Shipping options and ad categories are stored in the app-wide memory cache, so they
            // can be read by key without another fetch.
            AppContext.getInstance().setMemCache( "shipping_options" , dataModel.shipList );
            AppContext.getInstance().setMemCache( "ad_categories" , dataModel.adcateList );
            
            // Unlike the grids' adapters, this one is created again on every response. The list's
            // height is then recomputed for the new rows.
            listViewHomeAdapter = new ListViewHomeAdapter(dataModel.aditemList3, dataModel.newAdList, getActivity(), width);
            lv_home.setAdapter(listViewHomeAdapter);
            setTotalHeightofListView(lv_home);
    		lv_home.setOnItemClickListener(new OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    										int position, long id) {
    				// The clicked position indexes newAdList directly.
    				NewListAd ad = dataModel.newAdList.get(position);
					handleNewAdClick(ad);
    			}
                
    		});
    		
    		 // The adapter receives whichever cart and detail models setDataModel has stored so
    		 // far. setAdapter is called on every response whether the adapter is new or updated.
    		 if( hottestItemsAdapter == null ){
	    		 hottestItemsAdapter = new IndexHottestItemsAdapter(getActivity(), dataModel.hotsitemList,this);
	    		 hottestItemsAdapter.setDataModel(shoppingCartModel, goodDetailModel);
	 			 
	     	 }else{
	     		 hottestItemsAdapter.updateData(dataModel.hotsitemList);
	     	 }
    		gvHottestItems.setAdapter(hottestItemsAdapter);
            // This ends the pull-to-refresh animation once fresh data is shown.
            if(ptrGridView.isRefreshing()){
                ptrGridView.onRefreshComplete();
            }
     	 
            
	    }
	    else if( url.endsWith("/cart/add_new") ){
            // Confirms the add with a centered toast, then refills the cart model.
            // shoppingCartModel must already have been set through setDataModel.
            String add_shopping_cart = getActivity().getResources().getString(R.string.add_shopping_cart);
            
            ToastView toast = new ToastView(getActivity(), add_shopping_cart );
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            
            //更新购物车数量
            shoppingCartModel.fill(false, this, getActivity());
        }
	}

	/**
	 * Both models must be non-null to replace the stored pair; otherwise the previous pair stays.
	 * If the adapter does not exist yet, it takes the stored pair when OnRessponse creates it.
	 */
	public void setDataModel(ShoppingCartModel shoppingCartModel,GoodDetailModel goodDetailModel){
		if( shoppingCartModel != null && goodDetailModel != null ) {
			this.shoppingCartModel = shoppingCartModel;
			this.goodDetailModel = goodDetailModel;
		}
		if( hottestItemsAdapter != null ){
    		 hottestItemsAdapter.setDataModel(this.shoppingCartModel, this.goodDetailModel);
    	 }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // The ZXing integrator parses the scan result, and the result text is only shown when a
	    // scan returned contents.
	    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
	    if (result != null) {
	      String contents = result.getContents();
	      if (contents != null) {
	        ToastView toast = new ToastView(getActivity(), result.toString(), R.layout.toast_view_textonly );
	        toast.show();
	      }
	    }
	}

}
