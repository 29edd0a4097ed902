/*
 * Builds the home screen as a pull-to-refresh two-column grid of hottest products. A header above
 * the products holds a sliding banner, seven fixed ad slots, a shipping-option grid, a featured
 * deal with a flip countdown, and a nested list. initView wires every view and click handler, then
 * asks HomeModel_V2 to fetch home data with this fragment as callback. The "/index/get" reply
 * reaches OnRessponse, which fills the header and adapters; pulling down runs the same fetch
 * again. onDestroyView drops the models and adapters so a recreated view starts over, and
 * CountdownTask re-posts itself each second to update the flip counter.
 */
package com.xz.btc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lorlaren.mingqu.R;
import com.vinayrraj.flipdigit.lib.FlipmeterV2;
import com.xz.Utils.TimeDiff;
import com.xz.Utils.Utils;
import com.xz.btc.adapter.Index.IndexHottestItemsAdapterV3;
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
import com.xz.btc.protocol.HOME_DATA_V2;
import com.xz.btc.protocol.NewListAd;
import com.xz.btc.protocol.SHIPITEM;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.protocol.homedataResponse_V2;
import com.xz.btc.zxing.activity.CaptureActivity;
import com.xz.model.BusinessResponse;
import com.xz.ui.abview.AbOnItemClickListener;
import com.xz.ui.abview.AbSlidingPlayView;
import com.xz.ui.view.ToastView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every network reply through OnRessponse. The same instance is handed as callback to
 * HomeModel_V2.fetchHomeData, to the hottest-items adapter and to ShoppingCartModel.fill.
 */
