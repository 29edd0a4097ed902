/*
 * Shows a search bar above a two-tab pager whose pages are a category fragment and a brand
 * fragment, titled from TITLE and linked to a TabPageIndicator. onCreateView inflates the
 * search-bar layout, builds the pager adapter on the child fragment manager and then calls
 * initData, which asks an AdvanceSearchModel for the category list with this fragment as listener;
 * onResume calls initData again. The response callback and the child fragments' interaction
 * callback both have empty bodies. Scan and search taps open other activities, and page start and
 * end are reported to StatService.
 */
package com.xz.btc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lorlaren.mingqu.R;
import com.viewpagerindicator.TabPageIndicator;
import com.xz.Utils.Utils;
import com.xz.btc.model.AdvanceSearchModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.product.ProductSearchActivity;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.zxing.activity.CaptureActivity;
import com.xz.ui.view.ToastView;

import org.json.JSONObject;

public class CategoryFragmentV2 extends Fragment implements
		OnMessageRessponseListener,CategoryFragmentCate.OnFragmentInteractionListener,CategoryFragmentBrand.OnFragmentInteractionListener {
	
	private OnFragmentInteractionListener mListener;
	private AdvanceSearchModel dataModel;
	private TabPageIndicator indicator;
	private ViewPager viewPager;
	/**
	 * Fixes both the page count and the titles; index 0 is the category page and index 1 the brand
	 * page.
	 */
	private static final String[] TITLE = { "分类", "品牌" };
	/**
	 * Cached pages handed out by getItem; they are cleared in onDestroyView so that a new view
	 * gets new instances.
	 */
	CategoryFragmentCate categoryFragmentCate;
	CategoryFragmentBrand categoryFragmentBrand;
	
	/**
	 * Use this factory method to create a new instance of this fragment.
	 * 
	 * @param showIn
	 *            not used.
	 * @return A new instance of fragment CategoryFragmentV2.
	 */
	public static CategoryFragmentV2 newInstance(String showIn) {
		// showIn is ignored and no arguments are set, so every instance is alike.
		return new CategoryFragmentV2();
	}

	LinearLayout ll_category_with_search_background;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view;

			view = inflater.inflate(R.layout.fragment_category_with_searchbar,
					container, false);
			ll_category_with_search_background=(LinearLayout)view.findViewById(R.id.ll_category_with_search_background);
			ll_category_with_search_background.setBackgroundColor(Utils.backgroundColor);

		ButterKnife.inject(this, view);
		indicator = (TabPageIndicator) view.findViewById(R.id.tittle_indicator_category);
		TabPageIndicatorAdapterForTreasure tabPageIndicatorAdapter = new TabPageIndicatorAdapterForTreasure(
				getChildFragmentManager());
		viewPager = (ViewPager) view.findViewById(R.id.viewPager_category);
		viewPager.setAdapter(tabPageIndicatorAdapter);
		// The indicator reads the pager's adapter when linked, so the adapter must be set first.
		indicator.setViewPager(viewPager);
		initData();
		
		
		return view;
	}

	class TabPageIndicatorAdapterForTreasure extends FragmentPagerAdapter {

		public TabPageIndicatorAdapterForTreasure(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (categoryFragmentCate == null) {
					categoryFragmentCate = new CategoryFragmentCate();
				}
				fragment = categoryFragmentCate;
				break;
			case 1:
				if (categoryFragmentBrand == null) {
					categoryFragmentBrand = new CategoryFragmentBrand();
				}
				fragment = categoryFragmentBrand;
				break;
			default:
				if (categoryFragmentCate == null) {
					categoryFragmentCate = new CategoryFragmentCate();
				}
				fragment = categoryFragmentCate;
				break;
			}

			return fragment;
		}

		/**
		 * 
		 * page的数量
		 * 
		 */
		@Override
		public int getCount() {
			return TITLE.length;
		}

		/**
		 * 每个page的标题
		 * */
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside TITLE.
			return TITLE[position % TITLE.length];

		}

	}
	/**
	 * Creates the model on first use and calls getCategory on every call, so a first display calls
	 * it from both onCreateView and onResume.
	 */
	public void initData() {
		if (dataModel == null) {
			dataModel = new AdvanceSearchModel(AppContext.getInstance());
		}
		dataModel.getCategory(this);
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
		ButterKnife.reset(this);
		// The model and cached pages are dropped with the view; initData recreates the model on
		// the next view or resume.
		if (dataModel != null)
			dataModel = null;
		categoryFragmentCate=null;
		categoryFragmentBrand=null;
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

	@Override
	public void onFragmentInteraction(Uri uri) {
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
	}

	@Override
	public void onResume()
	{
		super.onResume();
		StatService.onPageStart(getActivity(), "分类");
		initData();
	}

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
		// Only results from the ZXing integrator that carry content show a toast of the result's
		// string form; all others are ignored.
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
}
