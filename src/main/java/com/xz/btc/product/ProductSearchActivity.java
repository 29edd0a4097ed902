/*
 * A search starts either from the keyboard's search action or from the button. Both go through
 * search, which trims the text, rejects it if empty, and opens ProductListActivity in keyword
 * mode. This screen stays on the back stack, so going back returns to it with the text still in
 * place.
 */
package com.xz.btc.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.ui.view.ToastView;

/**
 * 搜索: a keyword field; searching opens the goods list by that keyword.
 */
public class ProductSearchActivity extends Activity {

	private EditText etKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_search);
		// The top bar takes its colour from Utils.backgroundColor.
		findViewById(R.id.product_detail_top_layout).setBackgroundColor(Utils.backgroundColor);
		findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etKeyword = (EditText) findViewById(R.id.search_keyword);
		etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the search action. Other actions return false and keep
				// their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {
		// Trimming makes blank input count as empty, and "  shoes " is sent as "shoes".
		String keyword = etKeyword.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			ToastView.showMessage(this, getString(R.string.search_keyword_empty));
			return;
		}
		Intent intent = new Intent(this, ProductListActivity.class);
		Bundle bundle = new Bundle();
		// SEARCH_ARG_BY tells the list which filter to use; KEYWORD makes it read
		// SEARCH_ARG_KEYWORD.
		bundle.putInt(ProductListActivity.SEARCH_ARG_BY, ProductListActivity.KEYWORD);
		bundle.putString(ProductListActivity.SEARCH_ARG_KEYWORD, keyword);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