public class HomeFragmentV4 extends Fragment implements BusinessResponse,
		OnMessageRessponseListener {

	private static final String TAG = HomeFragmentV4.class.getSimpleName();
	LinearLayout top = null;
	EditText tv_top_title = null;

	private GridView gvShip = null;

	private LinearLayout llAdlist2 = null;

	private LinearLayout llAdlist5 = null;

	private HeaderGridView gvHottestItems = null;

	/**
	 * Seven ad image slots. Indexes 0 to 2 show the adlist2 block, 3 shows the single adlist4
	 * image, and 4 to 6 show the adlist5 block; each slot keeps its ADITEM as the view tag once
	 * data arrives.
	 */
	private ImageView ivAds[] = null;
	ImageView ivLeft_new;
	TextView tv_top_tittle_new;
	TextView tv_under_tittle_new;
	TextView tv_under_left_tittle_new;
	TextView tv_under_right_tittle_new;
	LinearLayout llAdlist_new;
	TextView lv_grade_title;
	TextView lv_grade_desc;
	private AbSlidingPlayView viewPager;
	/**
	 * Holds all lists read by the adapters and click handlers. It is set to null in onDestroyView,
	 * which makes OnRessponse drop late replies and makes pull-to-refresh do nothing.
	 */
	HomeModel_V2 dataModel;
	IndexShipAdapter isAdapter;
	IndexHottestItemsAdapterV3 hottestItemsAdapter;
	/**
	 * Default display width in pixels, read in initView; it sizes the banner and ad 4 and is
	 * passed to ListViewHomeAdapter.
	 */
	private int width;
	/**
	 * Set only through setDataModel and passed on to the hottest-items adapter; the cart-add reply
	 * branch calls fill on it.
	 */
	private ShoppingCartModel shoppingCartModel;
	private GoodDetailModel goodDetailModel;
	View back_to_top;
	private FlipmeterV2 flipCountDown;
	/**
	 * The running countdown. Each index reply stops it before making a new one, so only one task
	 * keeps posting ticks.
	 */
	private CountdownTask countdownTask;

	/**
	 * Banner page views, rebuilt from aditemList on every index reply.
	 */
	private ArrayList<View> allListView;
	ListViewHomeAdapter listViewHomeAdapter;
	private ListView lv_home;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout params are not resolved against
		// the container.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_home_v4, null);
		initView(view);
		return view;
	}

	/**
	 * ptrGridView wraps the scrolling HeaderGridView; mGridView and gvHottestItems both refer to
	 * that same inner grid.
	 */
	PullToRefreshGridView ptrGridView;
	HeaderGridView mGridView;

	/**
	 * Every header child is looked up before the header is added to the grid. The fetch is started
	 * only at the very end, because the reply handler writes into all the views and adapters found
	 * here.
	 */
	private void initView(View view) {
		// 头部的view
		View headView = View.inflate(getActivity(),
				R.layout.home_fragment_gridview_headerview, null);
		// 限时折扣图片
		ivLeft_new = (ImageView) headView.findViewById(R.id.ivLeft_new);
		// 顶部标题
		tv_top_tittle_new = (TextView) headView
				.findViewById(R.id.tv_top_tittle_new);
		// 底部标题
		tv_under_tittle_new = (TextView) headView
				.findViewById(R.id.tv_under_tittle_new);
		tv_under_left_tittle_new = (TextView) headView
				.findViewById(R.id.tv_under_left_tittle_new);
		tv_under_right_tittle_new = (TextView) headView
				.findViewById(R.id.tv_under_right_tittle_new);
		llAdlist_new = (LinearLayout) headView.findViewById(R.id.llAdlist_new);

		// 限时折扣倒计时
		flipCountDown = (FlipmeterV2) headView
				.findViewById(R.id.flipCountdown_home_new);

		lv_grade_title = (TextView) headView.findViewById(R.id.lv_grade_title);
		lv_grade_desc = (TextView) headView.findViewById(R.id.lv_grade_desc);

		/******** 核心 *************/
		ptrGridView = (PullToRefreshGridView) view
				.findViewById(R.id.ptr_gridview);

		// Two stretched columns with no spacing, so product cells fill the width edge to edge.
		mGridView = ptrGridView.getRefreshableView();
		mGridView.setNumColumns(2);
		mGridView.setBackgroundColor(getResources()
				.getColor(R.color.app_bg_color));
		mGridView.setGravity(Gravity.CENTER);
		mGridView.setHorizontalSpacing(0);
		mGridView.setHorizontalSpacing(0);
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView.setVerticalSpacing(0);
		/*****************************/
		mGridView.addHeaderView(headView);
		top = (LinearLayout) view.findViewById(R.id.mainTop);
		// Returning true consumes any touch that reaches the bar itself, so such touches are not
		// passed back up to its parent.
		top.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// 轮播图
		viewPager = (AbSlidingPlayView) headView
				.findViewById(R.id.viewPager_menu);
		lv_home = (ListView) headView.findViewById(R.id.lv_home);

		// 设置下拉监听
		ptrGridView.setOnPullEventListener(new OnPullEventListener<HeaderGridView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<HeaderGridView> refreshView,
					State state, Mode direction) {
				// The last-updated label is refreshed with the current date and time each time the
				// pull enters the PULL_TO_REFRESH state.
				if (state == State.PULL_TO_REFRESH) {
					String label = DateUtils.formatDateTime(refreshView.getContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							getString(R.string.pull_to_refresh_last_update_label)
									+ " : " + label);

				}
			}
		});
		// 监听下拉
		ptrGridView.setOnRefreshListener(new OnRefreshListener<HeaderGridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<HeaderGridView> refreshView) {

				// 刷新监听
				if (dataModel != null) {
					// Same fetch as the first load, and the reply ends the spinner. After
					// onDestroyView the model is null and nothing is fetched.
					dataModel.fetchHomeData(HomeFragmentV4.this, getActivity());
				}
			}
		});

		// 监听滑动
		mGridView.getViewTreeObserver().addOnScrollChangedListener(
				new OnScrollChangedListener() {
					// Fades the top bar's background in as the banner scrolls up. startHeight is
					// the banner's first observed screen Y and serves as the resting position.
					private final static int MAX_ALPHA = 255;
					LinearLayout target = top;
					int startHeight = -1;

					@Override
					public void onScrollChanged() {
						int[] location = new int[2];

						viewPager.getLocationOnScreen(location);

						int cur_top = location[1];
						if (startHeight < 0) {
							// Recorded only on the first callback, so later calls measure against
							// where the banner first sat.
							startHeight = location[1];
						}
						int height = getHeight();

						if (cur_top == startHeight) {
							// Back at the resting position, the bar becomes fully transparent and
							// the search box background is set to half of 255.
							top.getBackground().setAlpha(0);
							top.findViewById(R.id.mainSearchBar)
									.getBackground().setAlpha(127);

						} else if (cur_top < startHeight) {

							// Worked example with startHeight 100 and banner height 360: cur_top
							// -80 gives round(180 / 360 * 255) = 128. Anything above -260 gives at
							// most 255, and below -260 the alpha is pinned at 255. If the banner
							// moves below its start, the alpha is left unchanged.
							if (cur_top < -(height - startHeight)) {
								top.getBackground().setAlpha(MAX_ALPHA);
							} else {
								top.getBackground().setAlpha(
										Math.round(Math.abs(startHeight
												- cur_top)
												* 1f
												/ height
												* MAX_ALPHA));
							}
						}
					}

					// Uses the banner's measured height, which is 0 until it has been laid out.
					private int getHeight() {
						return viewPager.getMeasuredHeight();
					}
				});
		gvShip = (GridView) headView.findViewById(R.id.gvShip);
		llAdlist2 = (LinearLayout) headView.findViewById(R.id.llAdlist2);
		llAdlist5 = (LinearLayout) headView.findViewById(R.id.llAdlist5);
		gvHottestItems = mGridView;

		// Slot order must match initAdlist's indexes: 0 to 2, then 3, then 4 to 6.
		ivAds = new ImageView[7];
		ivAds[0] = (ImageView) llAdlist2.findViewById(R.id.ivLeft2);
		ivAds[1] = (ImageView) llAdlist2.findViewById(R.id.ivTopRight2);
		ivAds[2] = (ImageView) llAdlist2.findViewById(R.id.ivBottomRight2);
		ivAds[3] = (ImageView) headView.findViewById(R.id.ivAdlist4);
		ivAds[4] = (ImageView) llAdlist5.findViewById(R.id.ivLeft5);
		ivAds[5] = (ImageView) llAdlist5.findViewById(R.id.ivTopRight5);
		ivAds[6] = (ImageView) llAdlist5.findViewById(R.id.ivBottomRight5);

		view.findViewById(R.id.tv_scan).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								CaptureActivity.class);
						startActivity(intent);
					}
				});
		// The search field only acts as a button that opens the search screen.
		tv_top_title = (EditText) view.findViewById(R.id.index_search_edit);
		tv_top_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ProductSearchActivity.class);
				startActivity(intent);
			}
		});
		back_to_top = view.findViewById(R.id.back_to_top);
		// Hidden until the grid's scroll listener sees the first row move away from the top.
		back_to_top.setVisibility(View.GONE);
		
		//初始化轮播图和广告高度
		WindowManager wm = (WindowManager) AppContext.getInstance()
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		LinearLayout.LayoutParams para;
		para = (android.widget.LinearLayout.LayoutParams) viewPager
				.getLayoutParams();
		// The banner height is half the width, for example 1080 gives 540.
		para.height = width * 1 / 2;
		viewPager.setLayoutParams(para);
		
		ImageView ivAdlist4 = (ImageView) headView.findViewById(R.id.ivAdlist4);
		// Ad 4 is two fifths of the width. The multiplication comes first, so 1080 * 2 / 5 = 432.
		para = (android.widget.LinearLayout.LayoutParams) ivAdlist4
				.getLayoutParams();
		//设置广告4的高度
		para.height = width * 2 / 5;
		ivAdlist4.setLayoutParams(para);
		
		

		// 设置播放方式
		viewPager.setPlayType(1);
		// 设置播放间隔时间
		viewPager.setSleepTime(8000);
		// 设置原点图形在中心
		viewPager.setPageLineHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		// Banner page index equals the aditemList index because initViewPager builds pages in list
		// order. Positions at or past the list size are ignored.
		viewPager.setOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {
				if (dataModel != null
						&& dataModel.aditemList.size() > position) {
					handleClick(dataModel.aditemList.get(position));
				}
			}
		});
		// A link using the http or https scheme opens PopActivity to show that page under the
		// option's title. Anything else, including a null link, opens ProductListActivity filtered
		// by this shipping option, passing both its id and the whole parcelable item.
		gvShip.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SHIPITEM option = dataModel.shipList.get(position);
				Intent intent = null;
				// 判断链接
				if (option.link != null
						&& option.link.matches("^(http|https)://.*$")) {
					intent = new Intent(getActivity(), PopActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ftype", "ll_show_html");
					bundle.putString("title", option.title);
					bundle.putString("html", option.link);
					intent.putExtras(bundle);
				} else {
					intent = new Intent(getActivity(),
							ProductListActivity.class);
					intent.putExtra("express_type",
							dataModel.shipList.get(position).id);
					Bundle bundle = new Bundle();
					bundle.putInt("search_by", ProductListActivity.SHIPPING_OPTION);
					bundle.putParcelable("shipping_option", option);
					intent.putExtras(bundle);
				}
				startActivity(intent);

			}
		});

		// Opens product details for the tapped hottest item's id. Positions at or past
		// hotsitemList's size are ignored.
		gvHottestItems.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				if (position < dataModel.hotsitemList.size()) {
					int[] locatin = new int[2];
					view.getLocationOnScreen(locatin);
					Log.d("position=", position + ".locatin[0]=" + locatin[0]
							+ ",location[1]=" + locatin[1]);
					Intent intent = new Intent(getActivity(),
							ProductDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("productid",
							dataModel.hotsitemList.get(position).id);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		gvHottestItems.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only evaluated while position 0 is the first visible item. A top of exactly 0
				// means the grid rests at the very top; once the first row scrolls out, visibility
				// stays as last set.
				if (firstVisibleItem == 0 && totalItemCount > 0) {
					int top = view.getChildAt(firstVisibleItem).getTop();
					Log.d("top=", "" + top);
					if (top == 0) {
						back_to_top.setVisibility(View.GONE);
					} else {
						back_to_top.setVisibility(View.VISIBLE);
					}
				}

			}
		});

		// Each slot reads its ADITEM from the view tag. Slots that initAdlist has not filled have
		// no tag, so clicks on them are ignored.
		for (int i = 0; i < ivAds.length; i++) {
			ivAds[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (view.getTag() != null) {
						handleClick((ADITEM) view.getTag());
					}
				}
			});
		}
		view.findViewById(R.id.back_to_top).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						ViewGroup.LayoutParams layoutParams = headView
								.getLayoutParams();
						int offset = -layoutParams.height;
						// Scrolls back to position 0, using the header's negated layout height as
						// the offset.
						mGridView.smoothScrollToPositionFromTop(0, offset);

					}
				});

		// A model exists here only if the fragment kept one; after onDestroyView it is null, so a
		// recreated view gets a fresh model.
		if (dataModel == null) {
			dataModel = new HomeModel_V2(AppContext.getInstance());
		}
		dataModel.fetchHomeData(this, getActivity());
	}

	/**
	 * 处理新广告的点击
	 * 
	 * @param ad
	 */
	private void handleNewAdClick(NewListAd ad) {
		// Maps the string type to a screen: "0" product details, "1" category list, "2" keyword
		// list, "4" activity detail; "3" and any other value open nothing. A null type throws in
		// the string switch, and for "4" Integer.valueOf throws NumberFormatException if
		// activityid is not numeric.
		if (ad != null) {
			Intent intent = null;
			switch (ad.adclicktype) {
			case "0":
				intent = new Intent(getActivity(), ProductDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("productid", ad.id);
				bundle.putString("customtitle", ad.title);
				intent.putExtras(bundle);
				break;
			case "1":
				intent = new Intent(getActivity(), ProductListActivity.class);
				bundle = new Bundle();
				bundle.putInt("search_by", ProductListActivity.CATEGORY);
				bundle.putString("category_id", ad.id);
				bundle.putString("category_name", ad.title);
				intent.putExtras(bundle);
				break;
			case "2":
				intent = new Intent(getActivity(), ProductListActivity.class);
				bundle = new Bundle();
				bundle.putInt("search_by", ProductListActivity.KEYWORD);
				bundle.putString("keyword", ad.id);
				bundle.putString("keyword_title", ad.title);
				intent.putExtras(bundle);
				break;

			case "3":
				break;
			case "4":
				intent = new Intent(getActivity(), ActivityDetilActivity.class);
				intent.putExtra("activityId", Integer.valueOf(ad.activityid));
				intent.putExtra("title", ad.title);
				break;
			default:
				break;

			}

			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	/**
	 * Same mapping as handleNewAdClick but with an int type and ADITEM fields. Type 3 opens
	 * WebViewActivity with the ad's html as the url; other unknown types open nothing.
	 */
	private void handleClick(ADITEM ad) {
		if (ad != null) {
			Intent intent = null;
			switch (ad.adClickType) {
			case 0:
				intent = new Intent(getActivity(), ProductDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("productid", ad.productId);
				bundle.putString("customtitle", ad.title);
				intent.putExtras(bundle);
				break;
			case 1:
				intent = new Intent(getActivity(), ProductListActivity.class);
				bundle = new Bundle();
				bundle.putInt("search_by", ProductListActivity.CATEGORY);
				bundle.putString("category_id", ad.categoryId);
				bundle.putString("category_name", ad.title);
				intent.putExtras(bundle);
				break;
			case 2:
				intent = new Intent(getActivity(), ProductListActivity.class);
				bundle = new Bundle();
				bundle.putInt("search_by", ProductListActivity.KEYWORD);
				bundle.putString("keyword", ad.keywords);
				bundle.putString("keyword_title", ad.title);
				intent.putExtras(bundle);
				break;
			case 3:
				intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("tittle", ad.title);
				intent.putExtra("url", ad.html);
				break;
			default:
				break;

			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	/**
	 * 初始化图片轮播
	 */
	private void initViewPager() {
		// Clears the old pages first, so repeated replies do not stack banners. It then adds one
		// page per aditemList entry and restarts autoplay.
		viewPager.removeAllViews();

		if (allListView != null) {
			allListView.clear();
			allListView = null;
		}
		allListView = new ArrayList<View>();

		for (int i = 0; i < dataModel.aditemList.size(); i++) {

			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.pic_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
			Utils.getImage(getActivity(), imageView,
					dataModel.aditemList.get(i).url);

			allListView.add(view);
		}
		viewPager.addViews(allListView);
		viewPager.startPlay();
	}

	private void initAdlist(ArrayList<ADITEM> adlist2,
			ArrayList<ADITEM> adlist4, ArrayList<ADITEM> adlist5) {

		// Each block is filled only when its list has exactly the expected count: 3, 1 and 3. For
		// example, an adlist2 of 2 items leaves slots 0 to 2 with their previous image and tag.
		if (adlist2 != null && adlist2.size() == 3) {

			for (int i = 0; i < adlist2.size(); i++) {
				Utils.getImage(getActivity(), ivAds[i], adlist2.get(i).url);
				ivAds[i].setTag(adlist2.get(i));
			}
		}
		if (adlist4 != null && adlist4.size() == 1) {
			Utils.getImage(getActivity(), ivAds[3], adlist4.get(0).url);
			ivAds[3].setTag(adlist4.get(0));
		}
		if (adlist5 != null && adlist5.size() == 3) {
			for (int i = 0; i < adlist5.size(); i++) {
				Utils.getImage(getActivity(), ivAds[i + 4], adlist5.get(i).url);
				ivAds[i + 4].setTag(adlist5.get(i));
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The model is dropped here, so the next initView creates a new one and fetches again; the
		// shipping adapter too, so the next view's grid gets a new one.
		if (dataModel != null) {
			dataModel = null;
		}
		isAdapter = null;
		if (shoppingCartModel != null) {
			shoppingCartModel = null;
		}
		if (goodDetailModel != null) {
			goodDetailModel = null;
		}
		if (hottestItemsAdapter != null) {
			hottestItemsAdapter = null;
		}
		// Halts the banner's timed page changes along with the view.
		viewPager.stopPlay();
	}

	/**
	 * Maybe be invoked before onCreateView.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void regainItem() {
		// Forwards to the adapter only if the first index reply has already created it.
		if (hottestItemsAdapter != null) {
			hottestItemsAdapter.regainItem();
		}
	}

	public void cleanItem() {


		Utils.clearMemoryCache();
		// Needs hottestItemsAdapter to exist, which happens only after the first index reply;
		// unlike regainItem, there is no null check.
		hottestItemsAdapter.cleanItem();
	}

	// 增加百度移动统计
	@Override
	public void onResume() {
		// Paired with onPageEnd in onPause under the same page label, so statistics count the time
		// between them.
		super.onResume();
		// BaiduMTJ
		StatService.onPageStart(getActivity(), "首页");
	}

	// 增加百度移动统计
	@Override
	public void onPause() {
		super.onPause();
		// BaiduMTJ
		StatService.onPageEnd(getActivity(), "首页");
	}

	/**
	 * Gives the nested list a fixed height equal to all its rows plus the dividers between them,
	 * so every row shows inside the header. Example: rows 200, 150 and 150 with a divider of 2
	 * give 500 + 2 * 2 = 504.
	 */
	public void setTotalHeightofListView(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View mView = mAdapter.getView(i, null, listView);
				// Each row is measured with UNSPECIFIED in both directions, so it reports its
				// natural height.
				mView.measure(MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED));
				totalHeight += mView.getMeasuredHeight();
				Log.w("HEIGHT" + i, String.valueOf(totalHeight));
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (mAdapter.getCount() - 1));
			// 设置高度
			listView.setLayoutParams(params);
			listView.requestLayout();
		}
	}

	@Override
	public void OnRessponse(String url, JSONObject responst, STATUS status) {
		// Responses are told apart by URL suffix. A reply that comes after the view is gone (and
		// the model with it) is dropped.
		if (dataModel == null) {
			return;
		}
		// The index reply fills the banner and ad slots first, then parses the raw JSON for the
		// top ad and separate_config, then sets the adapters. It ends the refresh spinner last.
		if (url.endsWith("/index/get")) {

			initViewPager();

			initAdlist(dataModel.aditemList2, dataModel.aditemList4,
					dataModel.aditemList5);

			/************* 新的数据加载 ******************/

			try {
				homedataResponse_V2 response = new homedataResponse_V2();
				// The raw JSON is parsed a second time here because the top ad and separate_config
				// are not taken from dataModel. A JSONException is only printed, so the adapter
				// steps below still run.
				response.fromJson(responst);

				final HOME_DATA_V2 home_data = response.data;

				// An empty or null price hides the featured-deal block entirely.
				if (TextUtils.isEmpty(response.data.getTopAd().price)) {
					llAdlist_new.setVisibility(View.GONE);
				} else {

					llAdlist_new.setVisibility(View.VISIBLE);
					llAdlist_new.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									ProductDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("productid",
									home_data.TopAd.item_id);
							bundle.putString("customtitle", "商品详情");
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});

					tv_under_tittle_new.setText(home_data.getTopAd().title);
					tv_under_left_tittle_new.setText("￥"
							+ home_data.getTopAd().price);
					tv_under_right_tittle_new.setText("原价￥"
							+ home_data.getTopAd().mprice);
					// setFlags replaces all the paint flags with strike-through plus
					// anti-aliasing, so the original price is shown struck out.
					tv_under_right_tittle_new.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					Utils.getImage(getActivity(), ivLeft_new,
							home_data.getTopAd().img);

					// 开始倒数计时
					if (countdownTask != null) {
						// Cancels the pending tick of the previous countdown before a new one
						// replaces it.
						countdownTask.stopRun();
					}
					countdownTask = new CountdownTask(home_data.getTopAd().end_time,flipCountDown,getActivity());
					// Called directly, so the first tick runs at once; later ticks are posted by
					// the task itself.
					countdownTask.run();
				}

				if (home_data.separate_config != null) {

					lv_grade_title.setText(home_data.separate_config.title);
					lv_grade_desc.setText(home_data.separate_config.content);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			/*********************************************************/

			if (isAdapter == null) {
				isAdapter = new IndexShipAdapter(getActivity(),
						dataModel.shipList);
				gvShip.setAdapter(isAdapter);
			} else {
				isAdapter.updateData(dataModel.shipList);
			}
			gvShip.getChildAt(0);

			// Stores the shipping options and ad categories in the app-wide cache under these
			// keys, so other code can read them.
			AppContext.getInstance().setMemCache("shipping_options",
					dataModel.shipList);
			AppContext.getInstance().setMemCache("ad_categories",
					dataModel.adcateList);
			// A new list adapter is made on every reply. The height is computed only after
			// setAdapter, because the measurement reads the adapter's rows.
			listViewHomeAdapter = new ListViewHomeAdapter(dataModel.aditemList3,dataModel.newAdList,getActivity(), width);
			lv_home.setAdapter(listViewHomeAdapter);
			//动态计算listview高度
			setTotalHeightofListView(lv_home);
			// The hottest adapter is created on the first reply with the cart and detail models
			// from setDataModel; later replies update its data.
			if (hottestItemsAdapter == null) {
				hottestItemsAdapter = new IndexHottestItemsAdapterV3(
						getActivity(), dataModel.hotsitemList, this);
				hottestItemsAdapter.setDataModel(shoppingCartModel, goodDetailModel);
			} else {
				hottestItemsAdapter.updateData(dataModel.hotsitemList);
			}

			gvHottestItems.setAdapter(hottestItemsAdapter);
			if (ptrGridView.isRefreshing()) {
				ptrGridView.onRefreshComplete();
			}

		} else if (url.endsWith("/cart/add_new")) {
			
			// 添加购物车成功提示信息
			String add_shopping_cart = getActivity().getResources().getString(
					R.string.add_shopping_cart);
			ToastView toast = new ToastView(getActivity(), add_shopping_cart);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
			shoppingCartModel.fill(false, this, getActivity());
			
		}

	}

	public void setDataModel(ShoppingCartModel shoppingCartModel,
			GoodDetailModel goodDetailModel) {
		// Both models must be non-null to replace the stored pair; otherwise the previous pair is
		// kept and forwarded again.
		if (shoppingCartModel != null && goodDetailModel != null) {
			this.shoppingCartModel = shoppingCartModel;
			this.goodDetailModel = goodDetailModel;
		}
		if (hottestItemsAdapter != null) {
			hottestItemsAdapter.setDataModel(this.shoppingCartModel,
					this.goodDetailModel);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Parses a zxing scan result. A non-null content shows the result's toString in a
		// text-only toast.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);

		if (scanResult != null) {
			String result = scanResult.getContents();
			if (result != null) {

				ToastView toast = new ToastView(getActivity(),
						scanResult.toString(), R.layout.toast_view_textonly);
				toast.show();
			}
		}
	}
	
	
	
	/**
	 * 倒数计时类
	 *
	 */
	public static class CountdownTask implements Runnable {
		/**
		 * A weak reference, so a pending tick does not keep the activity alive; once it is
		 * cleared, run returns without re-posting.
		 */
		WeakReference<Activity> mThreadActivityRef;
		/**
		 * Created in the constructor, so ticks run on the looper of the thread that built the
		 * task.
		 */
		Handler mHandler;
		Date mEndDate;
		Date mLastDate;	
		FlipmeterV2 mFlipCountdown;
		Boolean mIsFirstRun;
		
		/**
		 * Removes only pending posts of this task; a tick already running is not interrupted.
		 */
		public void stopRun()
		{
			if(mHandler != null)
			{
				mHandler.removeCallbacks(this);
			}
		}
		
		public CountdownTask(Date endDate, FlipmeterV2 flipCountdown, final Activity activity)
		{
			mThreadActivityRef = new WeakReference<Activity>(activity);
			mHandler = new Handler();
			mEndDate = endDate;
			mFlipCountdown = flipCountdown;
			mIsFirstRun = true;
		}
		
		@Override
		public void run()
		{			
			int value = getValue();
			boolean invalidate = false;
			
			if(mThreadActivityRef == null || mThreadActivityRef.get() == null)
			{
				return;
			}
			
			// The counter gets a new value each second without forcing a redraw, because
			// invalidate is false.
			if(value >= 0)
			{			
				if(mIsFirstRun)
				{
					mFlipCountdown.setValue(value, invalidate);
					mIsFirstRun = false;
				}
				else
				{
					mFlipCountdown.setValue(value, invalidate);
				}
				
				mHandler.postDelayed(this, 1000L);
			}
			else
			{
				mHandler.removeCallbacks(this);
			}
			
		}
		
		/**
		 * Packs the three fields of the time difference into one decimal number, two digits each.
		 * For example, {1, 2, 3} becomes "010203", which is 10203; a field over 99 widens, so
		 * {123, 4, 5} becomes "1230405". Once now is no longer before mEndDate, the fields stay 0
		 * and the value is 0.
		 */
		private int getValue()
		{
			long[] diff = new long[3];
			diff[0] = 0;
			diff[1] = 0;
			diff[2] = 0;
			
			Date now = new Date();
			if(now.before(mEndDate))
			{
				diff = TimeDiff.getTimeDifferenceV2(now, mEndDate);
			}
			
			
			return Utils.tryParseInteger(
					String.format("%02d%02d%02d", diff[0], diff[1], diff[2]), 0);
		}
		
		/**
		 * Cancels any pending tick, resets the first-run state and posts a new tick through the
		 * Handler instead of running it inline.
		 */
		public void rerun()
		{
			mHandler.removeCallbacks(this);
			mLastDate = null;
			mIsFirstRun = true;
			mHandler.post(this);
		}
	}

}
