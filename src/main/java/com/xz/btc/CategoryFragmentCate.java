/*
 * Shows the first-level categories in a list, fetching them each time the view is created and
 * setting the adapter when the reply comes. The host must implement OnFragmentInteractionListener:
 * a parent fragment if there is one, else the activity, or attaching throws. The data model is
 * kept across view recreations, while the list reference is cleared with the view, so late replies
 * are dropped.
 */
package com.xz.btc;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorlaren.mingqu.R;
import com.xz.btc.adapter.MyCategoryAdapter;
import com.xz.btc.model.AdvanceSearchModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.STATUS;

import org.json.JSONObject;

/**
 * The category tab of CategoryFragmentV2: each first-level category with its picture and its
 * sub-categories as tags (MyCategoryAdapter); a tag opens the goods list of that category.
 */
public class CategoryFragmentCate extends Fragment implements OnMessageRessponseListener {

	private OnFragmentInteractionListener mListener;
	private AdvanceSearchModel dataModel;
	private ListView lvCategory;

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
			// Fails while attaching, so a host without the interface is caught at once.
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
		View view = inflater.inflate(R.layout.fragment_category_cate, container, false);
		lvCategory = (ListView) view.findViewById(R.id.lv_category_cate);
		// Only the first view creation builds the model; later ones reuse it.
		if (dataModel == null) {
			dataModel = new AdvanceSearchModel(AppContext.getInstance());
		}
		// Requested again on each view creation, so the categories reload when the tab returns.
		dataModel.getCategory(this);
		return view;
	}

	@Override
	public void OnRessponse(String url, JSONObject jo, STATUS status) {
		// The categories are read from dataModel.categoryArrayList, which the model fills; jo is
		// not read. A null list means the view was destroyed meanwhile.
		if (url.endsWith("/item_cate/lists") && lvCategory != null) {
			lvCategory.setAdapter(new MyCategoryAdapter(getActivity(), dataModel.categoryArrayList));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the reference makes a reply that arrives after this point skip the adapter
		// step.
		lvCategory = null;
	}
}
