/*
 * Shows a category screen with a shipping-option grid, a first-level category list, a second-level
 * category grid and an ad image, and turns taps on them into product-list screens. onCreateView
 * picks a layout from the show_in argument, injects the views, and asks an AdvanceSearchModel for
 * the category list with this fragment as listener. OnRessponse then fills the adapters from the
 * model's categoryArrayList and a memory-cached shipping list. Tapping a first-level row swaps the
 * second-level grid, the ad and currPosition, which showAd later uses. Scan and search buttons
 * open other activities, and onResume/onPause report page start and end to StatService.
 */
package com.xz.btc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Optional;

import com.baidu.mobstat.StatService;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.adapter.Index.IndexShipAdapter;
import com.xz.btc.adapter.category.Category1AdapterV2;
import com.xz.btc.adapter.category.Category2Adapter;
import com.xz.btc.model.AdvanceSearchModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.product.ProductListActivity;
import com.xz.btc.product.ProductSearchActivity;
import com.xz.btc.protocol.CATEGORY;
import com.xz.btc.protocol.SHIPITEM;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.zxing.activity.CaptureActivity;
import com.xz.ui.view.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CategoryFragment extends Fragment implements
		OnMessageRessponseListener {
	
	/**
	 * Bundle key under which newInstance stores the placement and onCreate reads it back.
	 */
	private static final String ARG_SHOW_IN = "show_in";

	/**
	 * Only SHOW_IN_POP is tested in onCreateView; SHOW_IN_MAIN, any other value or a missing
	 * argument all give the plain layout.
	 */
	public static final String SHOW_IN_POP = "show_in_pop";
	public static final String SHOW_IN_MAIN = "show_in_main";
	private String mShowIn;

	private OnFragmentInteractionListener mListener;
	/**
	 * Created once in onCreateView and kept across view recreations until onDestroy; its
	 * categoryArrayList is read by OnRessponse, onItemClick and showAd.
	 */
	private AdvanceSearchModel dataModel;

	@InjectView(R.id.gvShip)
	GridView gvShippingOptions;
	@InjectView(R.id.gvCategory1)
	ListView gvCategory1;
	@InjectView(R.id.gvCategory2)
	GridView gvCategory2;
	@InjectView(R.id.iv_adcate)
	ImageView ivAdcate;
	private Category1AdapterV2 cate1Adapter;
	/**
	 * Read from the app memory cache in OnRessponse; the shipping-grid click handler indexes it by
	 * the tapped position, relying on it being the same list given to IndexShipAdapter.
	 */
	private List<SHIPITEM> shippingOptions;
	/**
	 * Index of the last tapped first-level category. -1 means none has been tapped since the list
	 * was last loaded, and showAd then falls back to index 0.
	 */
	private int currPosition=-1;
	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param showIn
	 *            in which the fragment is placed.
	 * @return A new instance of fragment CategoryFragment.
	 */
	public static CategoryFragment newInstance(String showIn) {
		CategoryFragment fragment = new CategoryFragment();
		Bundle args = new Bundle();
		// Passing the value through arguments rather than a field lets it survive the framework
		// recreating the fragment with its empty constructor.
		args.putString(ARG_SHOW_IN, showIn);
		fragment.setArguments(args);
		return fragment;
	}

	public CategoryFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mShowIn = getArguments().getString(ARG_SHOW_IN);
		}
	}

	LinearLayout ll_category_background;
	LinearLayout ll_category_with_search_background;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view;
		// A null mShowIn (no arguments) falls to the plain layout. Each branch colors a root
		// layout that exists only in its own layout file.
		if (mShowIn != null && mShowIn.equals(SHOW_IN_POP)) {
			view = inflater.inflate(R.layout.fragment_category_with_searchbar,
					container, false);
			ll_category_with_search_background=(LinearLayout)view.findViewById(R.id.ll_category_with_search_background);
			ll_category_with_search_background.setBackgroundColor(Utils.backgroundColor);
		} else {
			view = inflater.inflate(R.layout.fragment_category, container, false);
			ll_category_background=(LinearLayout)view.findViewById(R.id.ll_category_background);
			ll_category_background.setBackgroundColor(Utils.backgroundColor);
		}
		// Injection must come before the category request, because OnRessponse writes to the
		// injected lists. It fails if the chosen layout lacks any required id.
		ButterKnife.inject(this, view);
		// The model is reused when only the view is recreated, but getCategory is called again for
		// every new view.
		if (dataModel == null) {
			dataModel = new AdvanceSearchModel(AppContext.getInstance());
		}
		dataModel.getCategory(this);
		return view;
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPageEnd(getActivity(), "分类");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the injected fields here is what lets OnRessponse detect, through gvCategory1,
		// that the view is gone.
		ButterKnife.reset(this);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the listener; otherwise attaching fails with a
			// ClassCastException naming the activity.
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dataModel != null)
			dataModel = null;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity and potentially other fragments contained in that activity.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	@Override
	public void OnRessponse(String method, JSONObject jo, STATUS sts) {
		// Only the category-list response is handled; other methods and the status are ignored.
		// The JSON body is not read, because the data comes from the model's categoryArrayList and
		// the memory cache. A reply that comes after the view is gone is dropped.
		if (method.endsWith("/item_cate/lists") && gvCategory1 != null) {

			// Unchecked cast of whatever is cached under shipping_options. When nothing is cached,
			// the shipping grid keeps whatever adapter it had.
			shippingOptions = (List<SHIPITEM>) AppContext.getInstance().getMemCache("shipping_options");
			if (shippingOptions != null) {
				IndexShipAdapter isAdapter = new IndexShipAdapter(getActivity(),
						shippingOptions);
				gvShippingOptions.setAdapter(isAdapter);
			}
			ArrayList<CATEGORY> adcateList=dataModel.categoryArrayList;
			if(adcateList!=null&&adcateList.size()>0)
			{
				// The ad image starts with the first category's ad, and its tag holds that
				// CATEGORY object.
				Utils.getImage(getActivity(),ivAdcate,adcateList.get(0).ad);
				ivAdcate.setTag(adcateList.get(0));
			}
			// Each response rebuilds both lists and returns the view to the first category: index
			// 0 is highlighted and its children are shown (none when the list is empty).
			cate1Adapter = new Category1AdapterV2(getActivity(),
					dataModel.categoryArrayList);
			gvCategory1.setAdapter(cate1Adapter);
			cate1Adapter.setSelection(0);
			currPosition = -1;
			Category2Adapter cate2Adapter = new Category2Adapter(getActivity(),
					dataModel.categoryArrayList.isEmpty() ? new ArrayList<CATEGORY>()
							: dataModel.categoryArrayList.get(0).children);
			gvCategory2.setAdapter(cate2Adapter);
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		StatService.onPageStart(getActivity(), "分类");
	}
	@OnItemClick({ R.id.gvShip, R.id.gvCategory1, R.id.gvCategory2 })
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		Bundle bundle;
		// All three lists share this handler, so the parent's id selects the action.
		switch (parent.getId()) {
		case R.id.gvShip:
			intent = new Intent(getActivity(), ProductListActivity.class);
			// The express type comes from the cached list, while the parcelable comes from the
			// adapter; both are read at the same position.
			intent.putExtra("express_type",
					shippingOptions.get(position).id);
			bundle = new Bundle();
			bundle.putInt("search_by", ProductListActivity.SHIPPING_OPTION);
			bundle.putParcelable("shipping_option",
					(SHIPITEM) parent.getItemAtPosition(position));
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.gvCategory1:
			//初始化点击的item为第一class分类
			currPosition=position;
			// Example: tapping row 2 shows the children of category 2, highlights row 2, loads
			// category 2's ad and sets currPosition to 2 for showAd.
			Category2Adapter cate2Adapter = new Category2Adapter(
					getActivity(), dataModel.categoryArrayList.get(position).children);
			gvCategory2.setAdapter(cate2Adapter);
			cate1Adapter.setSelection(position);
			// The same adapter instance is kept, so it must be told to redraw for the new
			// highlight to appear.
			cate1Adapter.notifyDataSetChanged();
			ArrayList<CATEGORY> adcateList=dataModel.categoryArrayList;
			if(adcateList!=null&&adcateList.size()>0)
			{
				Utils.getImage(getActivity(),ivAdcate,adcateList.get(position).ad);
				ivAdcate.setTag(adcateList.get(position));
			}
			break;
		case R.id.gvCategory2:
			intent = new Intent(getActivity(), ProductListActivity.class);
			bundle = new Bundle();
			bundle.putInt("search_by", ProductListActivity.CATEGORY);
			// The second-level item's name and id pass to ProductListActivity in category search
			// mode.
			bundle.putString("category_name",
					((CATEGORY) parent.getItemAtPosition(position)).name);
			bundle.putString("category_id",
					((CATEGORY) parent.getItemAtPosition(position)).id);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@OnClick(R.id.backbtn)
	@Optional
	public void back() {
		// Reachable only when the layout has a backbtn; it closes the whole host activity, not
		// just this fragment.
		getActivity().finish();
	}

	// 扫描
	@OnClick(R.id.tv_scan)
	public void scan() {
		Intent it = new Intent(getActivity(), CaptureActivity.class);
		startActivity(it);
	}

	// 搜索
	@OnClick(R.id.index_search_edit)
	public void onSearch() {
		Intent it = new Intent(getActivity(), ProductSearchActivity.class);
		startActivity(it);
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult returns null for request codes other than the ZXing integrator's, so
		// other results are ignored. A scan with content shows the whole result's string form in a
		// toast.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		if (scanResult != null) {
			String url = scanResult.getContents();
			if (url != null) {
				ToastView toastView = new ToastView(getActivity(),
						scanResult.toString(), R.layout.toast_view_textonly);
				toastView.show();

			}
		}
	}
	@OnClick(R.id.iv_adcate)
	public void showAd()
	{
		ArrayList<CATEGORY> categoryArrayList=dataModel.categoryArrayList;
		// Nothing happens while the category list is empty. Otherwise the tapped row is used, or
		// row 0 when currPosition is -1; for example, after tapping row 3 the product list opens
		// with category 3's id and name.
		if(categoryArrayList.size()>0)
		{
			Intent intent = new Intent(getActivity(), ProductListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("search_by", ProductListActivity.CATEGORY);
			if(currPosition!=-1)
			{
				bundle.putString("category_id",categoryArrayList.get(currPosition).id);
				bundle.putString("category_name",categoryArrayList.get(currPosition).name);
			}else if(currPosition==-1)
			{
				bundle.putString("category_id",categoryArrayList.get(0).id);
				bundle.putString("category_name",categoryArrayList.get(0).name);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}
}
