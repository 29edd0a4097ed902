/*
 * Shows one shipping option's cart goods in a list, tracks which goods the user selects in the
 * shared ShoppingCartModel singleton, and shows totals for that selection. Changes from the
 * select-all box or the adapter's per-row callbacks rebuild goods_list_select. updateSummary then
 * recomputes price, weight and count and asks the model for shipping rates. Server replies reach
 * OnRessponse and are told apart by URL suffix: a delete reloads the cart, a list reply feeds the
 * adapter, and a rate reply sets the shipping text and the model's total price. Checkout opens
 * PopActivity, whose success chains to payment and then finishes the host activity.
 */
package com.xz.btc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lorlaren.mingqu.R;
import com.xz.btc.adapter.cart.CartProductAdapter;
import com.xz.btc.data.Data;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.product.ProductDetailsActivity;
import com.xz.btc.protocol.GOODS_LIST;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.protocol.TOTAL;
import com.xz.btc.protocol.USER;
import com.xz.model.BusinessResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class CartStep2Fragment extends Fragment implements BusinessResponse, CartProductAdapter.CartProductListener, OnMessageRessponseListener
{

	/**
	 * Bundle key under which newInstance stores the shipping option that onCreate reads back.
	 */
	private static final String ARG_SHIPPING_OPTION = "param1";

	/**
	 * Any option above -1 indexes shopModel.data.cartList; -1 or lower leaves goods_List null in
	 * initView.
	 */
	private static final int SHIPPING_OPTION_NONE = -1;
	/**
	 * Request codes told apart in onActivityResult: checkout first, then the payment started after
	 * a successful checkout.
	 */
	private static final int REQUEST_CHECKOUT = 1;
	private static final int REQUEST_PAY = 2;

	/**
	 * Index into shopModel.data.cartList for this fragment's goods; stays 0 when no arguments were
	 * set.
	 */
	int mShippingOption;
	static int position = -1;

	@InjectView(R.id.tv_cart_Allprice)
	TextView tv_cart_Allprice;

	@InjectView(R.id.tv_cart_Allweight)
	TextView tv_cart_Allweight;

	@InjectView(R.id.tv_cart_Allshipprice)
	TextView tv_cart_Allshipprice;

	@InjectView(R.id.tv_cart_buy_or_del)
	TextView tv_cart_buy_Ordel;

	@InjectView(R.id.ll_cart)
	LinearLayout ll_cart;

	@InjectView(R.id.listView_cart)
	ListView listView_cart;

	@InjectView(R.id.cb_cart_all)
	CheckBox cb_cart_all;

	ArrayList<GOODS_LIST> goods_List;
	/**
	 * Reference to the shared cart model; onDestroy drops it, and several methods check for null
	 * before using it.
	 */
	ShoppingCartModel shopModel = ShoppingCartModel.getInstance();
	CartProductAdapter adapter;
	
	/**
	 * One flag per entry of Data.arrayList_cart, sized in initView and rebuilt after the delete
	 * branch of onCheckout removes entries.
	 */
	private boolean[] is_choice;

	/**
	 * Initial checkout label with a count of zero, shown before any selection exists.
	 */
	private String str_del = "去结算(0)";
	/**
	 * Shipping text set by the get_express reply and passed to PopActivity at checkout; null until
	 * that reply arrives.
	 */
	private String totalexpress;

	/**
	 * Built on first need in needIDcard and reused on later calls.
	 */
	private AlertDialog alertDialog;
	boolean[]isChecks ;
	/**
	 * Creates a new instance of this fragment for the given shipping option.
	 * 
	 * @param shippingOption
	 *            index of the shipping option (cart list).
	 * @return A new instance of fragment CartStep2Fragment.
	 */
	public static CartStep2Fragment newInstance(int shippingOption)
	{
		CartStep2Fragment fragment = new CartStep2Fragment();
		Bundle args = new Bundle();
		// position is static, so every instance sees the option of the most recently created
		// fragment, not necessarily its own; onCheckout reads the fragment's own mShippingOption
		// instead.
		position = shippingOption;
		// The option also goes into the arguments, which the framework keeps when it recreates the
		// fragment.
		args.putInt(ARG_SHIPPING_OPTION, shippingOption);
		fragment.setArguments(args);
		return fragment;
	}

	public CartStep2Fragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			mShippingOption = getArguments().getInt(ARG_SHIPPING_OPTION);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_cart_step2, null);
		// Fields must be injected before initView, which reads tv_cart_buy_Ordel, ll_cart and
		// listView_cart.
		ButterKnife.inject(this, view);

		initView();

		return view;
	}

	private void initView()
	{
		tv_cart_buy_Ordel.setText(str_del);
		// Example: option 0 takes cartList.get(0).goods_list; -1 yields no list, so the empty-cart
		// layout shows.
		if(mShippingOption > SHIPPING_OPTION_NONE) {
			goods_List = shopModel.data.cartList.get(mShippingOption).goods_list;
			is_choice = new boolean[Data.arrayList_cart.size()];
		} else {
			goods_List = null;
		}
		if (goods_List != null && goods_List.size() > 0)
		{
			// ll_cart is shown only when there is nothing to list; with goods it is hidden and the
			// adapter gets this fragment as its listener for checks, clicks and amount changes.
			ll_cart.setVisibility(View.GONE);
			adapter = new CartProductAdapter(getActivity(), goods_List,
					CartStep2Fragment.this);
			listView_cart.setAdapter(adapter);

		} else
		{
			ll_cart.setVisibility(View.VISIBLE);

		}

		// 商品合计
		if (shopModel != null)
		{
			// The model is shared, so its total and selection are reset here to start this
			// fragment's summary from an empty selection.
			shopModel.total = new TOTAL();
			shopModel.goods_list_select.clear();
		}
		// With the selection now empty, this shows zero totals and requests rates for zero weight.
		updateSummary();
	}

	/**
	 * Sizes the list to the full height of its rows by measuring each one and adding dividers;
	 * example: three rows of 100 px with 2 px dividers give 300 + 2 * 2 = 304.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{
		if (listView == null)
			return;

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs on both axes, so each row reports its natural
			// height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// count rows have count - 1 dividers between them.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		listView.setLayoutParams(params);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// The remove button lives in the host activity's layout, so its listener is set once the
		// activity's views exist; it removes the model's current selection.
		getActivity().findViewById(R.id.toprightbtn).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (shopModel != null)
				{

					if (shopModel.goods_list_select.size() < 1)
					{
						Toast.makeText(getActivity(), "请先选择需要移除的商品", Toast.LENGTH_LONG).show();
					} else
					{
						// This fragment is passed as the response listener for the delete request.
						shopModel.deleteGoods(
								"", CartStep2Fragment.this);
					}
				}
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		

	}

	@Override
	public void onStop()
	{
		super.onStop();

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Clears the injected view fields through the generated injector, since the fragment can
		// outlive its view.
		ButterKnife.reset(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (shopModel != null)
		{
			shopModel = null;
		}
	}

	@OnClick(R.id.cb_cart_all)
	void onChecked(View v)
	{
		// The box has already toggled by the time the click is handled, so this is its new state.
		boolean isChecked = ((CheckBox) v).isChecked();

		// getCount comes from the adapter, which initView sets only for a list with goods; without
		// one there is nothing to select.
		for (int i = 0; i < listView_cart.getCount(); i++)
		{	
			goods_List.get(i).isCheck=isChecked;
		}

		if (adapter != null)
			adapter.notifyDataSetChanged();	

		// Checking all copies every listed good into the shared selection; unchecking empties it,
		// so the selection follows the box either way.
		if (isChecked && adapter != null)
		{
			shopModel.goods_list_select.clear();
			shopModel.goods_list_select.addAll(goods_List);
		} else
		{
			shopModel.goods_list_select.clear();
		}
		updateSummary();


	}

	@Override
	public void onCheckProduct(int position, boolean isChecked)
	{		
		// Adds or removes this row's good in the shared selection, then sets the select-all box
		// from how many row checkboxes are checked.
		if (isChecked)
		{
			if (goods_List.size() > 0)
			{	
			
				GOODS_LIST gl = goods_List.get(position);
				shopModel.goods_list_select.add(gl);	
			}

		} else
		{
			if (goods_List.size() > 0)
			{
				GOODS_LIST gl = goods_List.get(position);
				for( int i =0;i<shopModel.goods_list_select.size();i++)
				{
					// Removal matches by goods id and stops at the first match, so only one entry
					// goes even if the same good was added twice.
					if(shopModel.goods_list_select.get(i).goods.id.equals(gl.goods.id))
					{
						shopModel.goods_list_select.remove(i);	
						break;
					}	
				}
		
			}

		}

		// 判断是否全部选中  底部全部选中按钮 改变状态
		int num_choice = 0;
		// getChildAt takes an index among rows currently laid out, so rows off screen return null
		// and are not counted.
		for( int i=0;i<goods_List.size();i++)
		{
			if(listView_cart.getChildAt(i)!=null)
			{
				if( ((CheckBox) listView_cart.getChildAt(i).findViewById(R.id.cb_choice)).isChecked())
				{
					num_choice++;
				}
			}

		}
		// Example: three goods with all three boxes checked sets the select-all box; two of three
		// clears it.
		if(num_choice==goods_List.size())
		{
			//全部选中
		
			cb_cart_all.setChecked(true);
		}else
		{
			cb_cart_all.setChecked(false);
		}
		updateSummary();
	}

	@Override
	public void onClickProduct(GOODS_LIST g)
	{
		// Opens the product's detail screen with its goods id under productid.
		Intent intent = new Intent(getActivity(),
				ProductDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("productid", g.goods.id);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onProductAmountChanged(GOODS_LIST g)
	{
		if (shopModel != null)
		{
			// goods_sn is parsed as an int; a non-numeric value throws NumberFormatException.
			shopModel.updateGoods(Integer.parseInt(g.goods_sn), g.goods_number, this);
		}
	}

	private void updateSummary()
	{
		// Sums the selection into a fresh TOTAL, shows it, stores it as the model total and
		// requests rates for this option; example: two of a good at 10.00 and 0.5 kg plus one at
		// 3.00 and 1 kg give 23.00, 2.00 kg and a count of 2.
		if (shopModel != null && shopModel.goods_list_select.size()>0)
		{
			TOTAL summary = new TOTAL();
			// The count is the number of selected entries, not the sum of their quantities.
			int amount = shopModel.goods_list_select.size();
			for (GOODS_LIST gl : shopModel.goods_list_select)
			{
				summary.goods_weight += gl.goods.goods_weight * gl.goods_number;
				summary.goods_price += gl.goods.shop_price * gl.goods_number;
				// saving is kept in the total but not shown here.
				summary.saving += (gl.goods.market_price - gl.goods.shop_price)* gl.goods_number;
			}

			tv_cart_Allprice.setText(String.format("商品合计：￥%.2f", summary.goods_price));
			tv_cart_Allweight.setText(String.format("重量：%.2f kg", summary.goods_weight));
			tv_cart_buy_Ordel.setText(String.format("去结算(%d)", amount));

			// OnRessponse later adds the shipping rate to this object's goods_price to set
			// total_price.
			shopModel.total = summary;
			shopModel.getShippingRates(summary.goods_weight,
					summary.goods_price, amount, mShippingOption, this);
		} else
		{
			// Here shopModel.total keeps whatever TOTAL was stored last.
			tv_cart_Allprice.setText(String.format("商品合计：￥%.2f", 0d));
			tv_cart_Allweight.setText(String.format("重量：%.2f kg", 0d));
			tv_cart_buy_Ordel.setText(String.format("去结算(%d)", 0));
			shopModel.getShippingRates(0d, 0d, 0, mShippingOption, this);
		}
	}

	/**
	 * Time of the last accepted checkout click in milliseconds; it starts at 0, so the first click
	 * passes.
	 */
	private long mLastClick;

	@OnClick(R.id.tv_cart_buy_or_del)
	void onCheckout()
	{ 
		// Example: a click 800 ms after the last accepted one is refused and leaves mLastClick
		// unchanged, so the window runs from the last accepted click.
		if (System.currentTimeMillis() - mLastClick <= 1000) // 如果1000毫秒内重复点击按钮就警告  可以设置点击的频率
		{
			Toast.makeText(getActivity(), "点击过快，请稍后……", Toast.LENGTH_LONG).show(); 
			return;
		} else
		{
			mLastClick = System.currentTimeMillis(); 
		}
		
		boolean[] is_choice_copy = is_choice;

			// The button acts as a delete only when its label reads 删除; otherwise it checks out.
			if(tv_cart_buy_Ordel.getText().toString().equals("删除"))
			{
			
				if(Data.arrayList_cart.size()==0)
				{
					
				}else
				{
				
						// Walking from the end keeps lower indexes valid while entries are removed
						// from Data.arrayList_cart.
						for (int i = is_choice_copy.length - 1; i >= 0; i--)
						{
							if (is_choice_copy[i])
							{
								((CheckBox) listView_cart.getChildAt(i).findViewById(R.id.cb_choice)).setChecked(false);
								Data.arrayList_cart.remove(i);
								is_choice_copy = deleteByIndex(
										is_choice, i);
							}
						}		
				}
				if(Data.arrayList_cart.size()==0)
				{
					ll_cart.setVisibility(View.VISIBLE);	
				}			
				adapter.notifyDataSetChanged();						
				// The flags are rebuilt, all false, to match the shortened list.
				is_choice = new boolean[Data.arrayList_cart.size()];
				System.out.println("此时的长度---->"+is_choice.length);	
			} else
			
			{
				if (shopModel.goods_list_select.size() > 0)
				{
					// Option 3 needs an ID card on file before checkout; other options go straight
					// to PopActivity.
					if(mShippingOption == 3)
					{
						needIDcard();
					}else
					{
						Intent intent = new Intent(getActivity(),PopActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("shippingOption", mShippingOption);
						bundle.putString("ftype", "check_out");
						bundle.putString("totalexpress", totalexpress);
						intent.putExtras(bundle);
						startActivityForResult(intent, REQUEST_CHECKOUT);
					}
				} else
				{
					Toast.makeText(getActivity(), "未选择任何商品，请选择商品后操作",
							Toast.LENGTH_LONG).show();
				}

			}

	}
	
	private void needIDcard() {
		USER user = SESSION.getInstance().user;
		// No ID card value, or one shorter than 17 characters, counts as missing and brings up the
		// upload prompt.
		if(user.idcard == null||user.idcard.length()<17){
			if(alertDialog == null){
				alertDialog = new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("请上传身份证用户清关")
				.setPositiveButton("立即上传", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(),PopActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("ftype", "rl_user_info");
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
						alertDialog.dismiss();
					}
				})
				.create();
			}
			// The dialog built on first use is shown again on each later call.
			alertDialog.show();
		}else{
			// Same checkout launch as onCheckout uses for other options.
			Intent intent = new Intent(getActivity(),PopActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("shippingOption", mShippingOption);
			bundle.putString("ftype", "check_out");
			bundle.putString("totalexpress", totalexpress);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CHECKOUT);
		}
		
	}

	

	/**
	 * 删除数组中指定位置的元素
	 * 
	 * @param array
	 * @param index
	 * @return
	 */
	public static boolean[] deleteByIndex(boolean[] array, int index)
	{
		// Copies all flags but the one at index; example: [a, b, c] with index 1 gives [a, c]. An
		// empty array gives size -1 and throws NegativeArraySizeException.
		boolean[] newArray = new boolean[array.length - 1];
		for (int i = 0; i < newArray.length; i++)
		{
			if (i < index)
				newArray[i] = array[i];
			else
				// 这步很关键，防止越界
				newArray[i] = array[i + 1];
		}
		return newArray;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case REQUEST_CHECKOUT:
			// After a successful checkout the selection is cleared and payment opens for the
			// orderId returned by the checkout screen.
			if (resultCode == PopActivity.RESULT_OK)
			{
				ShoppingCartModel.getInstance().goods_list_select.clear();
				Intent intent = new Intent(getActivity(),
						PopActivity.class);
				intent.putExtra("ftype", "check_out_payment");
				intent.putExtra("orderId",
						data.getStringExtra("orderId"));
				intent.putExtra("starter", 1);
				startActivityForResult(intent, REQUEST_PAY);
			}
			break;
		case REQUEST_PAY:
			// The payment screen's return finishes the host activity whatever its result code.
			getActivity().finish();
			break;
		default:
			
			break;
		}
	}

	@Override
	public void OnRessponse(String url, JSONObject responst, STATUS status)
	{
		// A reply that comes after the view is gone (its fields reset, shopModel dropped in
		// onDestroy) has nothing left to update.
		if (getView() == null)
			return;
		if(url.endsWith("/cart/delete"))
		{
			Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();	
			// After a delete, the selection and select-all box are reset and the totals zeroed
			// before the cart is filled again.
			shopModel.goods_list_select.clear();
			if(cb_cart_all.isChecked())
			{
				cb_cart_all.setChecked(false);
			}
			updateSummary();
			shopModel.fill(this, getActivity());
		}else if(url.endsWith("/cart/lists"))
		{
			goods_List = shopModel.data.cartList.get(mShippingOption).goods_list;
			// The adapter built in initView receives the option's refreshed goods list.
			adapter.update(goods_List);
		}else if(url.endsWith("/cart/update_new"))
		{
			updateSummary();
		}else if(url.endsWith("/cart/get_express"))
		{
			// A missing express field reads as 0, which shows as free delivery.
			double shippingRates = responst.optDouble("express", 0);
			// Rates below 0.00001 count as zero, so tiny floating values also show as free.
			if (shippingRates < 0.00001){
				totalexpress = "免费配送";
				tv_cart_Allshipprice.setText("免费配送");
			}
			else {
				totalexpress = String.format("￥%.2f", shippingRates);
				tv_cart_Allshipprice.setText(String.format("运费￥%.2f", shippingRates));
			}
			
			// Uses the TOTAL last stored in the model, by updateSummary or by initView.
			shopModel.total.total_price = shopModel.total.goods_price + shippingRates;
		
		}
		
		
	}

}
