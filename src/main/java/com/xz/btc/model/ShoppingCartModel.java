/*
 * Holds shopping cart and checkout state in one shared instance and wraps the cart and order POST
 * calls that read and update it. Screens put chosen cart lines into goods_list_select.
 * orderPreview, orderPreviewNew and deleteGoods send the ids of those lines, while
 * orderPayPreviewNew and orderAdd_New send explicit items. handleSelectGoods trims the selection
 * by what was ordered. Each success handler first passes the parsed JSON to the inherited
 * callback, then stores results in the shared fields and hands the listener the raw JSONObject
 * plus a STATUS; failures end in showNetError or a toast of the server's message.
 */
package com.xz.btc.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorlaren.mingqu.R;
import com.xz.btc.AppContext;
import com.xz.btc.net.BaseModel;
import com.xz.btc.net.HttpConnection;
import com.xz.btc.net.HttpConnection.OnFailCallback;
import com.xz.btc.net.HttpConnection.OnSuccessCallback;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.net.ParamUtils;
import com.xz.btc.protocol.ADDRESS;
import com.xz.btc.protocol.CART_GROUPED_LIST_DATA;
import com.xz.btc.protocol.GOODS_LIST;
import com.xz.btc.protocol.ItemId;
import com.xz.btc.protocol.OrderAddNewRequest;
import com.xz.btc.protocol.OrderAddNewResponse;
import com.xz.btc.protocol.OrderPayPerviewNewResponse;
import com.xz.btc.protocol.OrderPayPreviewNewRequest;
import com.xz.btc.protocol.OrderPerviewNewResponse;
import com.xz.btc.protocol.OrderPerviewResponse;
import com.xz.btc.protocol.OrderPreviewData;
import com.xz.btc.protocol.OrderPreviewNewData;
import com.xz.btc.protocol.OrderPreviewRequest;
import com.xz.btc.protocol.PAYMENT;
import com.xz.btc.protocol.PayPreviewItem;
import com.xz.btc.protocol.PtOrderAddNewRequest;
import com.xz.btc.protocol.SHIPPING;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.protocol.TOTAL;
import com.xz.btc.protocol.cartdeleteResponse;
import com.xz.btc.protocol.cartlistResponse;
import com.xz.btc.request.deleteGoodsRequest;
import com.xz.btc.request.fillRequest;
import com.xz.btc.request.getShippingRatesRequest;
import com.xz.btc.request.updateGoodsRequest;
import com.xz.ui.view.MyProgressDialog;
import com.xz.ui.view.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartModel extends BaseModel {

	/**
	 * Created lazily by getInstance and set back to null by clear, so the first getInstance after
	 * clear builds a fresh object with empty lists.
	 */
	private static ShoppingCartModel mInstance;
	public int goods_num;//购物车中的商品数量
	/**
	 * Cart lines the user has picked; read by deleteGoods and both preview calls, trimmed by
	 * handleSelectGoods and emptied by orderPreview.
	 */
	public ArrayList<GOODS_LIST> goods_list_select = new ArrayList<>();
	/**
	 * Set only by a successful fill; total is taken from data.total of the same response.
	 */
	public CART_GROUPED_LIST_DATA data;
	public TOTAL total;
	public ADDRESS address=new ADDRESS();
	public OrderPreviewData orderPreviewData;//老订单确认页
	public OrderPreviewNewData orderPreviewNewData;//新订单确认页
	public ArrayList<GOODS_LIST> balance_goods_list = new ArrayList<>();
	public ArrayList<PAYMENT> payment_list = new ArrayList<>();
	public ArrayList<SHIPPING> shipping_list = new ArrayList<>();
	public String order_id;
	public String tempWXOrderId = "";//微信payId

	public String orderInfoJsonString; //支付时请求到的订单信息
	/**
	 * Private so that getInstance is the way to obtain the model; it is bound to the application
	 * context from AppContext rather than to an activity.
	 */
	private ShoppingCartModel(Context context) {
		super(context);
	}

	public static ShoppingCartModel getInstance() {
		if (mInstance == null) {
			mInstance = new ShoppingCartModel(AppContext.getInstance());
		}
		return mInstance;
	}

	/**
	 * Drops the cart data and totals and detaches the shared instance. Code still holding the old
	 * reference keeps its selection, address and preview fields, while getInstance afterwards
	 * returns a new object.
	 */
	public void clear(){

		if (data!=null) {

			data=null;

		}
		if (total!=null) {

			total=null;

		}
		mInstance=null;
	}

	/**
	 * 购物车列表
	 */
	public void fill(final OnMessageRessponseListener listener, Activity mActivity) {
		// The progress dialog is shown by default.
		fill(true, listener, mActivity);
	}

	/**
	 * 购物车列表
	 */
	public void fill(boolean isShowDialog, final OnMessageRessponseListener listener, Activity mActivity) {
		fillRequest request = new fillRequest();
		String api = "/cart/lists";
		MyProgressDialog cartProgressDialog = null;
		// With isShowDialog false the dialog stays null, and that null is what
		// HttpConnection.execute receives.
		if (isShowDialog) {
			cartProgressDialog = creatProgressDialog(mActivity);
		}
		HttpConnection.execute(mContext, api, "POST",
				new OnSuccessCallback() {
					@Override
					public void onSuccess(String api, String responseInfo) {
						try {
							Log.d("GoodDetailModel", "fill数据:"+responseInfo);
							JSONObject jo = new JSONObject(responseInfo);

							// callback runs before the status is checked, so it sees every parsed
							// response, whether successful or not.
							callback(api, jo);
							cartlistResponse respon = new cartlistResponse();
							respon.fromJson(jo);
							if (jo != null) {
								// The cached data and total are replaced only on success; on
								// failure the previous cart stays, yet the listener is still
								// called with the failing status.
								if (respon.status.succeed == 1) {
									data = respon.data;
									total = data.total;
								}
								listener.OnRessponse(api, jo, respon.status);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new OnFailCallback() {

					@Override
					public void onFail(String api, String error) {
						Log.d("test","网络错误："+error);
						showNetError();
					}
				}, ParamUtils.formatParam(request), cartProgressDialog);
	}

	/**
	 * 删除商品
	 */
	public void deleteGoods(String item_id, final OnMessageRessponseListener listener) {
		deleteGoodsRequest request = new deleteGoodsRequest();
		// Each selected line's goods id is appended after the given id, so one request deletes an
		// explicit line plus the whole selection.
		for(int i=0;i<goods_list_select.size();i++){
			item_id = item_id+ "," + goods_list_select.get(i).goods.id;
		}
		// Only a leading comma is removed: with an empty item_id, ",3,9" becomes "3,9"; "5" with
		// 3 and 9 selected gives "5,3,9".
		request.item_id = item_id.replaceFirst("^,", "");
		String api = "/cart/delete";
		HttpConnection.execute(mContext, api, "POST",
				new OnSuccessCallback() {
					@Override
					public void onSuccess(String api, String responseInfo) {
						try {
							JSONObject jo = new JSONObject(responseInfo);
							callback(api, jo);
							cartdeleteResponse respon = new cartdeleteResponse();
							respon.fromJson(jo);
							if (jo != null) {
								// Only a successful delete reaches the listener; a failed one
								// shows no toast and makes no callback.
								if (respon.status.succeed == 1) {
									listener.OnRessponse(api, jo, respon.status);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new OnFailCallback() {

					@Override
					public void onFail(String api, String error) {
						showNetError();
					}
				}, ParamUtils.formatParam(request));
	}

	/**
	 * 修改商品数量
	 */
	public void updateGoods(final int item_id,final int goods_number, final OnMessageRessponseListener listener) {
		updateGoodsRequest request = new updateGoodsRequest();
		// Item is an inner class, so it is built from the request instance; each call sends
		// exactly one item.
		updateGoodsRequest.Item item = request.new Item(item_id,goods_number);
		request.items = new ArrayList<updateGoodsRequest.Item>();
		request.items.add(item);
		String api = "/cart/update_new";
		HttpConnection.execute(mContext, api, "POST",
				new OnSuccessCallback() {
					@Override
					public void onSuccess(String api, String responseInfo) {
						try {
							JSONObject jo = new JSONObject(responseInfo);
							callback(api, jo);
							cartdeleteResponse respon = new cartdeleteResponse();
							respon.fromJson(jo);
							if (jo != null) {
								// Unlike deleteGoods, the listener is called on failure too, after
								// a toast with the server's error_desc, so callers see both
								// outcomes.
								if (respon.status.succeed != 1) {
									ToastView.showMessage(mContext,respon.status.error_desc);
								}
								listener.OnRessponse(api, jo, respon.status);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new OnFailCallback() {

					@Override
					public void onFail(String api, String error) {
						showNetError();
					}
				}, ParamUtils.formatParam(request));
	}

	/**商品下单
	 * 空或为"0"的id不提交
	 */
	public void orderAdd_New(final List<PayPreviewItem> items,int use_balance, final String pay_type,String coupon_id,String pt_id, String order_team_id, String address_id, final  String oversea_id,
							 String onPurchase, String token, final OnMessageRessponseListener listener) {
		OrderAddNewRequest request = new OrderAddNewRequest();
		String api = "";
		api = "/order/add_new";
		// items is built only for a non-empty list; each num is converted to a string, so a count
		// of 2 is sent as "2".
		if(items!=null&&items.size()>0){
			request.items = new ArrayList<ItemId>();
			for(int i=0;i<items.size();i++){
				ItemId item = new ItemId();
				item.item_id=items.get(i).item_id;
				item.num= String.valueOf(items.get(i).num);
				request.items.add(item);
			}
		}
		if(!TextUtils.isEmpty(pay_type)){
			request.pay_type=pay_type;
		}
		request.use_balance=use_balance;
		if(address_id!=null&&!"".equals(address_id)&&!"0".equals(address_id)){
			request.address_id=address_id;
		}
		if(oversea_id!=null&&!"".equals(oversea_id)&&!"0".equals(oversea_id)){
			request.oversea_id=oversea_id;
		}

		if(coupon_id!=null&&!"".equals(coupon_id)&&!"0".equals(coupon_id)){
			request.coupons_id=coupon_id;
		}
		if(pt_id!=null&&!"".equals(pt_id)&&!"0".equals(pt_id)){
			request.pt_id=pt_id;
		}
		if(order_team_id!=null&&!"".equals(order_team_id)&&!"0".equals(order_team_id)){
			request.team_id=order_team_id;
		}
		// onPurchase is checked only for null or empty, so a value of "0" is still sent, unlike
		// the id fields above.
		if(onPurchase!=null&&!"".equals(onPurchase)){
			request.onPurchase=onPurchase;
		}
		// Only this call passes a token to formatParam along with the request.
		HttpConnection.execute(mContext, api, "POST",
				new OnSuccessCallback() {

					@Override
					public void onSuccess(String api, String responseInfo) {
						try {
							JSONObject jo = new JSONObject(responseInfo);
							callback(api, jo);
							OrderAddNewResponse respon = gson.fromJson(jo.toString(),OrderAddNewResponse.class);
							if (jo != null) {
								// On status 1 the listener gets a STATUS built from the numeric
								// status and a success toast follows; otherwise only respon.result
								// is toasted and the listener is not called.
								if (respon.status == 1) {
									OrderAddNewResponse.OrderAddNewData data = respon.data;
									STATUS res = new STATUS();
									res.succeed = respon.status;
									listener.OnRessponse(api, jo,res);
									ToastView.showMessage(mContext,"下单成功");

								}else{
									ToastView.showMessage(mContext, respon.result);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new OnFailCallback() {

					@Override
					public void onFail(String api, String error) {
						showNetError();
					}
				}, ParamUtils.formatParam(request,token));
	}

	/**拼团下单
	 * pt_id -- 拼团id
	 * team_id -- 团id
	 * address_id --地址id
	 * oversea_id --海淘地址id
	 * store_date --自提日期
	 * store_time --自提时间
	 */
	public void ptOrderAdd_New(String pt_id,int use_balance, final String pay_type,String address_id,final String oversea_id,String store_time,String store_date,String team_id, final OnMessageRessponseListener listener) {
		PtOrderAddNewRequest request = new PtOrderAddNewRequest();
		String api = "";
		api = "/order/add_new";
		if(!TextUtils.isEmpty(pay_type)){
			request.pay_type=pay_type;
		}
		if(!TextUtils.isEmpty(team_id)){
			request.team_id=team_id;
		}
		// Unlike orderAdd_New, pt_id, address_id, oversea_id and the store fields are copied as
		// given, including null or "0"; only pay_type and team_id are skipped when empty.
		request.pt_id=pt_id;

		request.use_balance=use_balance;
		request.address_id=address_id;
		request.oversea_id=oversea_id;
		request.store_time=store_time;
		request.store_date=store_date;
		// Uses the same /order/add_new endpoint and the same response handling as orderAdd_New,
		// but without a token.
		HttpConnection.execute(mContext, api, "POST",
				new OnSuccessCallback() {

					@Override
					public void onSuccess(String api, String responseInfo) {
						try {
							JSONObject jo = new JSONObject(responseInfo);
							callback(api, jo);
							OrderAddNewResponse respon = gson.fromJson(jo.toString(),OrderAddNewResponse.class);
							if (jo != null) {
								if (respon.status == 1) {
									OrderAddNewResponse.OrderAddNewData data = respon.data;
									STATUS res = new STATUS();
									res.succeed = respon.status;
									listener.OnRessponse(api, jo,res);
									ToastView.showMessage(mContext,"下单成功");

								}else{
									ToastView.showMessage(mContext, respon.result);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new OnFailCallback() {

					@Override
					public void onFail(String api, String error) {
						showNetError();
					}
				}, ParamUtils.formatParam(request));
	}

	/**
	 * 订单确认页面
	 */
	public void orderPreviewNew(final OnMessageRessponseListener listener,Activity mActivity) {
		OrderPreviewRequest request = new OrderPreviewRequest();
		request.items = new ArrayList<ItemId>();
		// Only the goods ids of the selected lines are sent, with no counts, and the selection is
		// left intact here, unlike in orderPreview.
		for(int i=0;i<goods_list_select.size();i++){
			ItemId item = new ItemId();
			item.item_id=goods_list_select.get(i).goods.id;
			request.items.add(item);
		}
		// The dialog is always created and passed to execute, unlike fill, where it is optional.
		MyProgressDialog progressDialog = new MyProgressDialog(mActivity, mContext.getResources().getString(R.string.hold_on));
		String api = "/order/orderSegment";
		HttpConnection.execute(mContext, api, "POST",new OnSuccessCallback() {

					@Override
					public void onSuccess(String api, String responseInfo) {
						try {
							JSONObject jo = new JSONObject(responseInfo);
							callback(api, jo);
							OrderPerviewNewResponse respon = OrderPerviewNewResponse.fromJson(jo);
							if (jo != null) {
								if (respon.status == 1) {
									// The new preview result is cached on the shared model before
									// the listener is told.
									orderPreviewNewData = respon.data;
									STATUS res = new STATUS();
									res.succeed = respon.status;
									listener.OnRessponse(api, jo, res);

								}else{
									ToastView.showMessage(mContext, respon.result);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new OnFailCallback() {

					@Override
					public void onFail(String api, String error) {
						showNetError();
					}
				}, ParamUtils.formatParam(request), progressDialog);
	}
	/**
	 * Reconciles the selection with an order just placed: for each ordered item, a selected line
	 * whose goods.id equals the item_id is reduced by the ordered count, or removed when the order
	 * covers all of it.
	 */
	public void handleSelectGoods(List<PayPreviewItem> itemList){
		for (int i = 0; i < itemList.size(); i++) {
			PayPreviewItem payPreviewItem=itemList.get(i);
			for (int j = 0; j < goods_list_select.size(); j++) {
				GOODS_LIST goods_list=goods_list_select.get(j);
				if (payPreviewItem.item_id.equals(goods_list.goods.id)) {
					if (payPreviewItem.num<goods_list.goods_number) {
						// The part not ordered stays selected; for example, 5 selected and 2 ordered leave 3.
						goods_list.goods_number=goods_list.goods_number-payPreviewItem.num;

					}else if (payPreviewItem.num>=goods_list.goods_number) {
						// An order of 5 or more against 5 selected drops the line from the
						// selection.
						goods_list_select.remove(j);

					}
				}

			}
		}
	}
	/**
	 * 订单支付页面
	 */
	public void orderPayPreviewNew(List<PayPreviewItem> itemList,final OnMessageRessponseListener listener,Activity mActivity) {
		OrderPayPreviewNewRequest request = new OrderPayPreviewNewRequest();
		// The given list is sent as is, with ids and counts; the response data is not stored on
		// the model and reaches the caller only through the JSON.
		request.items = itemList;
		MyProgressDialog progressDialog = new MyProgressDialog(mActivity, mContext.getResources().getString(R.string.hold_on));
		String api = "/order/orderPreview";
		HttpConnection.execute(mContext, api, "POST",new OnSuccessCallback() {

					@Override
					public void onSuccess(String api, String responseInfo) {
						try {
							JSONObject jo = new JSONObject(responseInfo);
							callback(api, jo);
							OrderPayPerviewNewResponse respon = OrderPayPerviewNewResponse.fromJson(jo);
							if (jo != null) {
								if (respon.status == 1) {
									OrderPayPerviewNewResponse.OrderPayPreviewNewData data = respon.data;
									STATUS res = new STATUS();
									res.succeed = respon.status;
									listener.OnRessponse(api, jo, res);

								}else{
									ToastView.showMessage(mContext, respon.result);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new OnFailCallback() {

					@Override
					public void onFail(String api, String error) {
						showNetError();
					}
				}, ParamUtils.formatParam(request), progressDialog);
	}

	/**
	 * 订单确认页面
	 */
	public void orderPreview(final OnMessageRessponseListener listener,Activity mActivity) {
		OrderPreviewRequest request = new OrderPreviewRequest();
		request.items = new ArrayList<ItemId>();
		for(int i=0;i<goods_list_select.size();i++){
			ItemId item = new ItemId();
			item.item_id=goods_list_select.get(i).goods.id;
			request.items.add(item);
		}
		MyProgressDialog progressDialog = new MyProgressDialog(mActivity, mContext.getResources().getString(R.string.hold_on));
		String api = "/order/order_preview";
		HttpConnection.execute(mContext, api, "POST",new OnSuccessCallback() {

					@Override
					public void onSuccess(String api, String responseInfo) {
						try {
							JSONObject jo = new JSONObject(responseInfo);
							callback(api, jo);
							// This older preview is parsed with gson, while orderPreviewNew uses
							// the response class's own fromJson.
							OrderPerviewResponse respon = gson.fromJson(jo.toString(),OrderPerviewResponse.class);
							if (jo != null) {
								if (respon.status == 1) {
									orderPreviewData = respon.data;
									STATUS res = new STATUS();
									res.succeed = respon.status;
									listener.OnRessponse(api, jo, res);

								}else{
									ToastView.showMessage(mContext, respon.result);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new OnFailCallback() {

					@Override
					public void onFail(String api, String error) {
						showNetError();
					}
				}, ParamUtils.formatParam(request), progressDialog);

		// Runs as soon as execute returns, whatever the response is; request.items was already
		// built from the selection, so the ids sent are not affected.
		goods_list_select.clear();

	}

	/**
	 * 获取快递费
	 */
	public void getShippingRates(double total_goods_weight,double total_goods_price,int total_product_num, int shipping_type,
			final OnMessageRessponseListener listener) {
		getShippingRatesRequest request = new getShippingRatesRequest();
		request.weight = total_goods_weight;
		request.total = total_goods_price;
		request.item_count = total_product_num;
		// The shipping type is shifted by one before sending: a shipping_type of 0 goes out as
		// express_type 1.
		request.express_type = shipping_type+1;
		String api = "/cart/get_express";
		HttpConnection.execute(mContext, api, "POST",
				new OnSuccessCallback() {

					@Override
					public void onSuccess(String api, String responseInfo) {
						try {
							JSONObject jo = new JSONObject(responseInfo);
							callback(api, jo);
							if (jo != null) {
								STATUS res = new STATUS();
								try {
									// STATUS is filled from the whole response object, and its
									// JSONException is caught here, so a bad status block only
									// prints a stack trace.
									res.fromJson(jo);
									if(res.succeed==1){
										// Only success reaches the listener; on failure the
										// server's error_desc is shown in a toast.
										listener.OnRessponse(api, jo, res);
									}else{
										ToastView.showMessage(mContext, res.error_desc);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new OnFailCallback() {

					@Override
					public void onFail(String api, String error) {
						showNetError();
					}
				}, ParamUtils.formatParam(request));
	}

}
