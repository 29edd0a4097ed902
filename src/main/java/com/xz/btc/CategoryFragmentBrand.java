/*
 * Loads the brand list each time its view is created and fills the grid when the reply arrives.
 * The host must implement OnFragmentInteractionListener; a parent fragment is checked before the
 * activity, and attaching fails otherwise. The data model outlives view recreation. The grid
 * reference is dropped in onDestroyView, so a reply that arrives after the view is gone is
 * ignored.
 */
package com.xz.btc;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lorlaren.mingqu.R;
import com.xz.btc.adapter.MyCategoryBrandAdapter;
import com.xz.btc.model.AdvanceSearchModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.STATUS;

import org.json.JSONObject;

/**
 * The brand tab of CategoryFragmentV2: the brands' pictures (MyCategoryBrandAdapter); a brand
 * opens the goods list of that brand.
 */
public class CategoryFragmentBrand extends Fragment implements OnMessageRessponseListener {

	private OnFragmentInteractionListener mListener;
	private AdvanceSearchModel dataModel;
	private GridView gvBrand;

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getParentFragment is null for a fragment added straight to an activity, and the activity
		// is then the host.
		Object host = getParentFragment() != null ? getParentFragment() : activity;
		if (host instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) host;
		} else {
			// Thrown while attaching, so a wrong host fails at once, not at first use.
			throw new ClassCastException(host.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category_brand, container, false);
		gvBrand = (GridView) view.findViewById(R.id.gv_category_brand);
		// The model is kept across view recreations; only the first view creates it.
		if (dataModel == null) {
			dataModel = new AdvanceSearchModel(AppContext.getInstance());
		}
		// Fetched on every view creation, so coming back to the tab loads the brands again.
		dataModel.getBrands(this);
		return view;
	}

	@Override
	public void OnRessponse(String url, JSONObject jo, STATUS status) {
		// The brands are read from dataModel.cateBrand, which the model fills; jo itself is not
		// read.
		if (url.endsWith("/item_cate/brands") && gvBrand != null) {
			gvBrand.setAdapter(new MyCategoryBrandAdapter(getActivity(), dataModel.cateBrand));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the reference is what makes a late reply skip the adapter step.
		gvBrand = null;
	}
}
