/*
 * Drives ProductSearchActivity under Robolectric to check that the search button refuses an empty
 * keyword with a toast, and that given text it starts ProductListActivity carrying the keyword
 * mode and the trimmed text.
 */
package com.xz.btc.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorlaren.mingqu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductSearchActivityTest {

	@Test
	public void searchOpensTheListByKeywordAndRefusesAnEmptyOne() {
		ProductSearchActivity activity = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
		// The keyword field is empty after setup, so this first click must show the refusal toast
		// and start no activity.
		activity.findViewById(R.id.search_button).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		((EditText) activity.findViewById(R.id.search_keyword)).setText(" 奶粉 ");
		// The typed text has a space on each side and the check below expects it without them, so
		// the search trims the keyword before passing it on; -1 is only the fallback read back if
		// "search_by" is absent.
		activity.findViewById(R.id.search_button).performClick();
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(ProductListActivity.KEYWORD, list.getIntExtra("search_by", -1));
		assertEquals("奶粉", list.getStringExtra("keyword"));
	}
}
