/*
 * Shows balance details as five tabs (all, income, withdrawing, pending, expense) in a ViewPager
 * tied to a TabPageIndicator. onCreate first starts a detail request through TreasureModel with
 * this activity as listener, then builds the pager and opens the tab whose index arrived in the
 * "id" extra. The indicator is made visible only when the /CreditDetail/lists response reaches
 * OnRessponse.
 */
package com.xz.btc;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorlaren.mingqu.R;
import com.viewpagerindicator.TabPageIndicator;
import com.xz.btc.model.TreasureModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.protocol.TreasureBean;
import com.xz.ui.cview.IconTextView;

import org.json.JSONObject;

/**
 * 我的宝藏activity
 */
public class MyTreasure extends FragmentActivity implements
		MyTreasureAllFragment.OnFragmentInteractionListener,
		MyTreasureExpandFragment.OnFragmentInteractionListener,
		MyTreasureIncomeFragment.OnFragmentInteractionListener,
		MyTreasureTiXianFragment.OnFragmentInteractionListener,
		MyTreasureDaiquerenFragment.OnFragmentInteractionListener,
		OnMessageRessponseListener {
	private IconTextView back;
	private TextView balance;
	private TextView goHome;
	private TreasureModel model;
	private MyTreasureAllFragment myTreasureAllFragment;
	private MyTreasureIncomeFragment myTreasureIncomeFragment;
	private MyTreasureTiXianFragment myTreasureTiXianFragment;
	private MyTreasureDaiquerenFragment myTreasureDaiquerenFragment;
	private MyTreasureExpandFragment myTreasureExpandFragment;
	private ViewPager viewPager;
	private TabPageIndicator indicator;
	/**
	 * Tab titles in pager order. getCount returns this array's length, so adding a title adds a
	 * page that getItem must also handle.
	 */
	private static final String[] TITLE = new String[] { "全部", "收入", "提现中",
			"待确认", "支出" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_treasure);
		back = (IconTextView) findViewById(R.id.backbtn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyTreasure.this.finish();
			}
		});
		initData();

		indicator = (TabPageIndicator) findViewById(R.id.tittle_indicator_treasure);
		TabPageIndicatorAdapterForTreasure tabPageIndicatorAdapter = new TabPageIndicatorAdapterForTreasure(
				getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.viewPager_treasure);
		viewPager.setAdapter(tabPageIndicatorAdapter);
		indicator.setViewPager(viewPager);
		// A missing extra selects tab 0; ViewPager clamps indexes outside 0 to 4 to the nearest
		// tab.
		int id = getIntent().getIntExtra("id", 0);
		viewPager.setCurrentItem(id);
	}

	private void initData() {
		// The model is created once and reused on later calls.
		if (null == model) {
			model = new TreasureModel(this);
		}
		// Requests details with the arguments "0", "0" and "10"; the result comes back through
		// OnRessponse on this activity.
		model.getCreditDetail("0", "0", "10", this);
	}

	/**
	 * 网络请求回调
	 */
	@Override
	public void OnRessponse(String url, JSONObject responst, STATUS status) {
		Gson gson = new Gson();
		// Responses are told apart by URL suffix. Only the credit-detail list is handled, and it
		// reveals the tab indicator once parsed into a TreasureBean.
		if (url.endsWith("/CreditDetail/lists")) {
			// 请求宝藏明细
			TreasureBean bean = gson.fromJson(responst.toString(),
					TreasureBean.class);
			indicator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 动态加子类fragment + TabPageIndicator
	 */
	class TabPageIndicatorAdapterForTreasure extends FragmentPagerAdapter {

		public TabPageIndicatorAdapterForTreasure(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each tab's fragment is created on first request and cached in an activity field, so
			// repeated calls return the same instance. Positions outside 0 to 4 fall back to the
			// All fragment.
			switch (position) {
			case 0:
				if (null == myTreasureAllFragment) {
					myTreasureAllFragment = new MyTreasureAllFragment();
				}
				return myTreasureAllFragment;
			case 1:
				if (null == myTreasureIncomeFragment) {
					myTreasureIncomeFragment = new MyTreasureIncomeFragment();
				}
				return myTreasureIncomeFragment;
			case 2:
				if (null == myTreasureTiXianFragment) {
					myTreasureTiXianFragment = new MyTreasureTiXianFragment();
				}
				return myTreasureTiXianFragment;
			case 3:
				if (null == myTreasureDaiquerenFragment) {
					myTreasureDaiquerenFragment = new MyTreasureDaiquerenFragment();
				}
				return myTreasureDaiquerenFragment;
			case 4:
				if (null == myTreasureExpandFragment) {
					myTreasureExpandFragment = new MyTreasureExpandFragment();
				}
				return myTreasureExpandFragment;

			default:
				if (null == myTreasureAllFragment) {
					myTreasureAllFragment = new MyTreasureAllFragment();
				}
				return myTreasureAllFragment;
			}

		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside TITLE; with five titles, position 6 would map to
			// title 1.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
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
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Callbacks from all five tab fragments arrive here and are ignored.
	 */
	@Override
	public void onFragmentInteraction(Uri uri) {
	}
}
