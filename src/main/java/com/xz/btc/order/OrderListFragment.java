/*
 * Shows the user's orders in a grid, with three tabs that choose which kind of order is fetched.
 * Views are bound by ButterKnife. An OrderModel, kept for the fragment's whole life, loads orders
 * and calls OnMessageResponse back, which fills, rebinds or refreshes the grid adapter or shows
 * the empty panel. Pay and delete actions from the adapter are passed to the host activity, which
 * must implement OrderFragmentListener. Scroll events go to both a position listener and the image
 * loader's pause listener.
 */
package com.xz.btc.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.androidquery.callback.AjaxStatus;
import com.lorlaren.mingqu.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.xz.framework.ResponseListener;
import com.xz.btc.adapter.order.OrderActionListener;
import com.xz.btc.adapter.order.OrderListAdapter;
import com.xz.btc.model.OrderModel;
import com.xz.btc.protocol.GOODORDER;
import com.xz.listener.CompositeScrollListener;
import com.xz.listener.OnListScrollListener;
import com.xz.listener.ScrollPositionListener;

import java.util.List;

import org.json.JSONObject;

public class OrderListFragment extends Fragment implements ResponseListener,OrderActionListener,OnListScrollListener{
	
	@InjectView(R.id.ll_empty) LinearLayout ll_empty;

	/**
	 * Index i in mTabs and index i in mTabBottomBars belong to the same tab, and onClick relies on
	 * this.
	 */
	@InjectViews({ R.id.tv_gp1, R.id.tv_gp2, R.id.tv_gp3 }) List mTabs;
	@InjectViews({ R.id.v1, R.id.v2, R.id.v3 }) List mTabBottomBars;
	
    OrderModel orderModel = null;
    private OrderFragmentListener listener;
    private OrderListAdapter orderAdapter = null;
	
	public OrderListFragment() {
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
		
		// Only order-list responses are handled; any other URL reaching this listener is ignored,
		// and so is a list that comes while there is no view (a new view asks for it again).
		if(url.endsWith("/order/lists") && gvOrders != null){
			// An empty list shows the empty panel and leaves the adapter as it was.
			if (orderModel.order_list.size()<1) {
				ll_empty.setVisibility(View.VISIBLE);
			} else {
				ll_empty.setVisibility(View.GONE);
				if(orderModel.paginated.page==1){
					if(orderAdapter==null || gvOrders.getAdapter()==null){
						// A grid without the adapter (the first one, or a view made again) gets both
						// listeners, from the start of the list. They must share one composite because
						// the grid holds only one scroll listener. The image loader pauses while the
						// grid scrolls or flings.
						((ScrollPositionListener)scrollListener).reset();
						CompositeScrollListener csl = new CompositeScrollListener();
						csl.addListener(scrollListener);
						csl.addListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
						gvOrders.setOnScrollListener(csl);
						
						orderAdapter = new OrderListAdapter(getActivity(), orderModel.order_list,this);
						gvOrders.setAdapter(orderAdapter);
					}
					else{
						// First page reloaded: reset the scroll state and rebind the adapter
						((ScrollPositionListener)scrollListener).reset();
						gvOrders.setAdapter(null);
						gvOrders.invalidateViews();
						gvOrders.setAdapter(orderAdapter);
					}
				}
				else{
					// Pages after the first only refresh the adapter, which was built on
					// orderModel.order_list.
					orderAdapter.notifyDataSetChanged();
				}
			}
		}
		
	}
	
	@Override
	public void onDeleteOrder(GOODORDER g) {
		// listener is null before onAttach and after onDetach, so actions taken then are dropped.
		if (listener!=null) {
			listener.deleteOrder(g.order_sn);
		}
	}

	@Override
	public boolean onViewLongClick(final View v) {return false;}
	
	  private AbsListView.OnScrollListener scrollListener = new OrderScrollListener(this, 2);

	@Override
	public void onPayOrder(GOODORDER g) {
		if (listener!=null) {
			listener.payOrder(g.order_id);
		}
	}
	@Override
	public boolean onViewTouch(View v) {
		return false;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host activity does not implement OrderFragmentListener, attaching fails with
			// a ClassCastException that names the activity.
			listener = (OrderFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}
	

	@InjectView(R.id.gv)
	GridView gvOrders = null;
	String orderType = "";
	/**
	 * Tapping tab i selects that tab and bar i and deselects the others, then asks for orders of
	 * the matching type. For example, tapping tv_gp2 selects index 1 and requests type "1", while
	 * tapping tv_gp1 sends the empty type.
	 */
	@OnClick({ R.id.tv_gp1, R.id.tv_gp2, R.id.tv_gp3 })
	public void onClick(View view) {
		final int id = view.getId();
		if(id == R.id.tv_gp1||id == R.id.tv_gp2||id == R.id.tv_gp3){
			// Mark the tapped tab and its bottom bar as selected
			ButterKnife.apply(mTabs, new ButterKnife.Action() {
				@Override
				public void apply(View view, int index) {
					view.setSelected(view.getId() == id);
					((View) mTabBottomBars.get(index)).setSelected(view.getId() == id);
	            }
			});
			
		}
		
		 switch (view.getId()) {
		  case R.id.tv_gp1: 
			  orderType = "";
			  break;
         case R.id.tv_gp2:	
        	 orderType = "1";
        	 break;
         case R.id.tv_gp3:	
        	 orderType = "2";
             break;
         default:
                 break;
		 }
		 
		 orderModel.getOrder(orderType);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_order_list, container, false);
		ButterKnife.inject(this, view);
		((TextView)view.findViewById(R.id.ll_empty_text)).setText("还没有订单");
		((TextView)view.findViewById(R.id.ll_empty_subtext)).setText("赶紧去购物吧");
		// The model and its response registration are made once per fragment and kept when the
		// view is made again. Each new view requests orders of the current orderType.
		if (orderModel==null) {
			orderModel = new OrderModel(getActivity());
			orderModel.addResponseListener(this);
		}
		
		orderModel.getOrder(orderType);
		return view;

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Registration lasts until the fragment itself is destroyed, so a response that arrives
		// between onDestroyView and a new view finds gvOrders null and is ignored.
		if (orderModel!=null) orderModel.removeResponseListener(this);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound views, gvOrders among them, so late responses skip the grid.
		ButterKnife.reset(this);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

}
