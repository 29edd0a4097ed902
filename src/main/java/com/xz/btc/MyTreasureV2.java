/*
 * Shows a summary of the user's credit, fills it from two TreasureModel requests, and sends taps
 * on to other screens. onCreate sends both requests in initData before initView looks up the text
 * views that OnRessponse writes to, so the handler depends on the answers arriving after onCreate
 * returns. OnRessponse tells the two answers apart by URL suffix and keeps each parsed bean in a
 * field; onClick later reads URLs from those beans. Four summary areas and the money block open
 * MyTreasure with id values 0 to 4. The top-right button and three buttons open WebViewActivity
 * or, for shopping, post a sticky event and finish.
 */
package com.xz.btc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.event.ReplaceMainFragmentEvent;
import com.xz.btc.model.TreasureModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.MyTreasureBean;
import com.xz.btc.protocol.MyTreasurePartnerNumBean;
import com.xz.btc.protocol.STATUS;
import com.xz.ui.cview.IconTextView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class MyTreasureV2 extends FragmentActivity implements
		MyTreasureAllFragment.OnFragmentInteractionListener,
		MyTreasureExpandFragment.OnFragmentInteractionListener,
		MyTreasureIncomeFragment.OnFragmentInteractionListener,
		OnMessageRessponseListener ,View.OnClickListener{
	private IconTextView back;
	/**
	 * Text views that OnRessponse fills from the two responses: money amounts, partner counts and
	 * partner titles.
	 */
	TextView toprightbtn,tv_treasure_balance,tv_mytreasure_yue,tv_mytreasure_tixian,tv_mytreasure_dai,tv_mytreasure_zhichu,
			tv_treasure_my_people,tv_mytreasure_1,tv_mytreasure_2,tv_mytreasure_3,tv_mytreasure_name1,tv_mytreasure_name2
			,tv_mytreasure_name3,tv_my_people;
	Button bt_mytreasure_tixian,bt_mytreasure_shopping,bt_mytreasure_yaoqing,bt_mytreasure_hehuoren;
	RelativeLayout rl_my_money;
	LinearLayout ll_mytreasure_yue,ll_mytreasure_tixian,ll_mytreasure_queding,ll_mytreasure_zhichu;
	private TreasureModel model;
	/**
	 * Parsed /user_money/total answer; null until it arrives, and onClick also reads faq_url and
	 * cash_url from it.
	 */
	MyTreasureBean myTreasureBean;
	/**
	 * Parsed /user_partner/total answer; null until it arrives, and it supplies the invite and
	 * partner page URLs.
	 */
	MyTreasurePartnerNumBean myTreasurePartnerBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_treasure_v2);
		findViewById(R.id.product_detail_top_layout).setBackgroundColor(Utils.backgroundColor);
		back = (IconTextView) findViewById(R.id.backbtn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Requests go out before the views are found; the handler uses the views, so it relies on
		// responses coming back after onCreate finishes.
		initData();
		initView();
	}
	//initview
	private void initView() {
		tv_treasure_balance= (TextView) findViewById(R.id.tv_treasure_balance);
		toprightbtn= (TextView) findViewById(R.id.toprightbtn);
		toprightbtn.setText("?");
		tv_mytreasure_yue= (TextView) findViewById(R.id.tv_mytreasure_yue);
		tv_mytreasure_tixian= (TextView) findViewById(R.id.tv_mytreasure_tixian);
		tv_mytreasure_dai= (TextView) findViewById(R.id.tv_mytreasure_dai);
		tv_mytreasure_zhichu= (TextView) findViewById(R.id.tv_mytreasure_zhichu);
		tv_treasure_my_people= (TextView) findViewById(R.id.tv_treasure_my_people);
		tv_mytreasure_1= (TextView) findViewById(R.id.tv_mytreasure_1);
		tv_mytreasure_2= (TextView) findViewById(R.id.tv_mytreasure_2);
		tv_mytreasure_3= (TextView) findViewById(R.id.tv_mytreasure_3);
		bt_mytreasure_tixian= (Button) findViewById(R.id.bt_mytreasure_tixian);
		bt_mytreasure_shopping= (Button) findViewById(R.id.bt_mytreasure_shopping);
		bt_mytreasure_yaoqing= (Button) findViewById(R.id.bt_mytreasure_yaoqing);
		bt_mytreasure_hehuoren= (Button) findViewById(R.id.bt_mytreasure_hehuoren);
		rl_my_money= (RelativeLayout) findViewById(R.id.rl_my_money);
		// Every clickable view below shares this activity as listener, and onClick tells them
		// apart by view id.
		rl_my_money.setOnClickListener(this);
		bt_mytreasure_shopping.setOnClickListener(this);
		toprightbtn.setOnClickListener(this);
		bt_mytreasure_tixian.setOnClickListener(this);
		bt_mytreasure_hehuoren.setOnClickListener(this);
		bt_mytreasure_yaoqing.setOnClickListener(this);
		tv_my_people= (TextView) findViewById(R.id.tv_my_people);
		tv_mytreasure_name2= (TextView) findViewById(R.id.tv_mytreasure_name2);
		tv_mytreasure_name3= (TextView) findViewById(R.id.tv_mytreasure_name3);
		tv_mytreasure_name1= (TextView) findViewById(R.id.tv_mytreasure_name1);
		ll_mytreasure_yue= (LinearLayout) findViewById(R.id.ll_mytreasure_yue);
		ll_mytreasure_tixian= (LinearLayout) findViewById(R.id.ll_mytreasure_tixian);
		ll_mytreasure_queding= (LinearLayout) findViewById(R.id.ll_mytreasure_queding);
		ll_mytreasure_zhichu= (LinearLayout) findViewById(R.id.ll_mytreasure_zhichu);
		ll_mytreasure_yue.setOnClickListener(this);
		ll_mytreasure_tixian.setOnClickListener(this);
		ll_mytreasure_queding.setOnClickListener(this);
		ll_mytreasure_zhichu.setOnClickListener(this);
	}

	//initdata
	private void initData() {
		if (model == null) {
			model = new TreasureModel(MyTreasureV2.this);
		}
		// The two requests are independent; each answer is routed by its URL suffix, so the order
		// they arrive in does not matter.
		model.getMyCreditDetail(this);
		model.getMyCreditPartnerNum(this);
	}

	@Override
	public void OnRessponse(String url, JSONObject responst, STATUS status) {
		Gson  gson= new Gson();
		// Money totals: each amount goes into its own text view, and the bean is kept for the URLs
		// used by onClick.
		if(url.endsWith("/user_money/total")){
			myTreasureBean=gson.fromJson(responst.toString(),MyTreasureBean.class);
			tv_treasure_balance.setText(myTreasureBean.data.pay_total);
			tv_mytreasure_tixian.setText(myTreasureBean.data.pay_operate);
			tv_mytreasure_dai.setText(myTreasureBean.data.pay_confirm);
			tv_mytreasure_yue.setText(myTreasureBean.data.pay_leave);
			tv_mytreasure_zhichu.setText(myTreasureBean.data.pay_out);
		}else if(url.endsWith("/user_partner/total")){
			myTreasurePartnerBean=gson.fromJson(responst.toString(),MyTreasurePartnerNumBean.class);
			tv_treasure_my_people.setText(myTreasurePartnerBean.data.partner_total.num);
			tv_mytreasure_1.setText(myTreasurePartnerBean.data.partner_first.num);
			tv_mytreasure_2.setText(myTreasurePartnerBean.data.partner_second.num);
			tv_mytreasure_3.setText(myTreasurePartnerBean.data.partner_third.num);
			tv_my_people.setText(myTreasurePartnerBean.data.partner_total.title);
			tv_mytreasure_name1.setText(myTreasurePartnerBean.data.partner_first.title);
			tv_mytreasure_name2.setText(myTreasurePartnerBean.data.partner_second.title);
			tv_mytreasure_name3.setText(myTreasurePartnerBean.data.partner_third.title);

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_my_treasure, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Satisfies the three fragment listener interfaces; the body is empty, so a fragment's
	 * onButtonPressed has no effect here.
	 */
	@Override
	public void onFragmentInteraction(Uri uri) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.toprightbtn:
				Intent  i=new Intent(this,WebViewActivity.class);
				// Before the money response arrives, the intent carries no "url" extra.
				if(myTreasureBean!= null){
					i.putExtra("url", myTreasureBean.data.faq_url);
				}
				startActivity(i);
				break;
			case R.id.rl_my_money:
				// The money block sends id 0 and the four rows below send 1 to 4, so each tapped
				// area reaches MyTreasure with its own id value.
				Intent i1=new Intent(this,MyTreasure.class);
				i1.putExtra("id",0);
				startActivity(i1);
				break;
			case R.id.ll_mytreasure_yue:
				Intent i2=new Intent(this,MyTreasure.class);
				i2.putExtra("id",1);
				startActivity(i2);
				break;
			case R.id.ll_mytreasure_tixian:
				Intent i3=new Intent(this,MyTreasure.class);
				i3.putExtra("id",2);
				startActivity(i3);
				break;
			case R.id.ll_mytreasure_queding:
				Intent i4=new Intent(this,MyTreasure.class);
				i4.putExtra("id",3);
				startActivity(i4);
				break;
			case R.id.ll_mytreasure_zhichu:
				Intent i5=new Intent(this,MyTreasure.class);
				i5.putExtra("id",4);
				startActivity(i5);
				break;
			case R.id.bt_mytreasure_tixian:
				Intent  i7=new Intent(this,WebViewActivity.class);

				// Same rule as the top-right button: the cash_url extra is added only once the
				// money response has been parsed.
				if(myTreasureBean!= null){
					i7.putExtra("url", myTreasureBean.data.cash_url);
				}
				startActivity(i7);
				break;
			case R.id.bt_mytreasure_shopping:
				// Posted sticky so a subscriber that registers after this activity closes still
				// receives it; finish() then returns to the previous screen.
				EventBus.getDefault().postSticky(new ReplaceMainFragmentEvent(R.id.iv_menu_00, R.id.iv_menu_40));
				finish();
				break;
			case R.id.bt_mytreasure_yaoqing:
				Intent  i9=new Intent(this,WebViewActivity.class);
				// The invite link comes from the partner response; without it the page opens with
				// no "url" extra.
				if(myTreasurePartnerBean!= null){
					i9.putExtra("url", myTreasurePartnerBean.data.next_to_referee.url);
				}
				startActivity(i9);
				break;
			case R.id.bt_mytreasure_hehuoren:
				Intent  i10=new Intent(this,WebViewActivity.class);
				// The partner page URL comes from read_partner and, like the invite link, is left
				// out until the partner response has been parsed.
				if(myTreasurePartnerBean!= null){
					i10.putExtra("url", myTreasurePartnerBean.data.read_partner.url);
				}
				startActivity(i10);
				break;

		}
	}
}
